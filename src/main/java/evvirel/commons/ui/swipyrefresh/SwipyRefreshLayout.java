/*
 * A FrameLayout that follows one vertical gesture at a time. onInterceptTouchEvent and
 * onTouchEvent share downY and dragging, checkDrag fixes the direction once the finger passes the
 * slop, and ACTION_UP measures the pull against triggerDistance before starting a refresh. The
 * indicator is a child added in the constructor and moved to the front after inflation; the first
 * other child is treated as the scrolling content.
 */
package evvirel.commons.ui.swipyrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds one scrolling view. Pulling down while it is at its top, or up while it is at its end,
 * by more than 64dp starts a refresh from that end: the indicator shows at that end and the
 * listener is told the direction. setRefreshing(false) hides the indicator.
 */
public class SwipyRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh(SwipyRefreshLayoutDirection direction);
	}

	private final int touchSlop;
	private final float triggerDistance;
	private final ProgressBar indicator;
	private OnRefreshListener listener;
	private boolean refreshing;
	private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
	private float downY;
	private boolean dragging;

	public SwipyRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Converts 64dp to pixels, e.g. at density 2.0 the pull must reach 128px.
		triggerDistance = 64 * context.getResources().getDisplayMetrics().density;
		indicator = new ProgressBar(context);
		indicator.setIndeterminate(true);
		indicator.setVisibility(View.GONE);
		// Added before any inflated children, so onFinishInflate has to bring it back to the
		// front.
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// keep the indicator above the inflated content
		bringChildToFront(indicator);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		LayoutParams params = (LayoutParams) indicator.getLayoutParams();
		// Uses the direction of the last drag, so setRefreshing(false) after a bottom refresh
		// still places the indicator at the bottom, and a refresh started in code shows at
		// whichever end was last used (TOP before any drag).
		params.gravity = (direction == SwipyRefreshLayoutDirection.BOTTOM ? Gravity.BOTTOM : Gravity.TOP)
				| Gravity.CENTER_HORIZONTAL;
		indicator.setLayoutParams(params);
		indicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	private View getContent() {
		// Returns the first child that is not the indicator; with no such child it returns null,
		// and checkDrag then treats both ends as reached.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != indicator) {
				return getChildAt(i);
			}
		}
		return null;
	}

	/** Starts a drag once the finger has moved past the slop towards an end the content is at. */
	private void checkDrag(float y) {
		View content = getContent();
		float dy = y - downY;
		// canScrollVertically(-1) is false only at the top, so a downward pull on a list scrolled
		// part way is left to the list.
		if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
			direction = SwipyRefreshLayoutDirection.TOP;
			dragging = true;
		} else if (dy < -touchSlop && (content == null || !content.canScrollVertically(1))) {
			direction = SwipyRefreshLayoutDirection.BOTTOM;
			dragging = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh shows, every gesture goes through to the content untouched.
		if (!isEnabled() || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				// Once dragging is true the direction is not checked again for the rest of the
				// gesture.
				checkDrag(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true takes the rest of the gesture away from the content, which receives
		// ACTION_CANCEL, and routes it to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			// Reached when no child took the DOWN; returning true keeps the later events of the
			// gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkDrag(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				// E.g. down at y=100 and up at y=300 gives 200; for a BOTTOM drag from 500 up to
				// 300 the raw -200 is negated to 200, so both directions compare a positive
				// distance.
				float pulled = ev.getY() - downY;
				if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
					pulled = -pulled;
				}
				// A shorter pull just ends the drag with no refresh and no callback.
				if (pulled >= triggerDistance) {
					// Set before the callback, so the listener already sees isRefreshing() true
					// and may call setRefreshing(false) itself.
					setRefreshing(true);
					if (listener != null) {
						listener.onRefresh(direction);
					}
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		}
		return false;
	}
}
