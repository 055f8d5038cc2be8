/*
 * Settings row that shows an optional left icon and label from XML attributes next to a
 * ToggleButton, and reports each state change of that button to one OnToggleBtnListener. init
 * looks up the children and registers this view as the button's checked-change listener;
 * applyAttrs then fills the icon and label. setCheckedChanged drives the same button from code.
 */
package com.valsalix.blh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valsalix.blh.R;

import org.zyf.utils.StringUtils;

public class BingdingToggleView extends RelativeLayout implements  
		CompoundButton.OnCheckedChangeListener {
	private ImageView img_left;
	private TextView tv_left;
	private ToggleButton   slipButton ;  
	/**
	 * The one receiver for toggle changes. onCheckedChanged calls it without a null check, so it
	 * has to be set before the button can change state.
	 */
	private OnToggleBtnListener onToggleBtnListener;
	private Context context;
	
	public BingdingToggleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	/**
	 * This constructor and the one-argument one inflate the children; only this one reads
	 * attributes.
	 */
	public BingdingToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
		applyAttrs(attrs);
	}
	public BingdingToggleView(Context context) {
		super(context);
		this.context=context;
		init();
	}

	
	private void init() {
		View view=LayoutInflater.from(context).inflate(R.layout.view_binding_toggle, null);
		img_left = (ImageView) view.findViewById(R.id.img_left);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		slipButton = (ToggleButton) view.findViewById(R.id.slipbutton);
		slipButton.setOnCheckedChangeListener(this);
		addView(view);
	}

	private void applyAttrs(AttributeSet attrs) {
		if (attrs != null) {

			// Index 0 is the left icon and index 1 the label; either one, if missing, is set GONE.
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BingdingToggleView, 0, 0);
			
			Drawable leftImg=typedArray.getDrawable(0);
			if(leftImg==null){
				img_left.setVisibility(View.GONE);
			}else{
				img_left.setVisibility(View.VISIBLE);
				img_left.setImageDrawable(leftImg);
			}
			
		
			String leftText=typedArray.getString(1);
			if(StringUtils.isEmpty(leftText)){
				tv_left.setVisibility(View.GONE);
			}else{
				tv_left.setVisibility(View.VISIBLE);
				tv_left.setText(leftText);
			}

			typedArray.recycle();
			}
	}
	/**
	 * Takes the same listener path as a tap: when the state really changes, onCheckedChanged fires
	 * and reports it.
	 */
	public void setCheckedChanged(boolean isOn){
		slipButton.setChecked(isOn);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Passes this row rather than the inner button, so a receiver shared by several rows can
		// tell them apart.
		onToggleBtnListener.onToggleBtnChecked(this, isChecked);
	}
	public interface OnToggleBtnListener{
		public void onToggleBtnChecked(View view,boolean isOpen);
	}

	public void setOnToggleBtnListener(OnToggleBtnListener onToggleBtnListener) {
		this.onToggleBtnListener = onToggleBtnListener;
	}
}
