/*
 * Keeps an image view's height tied to its measured width by a ratio set in code.
 */
package com.tordalia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width: height = width / aspect ratio (0 = as measured).
 */
public class AspectRatioImageView extends ImageView {

	private float mAspectRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** @param aspectRatio width / height, e.g. 2.29 */
	public void setAspectRatio(float aspectRatio) {
		mAspectRatio = aspectRatio;
		// Without requestLayout the new ratio would only apply at the next layout pass.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mAspectRatio > 0) {
			int width = getMeasuredWidth();
			// Width 458 with ratio 2.29 gives height 200; the int cast drops any fraction.
			setMeasuredDimension(width, (int) (width / mAspectRatio));
		}
	}
}
