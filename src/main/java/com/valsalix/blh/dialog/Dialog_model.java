/*
 * Builds one of several modal confirmation, notice or loading dialogs, chosen by the type code
 * passed to the constructor. Each builder method inflates its own layout and registers the dialog
 * as click listener on its buttons. Apart from loading, it also sets the content to five sixths of
 * the screen width. onClick dismisses the dialog and then forwards left and right presses to the
 * listener set through setOnDialogClickListener, while the close button only dismisses. For the
 * delete and report types the buttons carry the type as tag, so one listener can tell those
 * dialogs apart.
 */
package com.valsalix.blh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valsalix.blh.R;

import org.zyf.utils.ScreenUtil;

public class Dialog_model extends Dialog implements View.OnClickListener {

	private static int theme = R.style.ModelDialog;
	/**
	 * Static and rewritten by every builder except loading, so all instances share the last
	 * computed width.
	 */
	private static int width;

	/**
	 * Type codes for the constructor; a value matching none leaves the dialog without content,
	 * though it still cannot be cancelled by touching outside.
	 */
	public static final int TYPE_DIALOG_NO_VERSION = 1001;
	public static final int TYPE_DIALOG_CLEAR_CACHE = 1002;
	public static final int TYPE_DIALOG_NEW_VERSION = 1003;
	public static final int TYPE_LOADING = 1005;
	public static final int TYPE_CANCEL_ATTENTIONN = 1006;
	public static final int TYPE_SVE_SENDING_BORKE = 1007;
	public static final int TYPE_DELETE_BORKE = 1008;
	public static final int TYPE_DELETE_COMMENT = 1009;
	public static final int TYPE_REPORT = 1010;

	private EditText et_name;
	/**
	 * Must be set before a left or right button is clicked, as onClick calls it without a null
	 * check; the close button does not need it.
	 */
	private OnDialogClickListener listener;

	public interface OnDialogClickListener {
		void onDialogClickLeftButton(View v);

		void onDialogClickRightButton(View v);
	}

	public Dialog_model(Context context, int type) {
		super(context, theme);
		// Exactly one builder runs per instance; the three delete and report types share
		// defaultDialog, which branches on type again to pick their texts.
		switch (type) {
		case TYPE_DIALOG_NO_VERSION:
			dialogNoVersion(context);
			break;
		case TYPE_DIALOG_CLEAR_CACHE:
			dialogClearCache(context);
			break;
		case TYPE_DIALOG_NEW_VERSION:
			dialogNewVersion(context);
			break;
		case TYPE_LOADING:
			dataLoading(context);
			break;
		case TYPE_CANCEL_ATTENTIONN:
			cancelAttention(context);
			break;
		case TYPE_SVE_SENDING_BORKE:
			saveSendBroke(context);
			break;
		case TYPE_DELETE_BORKE:
		case TYPE_DELETE_COMMENT:
		case TYPE_REPORT:
			defaultDialog(context, type);
			break;
		default:
			break;
		}
		// Runs for every type, after the content is set; cancelling with the back key keeps the
		// Dialog default.
		setCanceledOnTouchOutside(false);
	}

