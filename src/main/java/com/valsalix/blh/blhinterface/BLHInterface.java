/*
 * Holds one callback interface, OnRadioButtonChangeListener, which receives the clicked view and
 * its checked state.
 */
package com.valsalix.blh.blhinterface;

import android.view.View;

public class BLHInterface {

	public interface OnRadioButtonChangeListener {
		public void onButtonClick(View index, boolean isChecked);
	}

}
