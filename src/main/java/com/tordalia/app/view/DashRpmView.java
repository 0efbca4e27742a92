/*
 * Draws a circular gauge. The constructor sets up two stroke paints of the same width; setProgrss
 * stores a clamped fraction and invalidates; onDraw draws the full track and then the filled part
 * over it from the same start angle.
 */
package com.tordalia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge of the dashboard: a grey 270° track filled in proportion to value / max.
 */
public class DashRpmView extends View {

	/**
	 * Android arc angles run clockwise from 3 o'clock, so 135° starts lower left and a 270° sweep
	 * ends lower right at 45°, leaving the open gap at the bottom.
	 */
	private static final float START_ANGLE = 135f;
	private static final float SWEEP_ANGLE = 270f;

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private float mFraction;

	public DashRpmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke width of 8 dp in pixels, e.g. 16 px at density 2.
		float stroke = 8 * getResources().getDisplayMetrics().density;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(stroke);
		mTrackPaint.setColor(Color.LTGRAY);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(stroke);
		mProgressPaint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
	}

	/** Fills value / max of the arc (clamped to 0..1). */
	public void setProgrss(float value, float max) {
		// A max of 0 or below gives 0 instead of dividing by it; value 1500 with max 6000 gives
		// 0.25, which draws 67.5° of the 270°.
		float fraction = max > 0 ? value / max : 0f;
		mFraction = Math.max(0f, Math.min(1f, fraction));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = mTrackPaint.getStrokeWidth() / 2;
		// The stroke is centred on the oval, so insetting by half its width keeps it inside the
		// view; a view that is not square draws an elliptic gauge.
		mOval.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
		canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE * mFraction, false, mProgressPaint);
	}
}
