/*
 * Abstract adapter base: the context goes unused and gc() is an empty hook.
 */
package com.valsalix.blh.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * @TODO:Adapter基类
 */
public abstract class BaseGCAdapter extends BaseAdapter {
	public BaseGCAdapter(Context context) {
		super();
	}

	protected void gc() {

	}
}
