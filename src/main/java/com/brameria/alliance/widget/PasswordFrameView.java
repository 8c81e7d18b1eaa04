/*
 * Draws a frame of six 50 dp cells and fills one dot per entered character, keeping only a count
 * and never the characters. Callers drive it through drawDot, cleanDot and cleanAllDot; each
 * changes numDot and requests a redraw, and onDraw paints from that count. Adding the sixth dot
 * notifies the listener, and later drawDot calls leave the count at six.
 */
package com.brameria.alliance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.brameria.alliance.R;
import com.brameria.alliance.util.DisplayUtil;

public class PasswordFrameView extends View {

	private Paint mPaintLine;
	private Paint mPaintFont;
	/**
	 * Number of filled cells, kept within 0 to 6 by drawDot and cleanDot.
	 */
	private int numDot = 0;
	private Context context;

	private OnPasswordListener listener;

	public void setListener(OnPasswordListener listener) {
		this.listener = listener;
	}

	public PasswordFrameView(Context context) {
		this(context, null);
	}

	public PasswordFrameView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PasswordFrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		mPaintLine = new Paint();
		mPaintLine.setColor(getResources()
				.getColor(R.color.key_board_line_color));
		mPaintLine.setAntiAlias(true);
		mPaintLine.setStyle(Style.FILL);
		mPaintLine.setStrokeWidth(2);
		mPaintFont = new Paint();
		mPaintFont.setColor(getResources().getColor(R.color.black));
		mPaintFont.setAntiAlias(true);
		mPaintFont.setStyle(Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画方框
		canvas.drawLine(0, 0, DisplayUtil.dip2px(context, 300), 0, mPaintLine);
		// The top edge above spans 300 dp; this bottom edge sits at 50 dp, and the vertical lines
		// that follow stand every 50 dp from 0 to 300, giving six square cells. All sizes are
		// fixed dp values passed through DisplayUtil.dip2px, not taken from the view's measured
		// size.
		canvas.drawLine(0, DisplayUtil.dip2px(context, 50),
				DisplayUtil.dip2px(context, 300),
				DisplayUtil.dip2px(context, 50), mPaintLine);
		canvas.drawLine(0, 0, 0, DisplayUtil.dip2px(context, 50), mPaintLine);
		canvas.drawLine(DisplayUtil.dip2px(context, 50), 0,
				DisplayUtil.dip2px(context, 50),
				DisplayUtil.dip2px(context, 50), mPaintLine);
		canvas.drawLine(DisplayUtil.dip2px(context, 100), 0,
				DisplayUtil.dip2px(context, 100),
				DisplayUtil.dip2px(context, 50), mPaintLine);
		canvas.drawLine(DisplayUtil.dip2px(context, 150), 0,
				DisplayUtil.dip2px(context, 150),
				DisplayUtil.dip2px(context, 50), mPaintLine);
		canvas.drawLine(DisplayUtil.dip2px(context, 200), 0,
				DisplayUtil.dip2px(context, 200),
				DisplayUtil.dip2px(context, 50), mPaintLine);
		canvas.drawLine(DisplayUtil.dip2px(context, 250), 0,
				DisplayUtil.dip2px(context, 250),
				DisplayUtil.dip2px(context, 50), mPaintLine);
		canvas.drawLine(DisplayUtil.dip2px(context, 300), 0,
				DisplayUtil.dip2px(context, 300),
				DisplayUtil.dip2px(context, 50), mPaintLine);
		// 画点
		for (int i = 0; i < numDot; i++) {
			// Dot i is centred at 25 + 50 * i dp across and 25 dp down with a 10 dp radius, the
			// middle of cell i; for example i = 2 gives x = 125 dp. A count above 6 would draw
			// nothing extra, since there is no case past 5.
			switch (i) {
			case 0:
				canvas.drawCircle(DisplayUtil.dip2px(context, 25),
						DisplayUtil.dip2px(context, 25),
						DisplayUtil.dip2px(context, 10), mPaintFont);
				break;
			case 1:
				canvas.drawCircle(DisplayUtil.dip2px(context, 75),
						DisplayUtil.dip2px(context, 25),
						DisplayUtil.dip2px(context, 10), mPaintFont);
				break;
			case 2:
				canvas.drawCircle(DisplayUtil.dip2px(context, 125),
						DisplayUtil.dip2px(context, 25),
						DisplayUtil.dip2px(context, 10), mPaintFont);
				break;
			case 3:
				canvas.drawCircle(DisplayUtil.dip2px(context, 175),
						DisplayUtil.dip2px(context, 25),
						DisplayUtil.dip2px(context, 10), mPaintFont);
				break;
			case 4:
				canvas.drawCircle(DisplayUtil.dip2px(context, 225),
						DisplayUtil.dip2px(context, 25),
						DisplayUtil.dip2px(context, 10), mPaintFont);
				break;
			case 5:
				canvas.drawCircle(DisplayUtil.dip2px(context, 275),
						DisplayUtil.dip2px(context, 25),
						DisplayUtil.dip2px(context, 10), mPaintFont);
				break;
			}
		}
	}

	public void drawDot() {
		numDot = numDot + 1;
		// Incrementing first and undoing keeps the count at 6: a seventh call goes 6, 7, 6 and
		// neither notifies nor redraws.
		if (numDot > 6) {
			numDot = numDot - 1;
		} else {
			// The listener fires only on the step that reaches 6, and the redraw is requested
			// after the callback returns.
			if (numDot == 6) {
				if (null != listener) {
					listener.onPasswordListener();
				}
			}
			invalidate();
		}
	}
	
	public void cleanDot(){
		// At zero the count stays put and no redraw is requested.
		if(numDot > 0) {
			numDot = numDot -1;
			invalidate();
		}
	}

	public void cleanAllDot() {
		// Resets without notifying anyone, so a later run of drawDot calls can reach 6 and fire
		// the listener again.
		numDot = 0;
		invalidate();
	}

	public interface OnPasswordListener {

		public void onPasswordListener();

	}

}
