package com.TelraTec.musicmixer.mixer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn rotated by -90 degrees, so its maximum is at the top and its minimum at the
 * bottom.
 */
public class VerticalSeekBar extends SeekBar {
	private OnSeekBarChangeListener changeListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
	}

	public VerticalSeekBar(Context context, AttributeSet paramAttributeSet,
			int paramInt) {
		super(context, paramAttributeSet, paramInt);
	}

	protected final void onDraw(Canvas paramCanvas) {
		// After rotating, the content lies above the view. Translating by -height brings it back
		// into the visible area.
		paramCanvas.rotate(-90.0F);
		paramCanvas.translate(-getHeight(), 0.0F);
		super.onDraw(paramCanvas);
	}

	/**
	 * Measures with width and height swapped, then swaps the result back to fit the rotated
	 * drawing.
	 */
	protected final synchronized void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt2, paramInt1);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	protected final void onSizeChanged(int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		super.onSizeChanged(paramInt2, paramInt1, paramInt4, paramInt3);
	}

	public final boolean onTouchEvent(MotionEvent paramMotionEvent) {
		boolean isclickListener = false;
		if (!isEnabled())
		{
			isclickListener = false;
		}
		else
		{	
			switch (paramMotionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Progress comes from the touch height, measured from the bottom. With max 100,
				// height 400 and y 100, the result is 100 - 25 = 75.
				setProgress(getMax()
						- (int) (getMax() * paramMotionEvent.getY() / getHeight()));
				// changeListener must be set before touches arrive.
				changeListener.onStartTrackingTouch(this);
				break;
			case MotionEvent.ACTION_UP:
				setProgress(getMax()
						- (int) (getMax() * paramMotionEvent.getY() / getHeight()));
				changeListener.onStopTrackingTouch(this);
				break;
			case MotionEvent.ACTION_MOVE:
				setProgress(getMax()
						- (int) (getMax() * paramMotionEvent.getY() / getHeight()));
				break;
			case MotionEvent.ACTION_CANCEL:
				changeListener.onStopTrackingTouch(this);
				break;
			default :
				break;
		}
		isclickListener=true;
	}
	return isclickListener;
}

public final void setOnSeekBarChangeListener(OnSeekBarChangeListener paramOnSeekBarChangeListener) {
	changeListener = paramOnSeekBarChangeListener;
	super.setOnSeekBarChangeListener(paramOnSeekBarChangeListener);
}

public final void setProgress(int paramInt) {
	super.setProgress(paramInt);
	// Re-runs the swapped size handling so the thumb is repositioned for the new value.
	onSizeChanged(getWidth(), getHeight(), 0, 0);
}
}
