/*
 * Shows a dialog built either from a caller's view or from a default layout whose confirm and
 * cancel buttons forward clicks to a registered listener. One of the two layout setters must run
 * before show or dismiss, because both call the dialog field directly and it stays null until
 * then. The listener is read on each click, so it may be set before or after the layout.
 */
package com.brameria.alliance.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.alliance.R;

public class DuDialog {
	private OnDialogConfirmOrCancelListener onDialogConfirmOrCancelListener;
	private Context context;
	private MyDialog dialog;

	public void setOnDialogConfirmOrCancelListener(
			OnDialogConfirmOrCancelListener onDialogConfirmOrCancelListener) {
		this.onDialogConfirmOrCancelListener = onDialogConfirmOrCancelListener;
	}

	public DuDialog(Context context) {
		this.context = context;
	}

	public void setDialogLayout(View view) {
		// Each call replaces the held dialog, so a dialog shown earlier can no longer be reached
		// through show or dismiss.
		dialog = new MyDialog(context, view);
	}

	/**
	 * 加载默认的dialog
	 * 
	 * @param content
	 *            设置内容
	 */
	public void setDialogDefaultLayout(String content) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_default_layout, null);
		Button okBtn = (Button) view.findViewById(R.id.ok_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		TextView contentText = (TextView) view.findViewById(R.id.content);
		contentText.setText(content);

		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked at click time, so with no listener registered a click does nothing here.
				if (onDialogConfirmOrCancelListener != null) {
					onDialogConfirmOrCancelListener.onDialogConfirmListener();
				}
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onDialogConfirmOrCancelListener != null) {
					onDialogConfirmOrCancelListener.onDialogCancelListener();
				}
			}
		});
		// Same wrapping as setDialogLayout, but with the inflated default view whose buttons were
		// wired above.
		dialog = new MyDialog(context, view);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public interface OnDialogConfirmOrCancelListener {

		public void onDialogConfirmListener();

		public void onDialogCancelListener();

	}
}
