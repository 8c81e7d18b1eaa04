/*
 * Builds a custom title bar as a RelativeLayout with a centered title and, on each side, a text
 * label and a 30dp button that share the same anchored spot. The constructor reads the Actionbar
 * styleable attributes, fills in default sizes, then creates and adds the child views. Which side
 * view is visible at start depends on whether that side's text or background attribute was given.
 * Afterwards the setters switch a side between text and button by hiding the other one. Clicks on
 * the side buttons and the right label are forwarded to the ActionbarOnClickListener given through
 * setListener.
 */
package com.brameria.alliance.widget.actionbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.util.DisplayUtil;

public class Actionbar extends RelativeLayout {

	private TextView titleText, leftText, rightText;
	private Button leftBtn, rightBtn;
	/**
	 * Read at click time, so it can be set or replaced after construction; while it is null,
	 * clicks are ignored.
	 */
	private ActionbarOnClickListener listener;

	public void setListener(ActionbarOnClickListener listener) {
		this.listener = listener;
	}

	public void setTitleTxt(String titleTxt) {
		this.titleText.setText(titleTxt);
	}

	/**
	 * The left label and left button sit in the same left-aligned, vertically centered spot, so
	 * showing the text hides the button to keep the two from overlapping.
	 */
	public void setLeftTxt(String leftTxt) {
		if (leftBtn != null && leftBtn.getVisibility() == View.VISIBLE) {
			this.leftBtn.setVisibility(View.GONE);
		}

		leftText.setVisibility(View.VISIBLE);
		this.leftText.setText(leftTxt);
	}

	/**
	 * Mirror of setLeftTxt for the right side; the right label keeps forwarding its clicks to
	 * rightOnClickListener.
	 */
	public void setRightTxt(String rightTxt) {

		if (rightBtn != null && rightBtn.getVisibility() == View.VISIBLE) {
			this.rightBtn.setVisibility(View.GONE);
		}

		rightText.setVisibility(View.VISIBLE);

		this.rightText.setText(rightTxt);
	}

	/**
	 * Attribute values are captured only during construction; the setters change the child views
	 * directly and never update these fields.
	 */
	private String titleTxt, leftTxt, rightTxt;
	/**
	 * The constructor always overwrites these colors via ta.getColor with a default of -1, which
	 * as an ARGB int is opaque white, so an unset color attribute still gives white.
	 */
	private int titleTextColor = getResources().getColor(R.color.white);
	private int leftTextColor = getResources().getColor(R.color.white);
	private int rightTextColor = getResources().getColor(R.color.white);
	private float titleTextSize, rightTextSize, leftTextSize;

	private Drawable leftBackground, rightBackground;

	/**
	 * Switches the right side to button mode: it hides the label if it is shown, then shows the
	 * button with the given drawable resource.
	 */
	public void setRightBackground(int resId) {
		if (rightText != null && rightText.getVisibility() == View.VISIBLE) {
			this.rightText.setVisibility(View.GONE);
		}
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(resId);
	}

	public void setLeftBackground(int resId) {
		if (leftText != null && leftText.getVisibility() == View.VISIBLE) {
			this.leftText.setVisibility(View.GONE);
		}
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(resId);
	}

