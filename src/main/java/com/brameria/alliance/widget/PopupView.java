/*
 * Manages one PopupWindow that is full width and either wraps its content or takes a given pixel
 * height, and relays its dismissal to an optional callback. A setCustomLayout overload must run
 * before the show, animation or dismiss methods, which use the window field directly. Both
 * overloads make the window focusable and closable by touches outside it.
 */
package com.brameria.alliance.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

/**
 * popwindow的管理类
 */
public class PopupView implements OnDismissListener {
	private Context context;
	private PopupWindow popupWindow;
	private OnPopDismiss onPopDismiss;

	public PopupView(Context context) {
		super();
		this.context = context;
	}

	public void setOnPopDismiss(OnPopDismiss onPopDismiss) {
		this.onPopDismiss = onPopDismiss;
	}

	public void setCustomLayout(View view) {
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Routes every dismissal, whether from dismiss() or an outside touch, through onDismiss
		// below.
		popupWindow.setOnDismissListener(this);
		// PopupWindow on older Android versions only handles outside touches and the back key when
		// a background is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	public void setCustomLayout(View view, int pixelHeight) {
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				pixelHeight);
		popupWindow.setOnDismissListener(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	public void showAtView(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void showAtLocation(View view,int gravity){
		// Zero offsets leave placement to the gravity alone, within the window that holds the
		// given view.
		popupWindow.showAtLocation(view, gravity, 0, 0);
	}
	
	public void setAnimToPop(int style) {
		popupWindow.setAnimationStyle(style);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public interface OnPopDismiss {
		public void onPopDismiss();
	}

	@Override
	public void onDismiss() {
		if (onPopDismiss != null) {
			onPopDismiss.onPopDismiss();
		}
	}

}
