/*
 * Keeps the fence rectangle as two geographic corners and redraws it by projecting them to screen
 * points, so it follows the map's current camera. A touch down picks a corner or the interior.
 * Each move projects the dragged screen points back to LatLng and passes them to setAlertView,
 * which reorders them into south-west and north-east. Until setAlertView has been called, the view
 * draws nothing and swallows every touch.
 */
package com.tordalia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tordalia.app.bean.FenceArea;
import com.tordalia.vfleet.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a rectangular fence area laid over the map: drag inside the rectangle to move it, drag
 * a corner to resize it. The confirm button locks it, hides the editor, writes the corners into
 * the FenceArea given to setFenceViewOption and reports it to the ViewInvisibleCallBack. While it
 * shows, it takes every touch, so the map stays still.
 */
public class FenceView extends FrameLayout {

	public interface ViewInvisibleCallBack {
		void setFenceViewInvisible(FenceArea fenceArea);
	}

	/**
	 * drag holds DRAG_NONE, DRAG_MOVE, or 0 to 3, the index into corners() of the corner being
	 * dragged.
	 */
	private static final int DRAG_NONE = -2;
	private static final int DRAG_MOVE = -1;

	/**
	 * Set by confirm and setLock; touch handling here does not consult it.
	 */
	public boolean isLocked;

	private final GoogleMap map;
	private FenceArea fenceArea;
	private ViewInvisibleCallBack callBack;
	private LatLng leftBottom;
	private LatLng rightTop;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private int drag = DRAG_NONE;
	/**
	 * Position of the previous touch event, so a move shifts the rectangle by the finger's change
	 * since then.
	 */
	private float lastX, lastY;

	public FenceView(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		this.density = context.getResources().getDisplayMetrics().density;
		// A FrameLayout skips onDraw by default; without this the rectangle would not be painted.
		setWillNotDraw(false);
		TextView confirm = new TextView(context);
		confirm.setId(R.id.fence_view_confirm);
		confirm.setText(R.string.fence_confirm_area);
		confirm.setTextColor(Color.WHITE);
		confirm.setBackgroundColor(getResources().getColor(R.color.fence_area_stroke));
		int pad = (int) (12 * density);
		confirm.setPadding(pad * 2, pad, pad * 2, pad);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = pad;
		addView(confirm, lp);
	}

	public void setViewInVisibleListener(ViewInvisibleCallBack callBack) {
		this.callBack = callBack;
	}

	public void setFenceViewOption(FenceArea fenceArea) {
		this.fenceArea = fenceArea;
	}

	/** The rectangle to edit, by its south-west and north-east corners. */
	public void setAlertView(LatLng start, LatLng end) {
		// Taking min and max per axis lets two opposite corners arrive in any order: (10, 5) and
		// (8, 7) give south-west (8, 5) and north-east (10, 7). This is what lets a corner be
		// dragged past its opposite without the rectangle inverting.
		leftBottom = new LatLng(Math.min(start.latitude, end.latitude), Math.min(start.longitude, end.longitude));
		rightTop = new LatLng(Math.max(start.latitude, end.latitude), Math.max(start.longitude, end.longitude));
		invalidate();
	}

	public void setLock(boolean lock) {
		this.isLocked = lock;
	}

	public LatLng getPonitLeftBottom() {
		return leftBottom;
	}

	public LatLng getPonitRightTop() {
		return rightTop;
	}

	private void confirm() {
		isLocked = true;
		// The editor is hidden before the callback runs, so the listener already sees it gone.
		setVisibility(View.GONE);
		// Without a rectangle or a target area no points are written, but the view is still hidden
		// and the callback still runs with fenceArea as it is.
		if (fenceArea != null && leftBottom != null) {
			FenceArea.FencePoint start = point(leftBottom.latitude, leftBottom.longitude);
			FenceArea.FencePoint end = point(rightTop.latitude, rightTop.longitude);
			fenceArea.setAreaType(1);
			fenceArea.setStartPoint(start);
			fenceArea.setEndPoint(end);
			// Points go south-west, north-west, north-east, south-east, so consecutive points
			// share an edge and the ring closes back to the start.
			List<FenceArea.FencePoint> points = new ArrayList<FenceArea.FencePoint>();
			points.add(start);
			points.add(point(end.getLat(), start.getLng()));
			points.add(end);
			points.add(point(start.getLat(), end.getLng()));
			fenceArea.setPoints(points);
		}
		if (callBack != null) {
			callBack.setFenceViewInvisible(fenceArea);
		}
	}

