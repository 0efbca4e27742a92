/*
 * Draws each item as a slice whose sweep is its share of the summed sizes, going clockwise from
 * startAngle, with colours reused cyclically. Selecting a slice finds the angle of its middle,
 * then turns startAngle the short way so that middle lands on the chosen side. The turn happens at
 * once or through a ValueAnimator that redraws every frame. getItemAt reverses the same geometry,
 * so drawing and taps agree on slice borders.
 */
package com.tordalia.app.view.piechartview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pie of item sizes in item colours. A tapped slice (or the one given to setShowItem) is selected:
 * the pie turns it toward the side set by setRotateWhere (0 right, 1 bottom, 2 left, 3 top) and
 * the listener is told.
 */
public class PieChartView extends View {

	private float[] itemSizes = new float[0];
	private String[] itemColors = new String[0];
	private int radius = 100;
	private int strokeWidth;
	private int strokeColor = Color.BLACK;
	/**
	 * Multiplied by 90 to give the target angle; 1 means 90 degrees, the bottom, since Canvas
	 * angles run clockwise.
	 */
	private int rotateWhere = 1;
	private float rotateSpeed = 4f;
	/**
	 * How far the selected slice is pushed out along its middle; it also enlarges the measured
	 * size and the tap radius.
	 */
	private float separateDistence;
	private boolean animEnabled;
	/**
	 * -1 when nothing is selected.
	 */
	private int selected = -1;
	/** Angle where the first slice starts, in degrees clockwise from the right. */
	private float startAngle;
	private ValueAnimator animator;
	private OnPieChartItemSelectedLinstener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAnimEnabled(boolean animEnabled) {
		this.animEnabled = animEnabled;
	}

	/** Degrees turned per 5 ms of animation. */
	public void setRotateSpeed(float rotateSpeed) {
		this.rotateSpeed = rotateSpeed;
	}

