/*
 * Bottom navigation bar with two radio tabs inside a NestRadioGroup and a new-message hint icon.
 * initView inflates the layout, gives both tabs the same pixel text size and their colors,
 * registers this view on the group and selects the first tab. Each checked change recolors the
 * tabs and forwards the checked id to the OnMenuBottomClickListener.
 */
package com.valsalix.blh.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.valsalix.blh.R;

public class BottomMenu extends RelativeLayout implements NestRadioGroup.OnCheckedChangeListener{
	/**
	 * Text colors for the selected and the unselected tab; onCheckedChanged swaps them between the
	 * two buttons.
	 */
	private ColorStateList tab_text_focus_color, tab_text_not_focus_color;

	private NestRadioGroup rg_buttom_menu;
	private RadioButton rb_hotblast, rb_personal;
	private RelativeLayout rlyt_personal;
	private Context context;
	private ImageView msgHintImg;
	private OnMenuBottomClickListener mMenuBottomlistener;
	
	public BottomMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public BottomMenu(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		View mView = LayoutInflater.from(context).inflate(R.layout.menu_bottom,
				null);

		tab_text_focus_color = getResources().getColorStateList(
				R.color.menu_text_selected);
		tab_text_not_focus_color = getResources().getColorStateList(
				R.color.menu_text_not_selected);
		
		rg_buttom_menu = (NestRadioGroup ) mView.findViewById(R.id.rg_buttom_menu);
		rb_hotblast = (RadioButton) mView.findViewById(R.id.rb_broke);
		rb_personal = (RadioButton) mView.findViewById(R.id.rb_personal);
		rlyt_personal = (RelativeLayout) mView.findViewById(R.id.rlyt_personal);
		msgHintImg = (ImageView) mView.findViewById(R.id.img_new_news);

		addView(mView);
		rb_hotblast.setTextColor(tab_text_focus_color);
		rb_personal.setTextColor(tab_text_not_focus_color);
		rb_hotblast.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.menu_text_size));
		rb_personal.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.menu_text_size));
		rg_buttom_menu.setOnCheckedChangeListener(this);
		
		// The first tab starts selected, which matches the colors set above.
		rb_hotblast.setChecked(true);
	}

	public void setOnMenuBottomClickListener(OnMenuBottomClickListener onMenuBottomClickListener) {
		this.mMenuBottomlistener = onMenuBottomClickListener;
	}
	
	@Override
	public void onCheckedChanged(NestRadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_broke:
			rb_hotblast.setTextColor(tab_text_focus_color);
			rb_personal.setTextColor(tab_text_not_focus_color);
			break;
		case R.id.rb_personal:
			rb_hotblast.setTextColor(tab_text_not_focus_color);
			rb_personal.setTextColor(tab_text_focus_color);
			break;
		}
		mMenuBottomlistener.OnMenuBottomClick(checkedId);
	}

	/**
	 * Hiding uses INVISIBLE, so the icon keeps its space in the layout.
	 */
	public void isShowMsgHintIcon(boolean isShow){
		if(isShow){
			msgHintImg.setVisibility(VISIBLE);
		}else{
			msgHintImg.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * Receives the checked button's id, which is R.id.rb_broke or R.id.rb_personal for the two
	 * tabs.
	 */
	public interface OnMenuBottomClickListener{
		public void OnMenuBottomClick(int checkedId);
	}
	
}
