/*
 * Makes RadioButtons at any depth under this layout act as one radio group. When a child is added,
 * trackRadioButtons finds every RadioButton under it and gives each the same CheckedStateTracker.
 * When the user checks a button, the tracker unchecks the previous one by id and reports the new
 * id to the group's listener. mProtectFromCheckedChange marks the group's own setChecked calls, so
 * the uncheck they cause is not taken as a new choice. Buttons are looked up by id, so each needs
 * its own distinct id.
 */
package com.valsalix.blh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套的RadioGroup：RadioButton可以放在任意层的子布局中
 * <p>The RadioButtons found under each child as it is added are kept mutually exclusive. A button
 * already checked in the layout becomes the checked one without a change event, and checking the
 * button that is already checked sends no event either.
 */
public class NestRadioGroup extends LinearLayout {
	/**
	 * -1 means no button is checked.
	 */
	private int mCheckedId = -1;
	// Set while the group unchecks the previous button, so that change is not taken as a new check.
	private boolean mProtectFromCheckedChange = false;
	private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CheckedStateTracker();
	private OnCheckedChangeListener mOnCheckedChangeListener;

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every addView overload of ViewGroup ends up here, so each added subtree is scanned once
		// before it joins the layout.
		trackRadioButtons(child);
		super.addView(child, index, params);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	/**
	 * Walks the child's whole subtree; the layout inflater adds a child only after its own
	 * children, so nested buttons are all there by then.
	 */
	private void trackRadioButtons(View child) {
		if (child instanceof RadioButton) {
			RadioButton button = (RadioButton) child;
			// If the layout marks several buttons checked, the last one found wins and the ones
			// before it are unchecked.
			if (button.isChecked()) {
				mProtectFromCheckedChange = true;
				if (mCheckedId != -1) {
					// findViewById searches only the children already added, so the button being
					// scanned, whose subtree is not attached yet, is not the one unchecked.
					setCheckedStateForView(mCheckedId, false);
				}
				mProtectFromCheckedChange = false;
				mCheckedId = button.getId();
			}
			button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
		} else if (child instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) child;
			for (int i = 0; i < group.getChildCount(); i++) {
				trackRadioButtons(group.getChildAt(i));
			}
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		// Searches this layout's own subtree, so an id outside the group is not found and nothing
		// happens.
		View checkedView = findViewById(viewId);
		if (checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Ignores the uncheck that the group itself causes a few lines below.
			if (mProtectFromCheckedChange) {
				return;
			}
			mProtectFromCheckedChange = true;
			// Only the old button needs unchecking, since the button that fired is already
			// checked. A RadioButton cannot be unchecked by tapping it, so a tap reaches this
			// point only as a check.
			if (mCheckedId != -1) {
				setCheckedStateForView(mCheckedId, false);
			}
			mProtectFromCheckedChange = false;
			// The id reported is the button that fired, even when code unchecked it rather than
			// checking it.
			setCheckedId(buttonView.getId());
		}
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(NestRadioGroup group, int checkedId);
	}
}