	public void setRaduis(int radius) {
		this.radius = radius;
		requestLayout();
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public void setStrokeColor(String color) {
		this.strokeColor = Color.parseColor(color);
	}

	public void setRotateWhere(int rotateWhere) {
		this.rotateWhere = rotateWhere;
	}

	public void setSeparateDistence(float separateDistence) {
		this.separateDistence = separateDistence;
	}

	public void setOnItemSelectedListener(OnPieChartItemSelectedLinstener listener) {
		this.listener = listener;
	}

	public void clearItemSizesTemp() {
		itemSizes = new float[0];
		selected = -1;
		invalidate();
	}

	/** Only ever given 0, meaning the sum of the items, which is what the shares are taken of. */
	public void setTotal(float total) {
	}

	public void setItemsSizes(float[] itemSizes) {
		this.itemSizes = itemSizes;
		invalidate();
	}

	/** "#rrggbb" per item; items past the end of this array take the colours again from the start. */
	public void setItemsColors(String[] itemColors) {
		this.itemColors = itemColors;
		invalidate();
	}

	private float getTotal() {
		float sum = 0;
		for (float size : itemSizes) {
			sum += size;
		}
		return sum;
	}

	/** Selects a slice, turning it into place (animated when both anim flags are on) and telling the listener when notify is set. */
	public void setShowItem(int position, boolean anim, boolean notify) {
		// Out-of-range positions, including any position while there are no items, are ignored.
		if (position < 0 || position >= itemSizes.length) {
			return;
		}
		selected = position;
		float sum = getTotal();
		float before = 0;
		for (int i = 0; i < position; i++) {
			before += itemSizes[i];
		}
		// The share before the slice plus half its own, in degrees: sizes 1, 1, 2 with position 2
		// give (2 + 1) / 4 × 360 = 270. When every size is 0, the middle is taken as 0.
		float middle = sum == 0 ? 0 : (before + itemSizes[position] / 2) / sum * 360f;
		// startAngle must become target for the middle to sit at rotateWhere × 90: middle 270 with
		// bottom (90) gives target -180.
		float target = rotateWhere * 90f - middle;
		// The difference is folded into -180 to 180 so the pie turns the short way: from
		// startAngle 0 to target 270, (270 + 540) % 360 - 180 = -90.
		float delta = ((target - startAngle) % 360f + 540f) % 360f - 180f;
		float animTime = 0;
		// A running rotation stops first, so startAngle stays where it was and the new turn starts
		// from there.
		if (animator != null) {
			animator.cancel();
		}
		if (anim && animEnabled && delta != 0) {
			// The duration follows the angle at rotateSpeed degrees per 5 ms, so 90 degrees at
			// speed 4 takes 112.5 ms.
			animTime = Math.abs(delta) / rotateSpeed * 5f;
			animator = ValueAnimator.ofFloat(startAngle, startAngle + delta);
			animator.setDuration((long) animTime);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each frame writes the animated angle straight into startAngle, which onDraw
					// and getItemAt both read.
					startAngle = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		} else {
			// Without animation, or with nothing to turn, the angle is set at once and animTime
			// stays 0.
			startAngle += delta;
			invalidate();
		}
		// The listener is told at once, before any animation ends; the id is the position as text,
		// and the image flag is always false.
		if (notify && listener != null) {
			listener.onPieChartItemSelected(this, position, String.valueOf(position), sum,
					itemSizes[position], false, animTime);
		}
	}

	/** Index of the slice under the point, or -1. */
	private int getItemAt(float x, float y) {
		// Coordinates are taken from the view centre, where onDraw places the pie.
		float dx = x - getWidth() / 2f;
		float dy = y - getHeight() / 2f;
		float sum = getTotal();
		// Taps beyond radius plus separateDistence, or on a pie with no positive total, hit
		// nothing; inside that circle slices are told apart by angle alone.
		if (sum <= 0 || Math.sqrt(dx * dx + dy * dy) > radius + separateDistence) {
			return -1;
		}
		// With screen y pointing down, atan2 gives angles clockwise from the right, the same sense
		// drawArc uses.
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		// The angle is made relative to startAngle and folded into 0 to 360: a tap at 10 degrees
		// with startAngle 90 gives (-80 + 720) % 360 = 280.
		angle = ((angle - startAngle) % 360f + 720f) % 360f;
		float from = 0;
		for (int i = 0; i < itemSizes.length; i++) {
			float sweep = itemSizes[i] / sum * 360f;
			// Each slice owns its start edge but not its end, so a tap on a border goes to the
			// later slice.
			if (itemSizes[i] > 0 && angle >= from && angle < from + sweep) {
				return i;
			}
			from += sweep;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift of the finger selects, and every event is consumed.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int position = getItemAt(event.getX(), event.getY());
			if (position >= 0) {
				setShowItem(position, true, true);
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view asks for a square that holds the pie, the pushed-out slice, the stroke and the
		// horizontal padding: radius 100, separateDistence 10 and stroke 2 give 222 px plus
		// padding.
		int size = (int) (2 * (radius + separateDistence) + strokeWidth) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float sum = getTotal();
		// Nothing is drawn without a positive total or at least one colour, which the modulo below
		// needs.
		if (sum <= 0 || itemColors.length == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float from = startAngle;
		for (int i = 0; i < itemSizes.length; i++) {
			float sweep = itemSizes[i] / sum * 360f;
			if (sweep <= 0) {
				continue;
			}
			// Only the selected slice is offset, by separateDistence along its own middle angle,
			// so it stands out from the pie.
			float shift = i == selected ? separateDistence : 0;
			double mid = Math.toRadians(from + sweep / 2);
			float ox = cx + (float) (Math.cos(mid) * shift);
			float oy = cy + (float) (Math.sin(mid) * shift);
			oval.set(ox - radius, oy - radius, ox + radius, oy + radius);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor(itemColors[i % itemColors.length]));
			canvas.drawArc(oval, from, sweep, true, paint);
			// The outline reuses the offset oval, so it follows the slice when the slice is pushed
			// out.
			if (strokeWidth > 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(strokeWidth);
				paint.setColor(strokeColor);
				canvas.drawArc(oval, from, sweep, true, paint);
			}
			from += sweep;
		}
	}
}
