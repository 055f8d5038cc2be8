/*
 * Shows a modal dialog with four buttons for changing a header image: a large view, camera, album
 * and cancel. The constructor inflates the layout, registers the dialog itself as touch listener
 * on every button and sizes the content to five sixths of the screen width. onTouch gives a button
 * its pressed look on touch down. On release it restores the normal look and either calls the
 * registered listener or, for cancel, dismisses. The listener must be set before any of the first
 * three buttons is released.
 */
package com.valsalix.blh.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valsalix.blh.R;
import com.valsalix.blh.key.MsgKey;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ScreenUtil;

public class DialogChangeHeader extends Dialog implements View.OnTouchListener {

	private static int theme = R.style.ModelDialog;
	/**
	 * Static, so it is shared by all instances and rewritten by each constructor; it holds the
	 * content width in pixels.
	 */
	private static int width;
	/**
	 * Root of the inflated layout; dismiss empties it, so a dismissed instance shows no buttons if
	 * it is shown again.
	 */
	private ViewGroup viewGroup;
	private Button btn_header_big;
	private Button btn_header_camera;
	private Button btn_header_ablum;
	private Button btn_cancel;
	/**
	 * Receives the three non-cancel actions; it stays null until set, and onTouch calls it without
	 * a check.
	 */
	private OnDialogChangeHeaderClickListener listener;

	public DialogChangeHeader(Context context) {
		super(context, theme);
		viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.dialog_change_header, null);
		btn_header_big = (Button) viewGroup.findViewById(R.id.btn_header_big);
		btn_header_camera = (Button) viewGroup
				.findViewById(R.id.btn_header_camera);
		btn_header_ablum = (Button) viewGroup
				.findViewById(R.id.btn_header_ablum);
		btn_cancel = (Button) viewGroup.findViewById(R.id.btn_cancel);

		btn_header_big.setOnTouchListener(this);
		btn_header_camera.setOnTouchListener(this);
		btn_header_ablum.setOnTouchListener(this);
		btn_cancel.setOnTouchListener(this);

		// Divides before multiplying, so the remainder is dropped first: a 1080-pixel screen gives
		// 1080 / 6 = 180, times 5 = 900, and a 1085-pixel screen also gives 900.
		width = ScreenUtil.getWidth(context) / 6 * 5;
		setContentView(viewGroup, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnDialogChangeHeaderClickListener(
			OnDialogChangeHeaderClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (viewGroup != null) {
			viewGroup.removeAllViews();
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN sets the pressed look (white text, btn_default_p). ACTION_UP restores the
		// normal look and runs the action; ACTION_CANCEL only restores the normal look.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 改变颜色
			switch (v.getId()) {
			case R.id.btn_header_big:
				btn_header_big.setTextColor(Color.WHITE);
				btn_header_big.setBackgroundResource(R.drawable.btn_default_p);
				break;
			case R.id.btn_header_camera:
				btn_header_camera.setTextColor(Color.WHITE);
				btn_header_camera
						.setBackgroundResource(R.drawable.btn_default_p);
				break;
			case R.id.btn_header_ablum:
				btn_header_ablum.setTextColor(Color.WHITE);
				btn_header_ablum
						.setBackgroundResource(R.drawable.btn_default_p);
				break;
			case R.id.btn_cancel:
				btn_cancel.setTextColor(Color.WHITE);
				btn_cancel.setBackgroundResource(R.drawable.btn_default_p);
				break;
			default:
				break;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// 点击
			switch (v.getId()) {
			// Release alone counts as a click: no bounds are checked, so a touch that went down on
			// a button fires its action on ACTION_UP even if the finger moved off it.
			case R.id.btn_header_big:
				LogUtil.e("onTouch", "btn_right");
				btn_header_big.setTextColor(MsgKey.BTN_COLOR_N);
				btn_header_big.setBackgroundResource(R.drawable.btn_default_n);
				listener.onClickHeaderBig();
				break;
			case R.id.btn_header_camera:
				btn_header_camera.setTextColor(MsgKey.BTN_COLOR_N);
				btn_header_camera.setBackgroundResource(R.drawable.btn_default_n);
				listener.onClickHeaderCamera();
				break;
			case R.id.btn_header_ablum:
				btn_header_ablum.setTextColor(MsgKey.BTN_COLOR_N);
				btn_header_ablum.setBackgroundResource(R.drawable.btn_default_n);
				listener.onClickHeaderAblum();
				break;
			case R.id.btn_cancel:
				btn_cancel.setTextColor(MsgKey.BTN_COLOR_N);
				btn_cancel.setBackgroundResource(R.drawable.btn_default_n);
				// Cancel never reaches the listener; it only closes the dialog.
				dismiss();
				break;

			default:
				break;
			}

		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			((Button) v).setTextColor(MsgKey.BTN_COLOR_N);
			// The view is cast to Button on ACTION_CANCEL, so only Buttons may use this listener;
			// no action runs here.
			v.setBackgroundResource(R.drawable.btn_default_n);
		}
		// The value returned is whatever Dialog.onTouchEvent gives for this event, whichever
		// button was touched.
		return super.onTouchEvent(event);
	}

	/**
	 * Implemented by the caller; each method runs after its button's normal look is restored,
	 * while the dialog stays open.
	 */
	public interface OnDialogChangeHeaderClickListener {
		public void onClickHeaderBig();

		public void onClickHeaderCamera();

		public void onClickHeaderAblum();
	}

}