	private static FenceArea.FencePoint point(double lat, double lng) {
		FenceArea.FencePoint point = new FenceArea.FencePoint();
		point.setLat(lat);
		point.setLng(lng);
		return point;
	}

	/** Screen corners in the order left-bottom, left-top, right-top, right-bottom. */
	private Point[] corners() {
		Projection projection = map.getProjection();
		Point lb = projection.toScreenLocation(leftBottom);
		Point rt = projection.toScreenLocation(rightTop);
		// Screen y grows downward, so rt has the smaller y; (lb.x, rt.y) is the top-left point and
		// (rt.x, lb.y) the bottom-right one.
		return new Point[] { lb, new Point(lb.x, rt.y), rt, new Point(rt.x, lb.y) };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (leftBottom == null)
			return;
		Point[] c = corners();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.fence_area_fill));
		// c[1] is top-left and c[3] bottom-right, the left, top, right, bottom order drawRect
		// takes; the same rectangle is filled, then stroked.
		canvas.drawRect(c[1].x, c[1].y, c[3].x, c[3].y, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		paint.setColor(getResources().getColor(R.color.fence_area_stroke));
		canvas.drawRect(c[1].x, c[1].y, c[3].x, c[3].y, paint);
		paint.setStyle(Paint.Style.FILL);
		// Each corner gets a handle circle of radius 8 dp, smaller than the 24 dp grab reach in
		// onTouchEvent.
		for (Point p : c) {
			canvas.drawCircle(p.x, p.y, 8 * density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true even with no rectangle keeps touches from reaching the map beneath.
		if (leftBottom == null)
			return true;
		float x = event.getX();
		float y = event.getY();
		// Corners are projected afresh on every event because the camera may have moved since the
		// last one.
		Point[] c = corners();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture starts undecided. A corner within 24 dp on both axes wins over the
			// interior, and when several are that close the last in corner order is taken.
			drag = DRAG_NONE;
			float reach = 24 * density;
			for (int i = 0; i < c.length; i++) {
				if (Math.abs(c[i].x - x) < reach && Math.abs(c[i].y - y) < reach) {
					drag = i;
				}
			}
			// Only a touch strictly inside the rectangle moves it; a touch elsewhere leaves
			// DRAG_NONE and the gesture does nothing.
			if (drag == DRAG_NONE && x > c[1].x && x < c[3].x && y > c[1].y && y < c[3].y) {
				drag = DRAG_MOVE;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Projection projection = map.getProjection();
			if (drag == DRAG_MOVE) {
				// Both the south-west and north-east screen points shift by the finger's change:
				// c[0] at (100, 300), with the finger moving 5 right and 10 up, goes to (105,
				// 290).
				int dx = Math.round(x - lastX);
				int dy = Math.round(y - lastY);
				setAlertView(projection.fromScreenLocation(new Point(c[0].x + dx, c[0].y + dy)),
						projection.fromScreenLocation(new Point(c[2].x + dx, c[2].y + dy)));
			} else if (drag >= 0) {
				// The corner two steps on in corner order stays fixed while the dragged corner
				// follows the finger; dragging corner 1 keeps corner 3.
				Point opposite = c[(drag + 2) % 4];
				setAlertView(projection.fromScreenLocation(opposite), projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
			}
			break;
		// Every other action, up and cancel included, ends the drag.
		default:
			drag = DRAG_NONE;
			break;
		}
		// Recorded after every event, the down included, so the first move measures from where the
		// finger landed.
		lastX = x;
		lastY = y;
		return true;
	}
}
