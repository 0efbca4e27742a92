/*
 * Records one Path from finger touches and paints it as round-capped black strokes on white, so
 * the drawing cache holds the signature image. Strokes are appended to the same path until clear
 * resets it.
 */
package com.tordalia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指画出的笔迹，白底黑线；getDrawingCache() 取签名图片
 */
public class FingerPaintView extends View {

	private final Path mPath = new Path();
	private final Paint mPaint = new Paint();

	public FingerPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// Width 6 is in raw pixels and is not scaled by density.
		mPaint.setStrokeWidth(6);
		setBackgroundColor(Color.WHITE);
		setDrawingCacheEnabled(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// getAction is compared unmasked, so multi-touch actions fall to default and are not
		// consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each down starts a new sub-path, so separate strokes are not joined by a line.
			mPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Moves and the final lift both extend the current stroke to the touch point.
			mPath.lineTo(x, y);
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/**
	 * 清除签名
	 */
	public void clear() {
		mPath.reset();
		invalidate();
	}
}
