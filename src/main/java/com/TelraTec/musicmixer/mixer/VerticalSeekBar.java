/*
 * A SeekBar that is shown and dragged vertically. Measure and size calls get width and height
 * swapped, and the canvas is rotated -90 degrees, so the horizontal bar draws upright. Touch y
 * maps to progress with the top at max. The listener must be set through
 * setOnSeekBarChangeListener before any touch, because down, up and cancel call it directly.
 */
package com.TelraTec.musicmixer.mixer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
	private OnSeekBarChangeListener changeListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	protected final void onDraw(Canvas canvas) {
		// After the rotation, shifting by -height brings the drawing back inside the view bounds.
		canvas.rotate(-90.0F);
		canvas.translate(-getHeight(), 0.0F);
		super.onDraw(canvas);
	}

	protected final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The specs are passed swapped, and the measured result is swapped back, so the base class
		// lays out a horizontal bar.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	protected final void onSizeChanged(int width, int height,
			int oldWidth, int oldHeight) {
		super.onSizeChanged(height, width, oldHeight, oldWidth);
	}

	public final boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (!isEnabled())
		{
			handled = false;
		}
		else
		{	
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// With max 100, height 400 and a touch at y 100, progress is 100 -
				// (int)(100*100/400) = 75.
				setProgress(getMax()
						- (int) (getMax() * event.getY() / getHeight()));
				changeListener.onStartTrackingTouch(this);
				break;
			case MotionEvent.ACTION_UP:
				setProgress(getMax()
						- (int) (getMax() * event.getY() / getHeight()));
				changeListener.onStopTrackingTouch(this);
				break;
			case MotionEvent.ACTION_MOVE:
				setProgress(getMax()
						- (int) (getMax() * event.getY() / getHeight()));
				break;
			case MotionEvent.ACTION_CANCEL:
				changeListener.onStopTrackingTouch(this);
				break;
			default :
				break;
		}
		handled=true;
	}
	return handled;
}

public final void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
	changeListener = listener;
	super.setOnSeekBarChangeListener(listener);
}

public final void setProgress(int progress) {
	super.setProgress(progress);
	// Calling onSizeChanged again makes the base class redo its thumb position for the new
	// progress in the swapped geometry.
	onSizeChanged(getWidth(), getHeight(), 0, 0);
}
}