	/**
	 * Needed because View.setBackground(Drawable), used for the side buttons, exists only from API
	 * 16.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public Actionbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.Actionbar);
		titleTxt = ta.getString(R.styleable.Actionbar_titleTxt);
		titleTextSize = ta.getDimension(R.styleable.Actionbar_titleTextSize, -1);
		titleTextColor = ta.getColor(R.styleable.Actionbar_titleTextColor, -1);

		rightTxt = ta.getString(R.styleable.Actionbar_rightTxt);
		rightTextSize = ta.getDimension(R.styleable.Actionbar_rightTextSize, -1);
		rightTextColor = ta.getColor(R.styleable.Actionbar_rigthTextColor, -1);

		leftTxt = ta.getString(R.styleable.Actionbar_leftTxt);
		leftTextSize = ta.getDimension(R.styleable.Actionbar_leftTextSize, -1);
		leftTextColor = ta.getColor(R.styleable.Actionbar_leftTextColor, -1);

		leftBackground = ta.getDrawable(R.styleable.Actionbar_leftBackground);
		rightBackground = ta.getDrawable(R.styleable.Actionbar_rightBackground);
		// Recycled once every attribute has been read; the TypedArray must not be touched after
		// this.
		ta.recycle();

		// Sizes are read in pixels. Unset side sizes fall back to 16sp and an unset title size to
		// 18sp, expressed in pixels.
		if (titleTextSize < 0) {
			titleTextSize = DisplayUtil.sp2px(context, 18);
		}
		if (leftTextSize < 0) {
			leftTextSize = DisplayUtil.sp2px(context, 16);
		}
		if (rightTextSize < 0) {
			rightTextSize = DisplayUtil.sp2px(context, 16);
		}

		// The title view is always created, so setTitleTxt can fill it in later.
		titleText = new TextView(context);
		titleText.setText(titleTxt);
		// getDimension returned pixels, but TextView.setTextSize(float) takes sp, so the size is
		// converted back; for example the 18sp default becomes pixels above and returns to about
		// 18 here.
		titleText.setTextSize(DisplayUtil.px2sp(context, titleTextSize));
		titleText.setTextColor(titleTextColor);
		LayoutParams tl = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tl.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(titleText, tl);

		leftText = new TextView(context);
		leftText.setTextSize(DisplayUtil.px2sp(context, leftTextSize));
		leftText.setTextColor(leftTextColor);
		LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		l.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		l.addRule(RelativeLayout.CENTER_VERTICAL);
		// Padding values are raw pixels, not dp.
		leftText.setPadding(5, 0, 5, 0);
		addView(leftText, l);

		if (leftTxt != null) {
			leftText.setVisibility(View.VISIBLE);
			leftText.setText(leftTxt);
		} else {
			leftText.setVisibility(View.GONE);
		}

		// The button is 30dp square and sits in the same left-aligned, vertically centered spot as
		// leftText.
		leftBtn = new Button(context);
		LayoutParams llp = new LayoutParams(DisplayUtil.dip2px(context, 30),
				DisplayUtil.dip2px(context, 30));
		llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		llp.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(leftBtn, llp);
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.leftOnClickListener(v);
				}

			}
		});

		// A background attribute starts the side in button mode. If both the text and background
		// attributes are set, both views are visible and overlap until a setter picks one.
		if (leftBackground != null) {
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setBackground(leftBackground);
		} else {
			leftBtn.setVisibility(View.GONE);
		}
		rightText = new TextView(context);
		rightText.setTextSize(DisplayUtil.px2sp(context, rightTextSize));
		rightText.setTextColor(rightTextColor);
		LayoutParams r = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		r.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		r.addRule(RelativeLayout.CENTER_VERTICAL);
		rightText.setPadding(5, 0, 5, 0);
		addView(rightText, r);
		// The right label and right button both report to rightOnClickListener, so the callback
		// can tell them apart only by the view passed in.
		rightText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rightOnClickListener(v);
				}

			}
		});
		if (rightTxt != null) {
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(rightTxt);
		} else {
			rightText.setVisibility(View.GONE);
		}

		rightBtn = new Button(context);
		LayoutParams rlp = new LayoutParams(DisplayUtil.dip2px(context, 30),
				DisplayUtil.dip2px(context, 30));
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(rightBtn, rlp);
		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rightOnClickListener(v);
				}

			}
		});

		if (rightBackground != null) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setBackground(rightBackground);

		} else {
			rightBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * Each callback receives the child view that was clicked.
	 */
	public interface ActionbarOnClickListener {
		public void leftOnClickListener(View v);

		public void rightOnClickListener(View v);
	}

}