	private void dialogNewVersion(Context context) {
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.dialog_new_version, null);
		TextView view = (TextView) viewGroup.findViewById(R.id.tv_msg);
		Button btn_left = (Button) viewGroup.findViewById(R.id.btn_left);
		Button btn_right = (Button) viewGroup.findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);

		// Integer division comes first: a 720-pixel screen gives 720 / 6 = 120, times 5 = 600.
		width = ScreenUtil.getWidth(context) / 6 * 5;
		setContentView(viewGroup, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void cancelAttention(Context context) {
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.dialog_cancel_attention, null);
		TextView view = (TextView) viewGroup
				.findViewById(R.id.dialog_cancel_textview);
		Button btn_left = (Button) viewGroup.findViewById(R.id.btn_left);
		Button btn_right = (Button) viewGroup.findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);

		width = ScreenUtil.getWidth(context) / 6 * 5;
		setContentView(viewGroup, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void saveSendBroke(Context context) {
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.dialog_cancel, null);
		TextView tv_message = (TextView) viewGroup
				.findViewById(R.id.dialog_cancel_textview);
		Button btn_left = (Button) viewGroup.findViewById(R.id.btn_left);
		Button btn_right = (Button) viewGroup.findViewById(R.id.btn_right);
		// Replaces the layout's button labels with save on the right and give-up on the left.
		btn_right.setText(context.getResources().getString(R.string.save));
		btn_left.setText(context.getResources().getString(R.string.give_up));
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);

		width = ScreenUtil.getWidth(context) / 6 * 5;
		setContentView(viewGroup, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The message is set after setContentView; tv_message points into the same inflated tree,
		// so this order still updates the shown text.
		tv_message.setText(context.getResources().getString(
				R.string.borke_send_save));
		tv_message.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	private void defaultDialog(Context context, int type) {
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.dialog_cancel, null);
		TextView tv_message = (TextView) viewGroup
				.findViewById(R.id.dialog_cancel_textview);
		Button btn_left = (Button) viewGroup.findViewById(R.id.btn_left);
		Button btn_right = (Button) viewGroup.findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);

		width = ScreenUtil.getWidth(context) / 6 * 5;
		setContentView(viewGroup, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		switch (type) {
		case TYPE_DELETE_BORKE:
			tv_message.setText(context.getResources().getString(
					R.string.delete_broke_tips));
			btn_left.setText(context.getResources().getString(
					R.string.btn_delete_tips_left));
			btn_right.setText(context.getResources().getString(
					R.string.btn_delete_tips_right));
			break;
		case TYPE_DELETE_COMMENT:
			tv_message.setText(context.getResources().getString(
					R.string.delete_comment_tips));
			btn_left.setText(context.getResources().getString(
					R.string.btn_delete_tips_left));
			btn_right.setText(context.getResources().getString(
					R.string.btn_delete_tips_right));
			break;
		case TYPE_REPORT:
			tv_message.setText(context.getResources().getString(
					R.string.delete_report_tips));
			btn_left.setText(context.getResources().getString(R.string.cancel));
			btn_right.setText(context.getResources().getString(R.string.report));
			break;
		default:
			break;
		}
		// The tag is the boxed type code, for example 1009 for a comment delete, which a listener
		// can read back through v.getTag().
		btn_left.setTag(type);
		btn_right.setTag(type);
	}

	/**
	 * Public, so it can also run on an already built dialog; each call inflates a fresh layout and
	 * replaces the content view.
	 */
	public void dialogNoVersion(Context context) {
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.dialog_no_version, null);
		TextView view = (TextView) viewGroup.findViewById(R.id.tv_message);
		Button btn_close = (Button) viewGroup.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);

		width = ScreenUtil.getWidth(context) / 6 * 5;
		setContentView(viewGroup, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void dialogClearCache(Context context) {
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.dialog_clear_cache, null);
		TextView view = (TextView) viewGroup
				.findViewById(R.id.dialog_clear_cache_textview);
		Button btn_left = (Button) viewGroup.findViewById(R.id.btn_left);
		Button btn_right = (Button) viewGroup.findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);

		width = ScreenUtil.getWidth(context) / 6 * 5;
		setContentView(viewGroup, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void dataLoading(Context context) {
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.dialog_loading, null);
		// Loading keeps the layout's own size instead of the five-sixths width and has no buttons,
		// so only code or the back key closes it.
		setContentView(viewGroup);
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissal happens before the callback, so the listener runs with the dialog already
		// closing and may open another dialog.
		switch (v.getId()) {
		case R.id.btn_left:
			this.dismiss();
			listener.onDialogClickLeftButton(v);
			break;
		case R.id.btn_right:
			this.dismiss();
			listener.onDialogClickRightButton(v);
			break;
		// The close button exists only in the no-version layout and never calls the listener.
		case R.id.btn_close:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
