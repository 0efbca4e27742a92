/*
 * A progress bar that paints two white, bold text labels over itself, one at the left edge and one
 * near the right edge, both centred vertically. Before each draw it resizes the layer with id
 * progress inside a LayerDrawable progress drawable so its width follows progress divided by max.
 * The base drawing then runs and the labels are painted on top. Text size comes from the
 * progressTextSize attribute or setTextSize and is shared by both paints.
 */
package com.tordalia.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ixmerio.xfinder4company.R;

public class CustomProgressBar extends ProgressBar {

	private String leftText;
	private Paint mPaint;
	private String rightText;
	private Paint rightPaint;
	/**
	 * The size in pixels used when no attribute sets one.
	 */
	private float textSize = 15;

	public CustomProgressBar(Context context) {
		super(context);
		initLeftText();
		initRightText();
	}

	
	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttrs(attrs);
		initLeftText();
		initRightText();
	}

	
	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttrs(attrs);
		initLeftText();
		initRightText();
	}

	private void setAttrs(AttributeSet attrs){
		if(attrs != null) {
			// getDimension returns pixels, with a default of 15.
			TypedArray a=getContext().obtainStyledAttributes(attrs,R.styleable.CustomProgressBar, 0, 0);
			setTextSize(a.getDimension(R.styleable.CustomProgressBar_progressTextSize, 15));
			a.recycle();
		}
	}
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The layer must be resized before super.onDraw so the base drawing paints the new width.
		this.updateProgressBar();
		super.onDraw(canvas);
		drawLeftText(canvas);
		drawRightText(canvas);
	}

	public void setLeftProgress(String text) {
		// The new text appears only on the next draw, for example after setProgress.
		this.leftText = text;
	}

	public void setRightProgress(String text)  {
		this.rightText= text;
	}

	
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Forces a redraw so the resized layer and both labels follow the new value.
		invalidate();
	}

	/**
	 * Gives the filled fraction, for example 30 of max 100 gives 0.3. A max of 0 or less gives 0
	 * instead of dividing by zero.
	 */
	private float getScale(int progress) {
		float scale = 0;
		int maxCount = this.getMax();
		if (maxCount > 0) {
			scale = (float) progress / (float) maxCount;
		}
		return scale;
	}

	private void updateProgressBar() {
		Drawable progress = this.getProgressDrawable();
		if (progress == null || !(progress instanceof LayerDrawable)) {
			return;
		}
		LayerDrawable layerDrawable = (LayerDrawable) progress;
		int progressValue = this.getProgress();
		float scale = this.getScale(progressValue);
		Drawable percent = layerDrawable
				.findDrawableByLayerId(com.tordalia.vfleet.R.id.progress);
		int width = layerDrawable.getBounds().right
				- layerDrawable.getBounds().left;
		if (percent != null) {
			Rect r = percent.getBounds();
			// Adding 0.5 rounds to the nearest pixel: a width of 200 at scale 0.3 puts right at
			// left + 60.
			r.right = r.left + (int) (width * scale + 0.5f);
			percent.setBounds(r);
		}
	}

	private void drawLeftText(Canvas canvas) {
		if (TextUtils.isEmpty(leftText)) {
			return;
		}
		Rect targetRect = new Rect();
		mPaint.getTextBounds(leftText, 0, leftText.length(), targetRect);
		float mTextX = 0;
		// Subtracting the bounds' centre from half the height centres the text on its baseline:
		// for height 40 and bounds from -12 to 0, centerY is -6, so y is 26.
		float mTextY = this.getHeight() / 2 - targetRect.centerY();
		canvas.drawText(leftText, mTextX, mTextY, mPaint);
	}

	
	private void drawRightText(Canvas canvas) {
		if (TextUtils.isEmpty(rightText)) {
			return;
		}
		Rect targetRect = new Rect();
		// 给定一个Rect范围
		targetRect.right = 20 ;
		rightPaint.getTextBounds(rightText, 0, rightText.length(), targetRect);
	
		float density = this.getContext().getResources()
				.getDisplayMetrics().density;
		float rightTextWidth = rightPaint.measureText(rightText);
		// The right edge of the text sits 15dp from the bar's right edge: for width 300, density 2
		// and a text width of 40, x is 300 - 30 - 40 = 230.
		float mTextX = this.getWidth() - 15*density -rightTextWidth;
		int centerYCoordinate = this.getHeight() / 2 - targetRect.centerY();

		canvas.drawText(rightText, mTextX,  centerYCoordinate,
				rightPaint);
		
	}

	
	private void initLeftText() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setFakeBoldText(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setShadowLayer(0, 0, 0, Color.WHITE);
		mPaint.setTextSize(textSize);

	}
	private void initRightText() {
		
		rightPaint = new Paint();
		rightPaint.setAntiAlias(true);
		rightPaint.setColor(Color.WHITE);
		rightPaint.setFakeBoldText(true);
		rightPaint.setShadowLayer(0, 0, 0, Color.WHITE);
		rightPaint.setTextSize(textSize);

	}

	public float getTextSize() {
		return textSize;
	}

	public synchronized void setTextSize(float textSize) {
		this.textSize = textSize;
		// setAttrs calls this before the paints are made; they then take textSize when made.
		if (mPaint != null) {
			mPaint.setTextSize(textSize);
			rightPaint.setTextSize(textSize);
		}
		// postInvalidate lets this be called from any thread.
		postInvalidate();
	}
}
