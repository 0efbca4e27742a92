// Stand-in for the SlidingMenu library's SlidingMenu: a view holding a content view above a menu ("behind")
// view on the right; showing the menu slides the content left so the menu shows, leaving behindOffset pixels
// of content. A swipe anywhere on the content opens it.
//
// How to host it in an activity:
//   SlidingMenu menu = new SlidingMenu(activity);
//   menu.setMenu(R.layout.some_menu_layout);
//   after the activity's first setContentView:
//   menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);  // moves the content views under the menu
// The action bar stays still. Call attachToActivity once; a later Activity.setContentView replaces the
// content area (and the menu with it).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
    /** A swipe anywhere on the content opens the menu (the only touch mode here). */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    /** Slides the activity's content area (below the action bar), the only style here. */
    public static final int SLIDING_CONTENT = 1;

    private static final int ANIMATION_MS = 250;

    private final FrameLayout behindFrame;
    private final FrameLayout contentFrame;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private boolean fadeEnabled = true;
    private float fadeDegree;
    private boolean menuShowing;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;

    public SlidingMenu(Context context) {
        super(context);
        behindFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        behindFrame.setVisibility(View.INVISIBLE);
        addView(behindFrame);
        addView(contentFrame);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * slideStyle is ignored, so SLIDING_WINDOW (0) also slides only the content here; in the
     * library it slides the whole window along with the action bar, and any other value throws.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup host = (ViewGroup) activity.findViewById(android.R.id.content);
        contentFrame.removeAllViews();
        while (host.getChildCount() > 0) {
            View child = host.getChildAt(0);
            host.removeViewAt(0);
            contentFrame.addView(child);
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        behindFrame.removeAllViews();
        behindFrame.addView(LayoutInflater.from(getContext()).inflate(layoutRes, behindFrame, false));
    }

    /** The app always asks for 1, the menu on the right: the only mode here. */
    public void setMode(int mode) {
    }

    /** The app always asks for TOUCHMODE_FULLSCREEN: the only touch mode here. */
    public void setTouchModeAbove(int touchMode) {
    }

    private void setBehindOffset(int pixels) {
        behindOffset = pixels;
        requestLayout();
    }

    public void setBehindOffsetRes(int dimenRes) {
        setBehindOffset(getResources().getDimensionPixelSize(dimenRes));
    }

    public void setShadowWidth(int pixels) {
        shadowWidth = pixels;
        invalidate();
    }

    public void setShadowWidthRes(int dimenRes) {
        setShadowWidth(getResources().getDimensionPixelSize(dimenRes));
    }

    public void setShadowDrawable(int drawableRes) {
        shadowDrawable = getResources().getDrawable(drawableRes, getContext().getTheme());
        invalidate();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        // Out-of-range values are clamped here, while the library throws for a degree outside 0 to
        // 1.
        fadeDegree = Math.max(0f, Math.min(1f, degree));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        menuShowing = true;
        behindFrame.setVisibility(View.VISIBLE);
        // This fades through the menu's own alpha, so whatever lies behind it shows through; the
        // library instead dims the menu with a black overlay that clears as it opens.
        behindFrame.setAlpha(fadeEnabled ? 1f - fadeDegree : 1f);
        behindFrame.animate().alpha(1f).setDuration(ANIMATION_MS).start();
        contentFrame.animate().translationX(openTranslation()).setDuration(ANIMATION_MS).start();
    }

    private void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        behindFrame.animate().alpha(fadeEnabled ? 1f - fadeDegree : 1f).setDuration(ANIMATION_MS).start();
        contentFrame.animate().translationX(0).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!menuShowing) {
                    behindFrame.setVisibility(View.INVISIBLE);
                }
            }
        }).start();
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private float openTranslation() {
        return -menuWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int menuWidth = Math.max(0, width - behindOffset);
        contentFrame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        behindFrame.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        contentFrame.layout(0, 0, width, height);
        int menuWidth = behindFrame.getMeasuredWidth();
        behindFrame.layout(width - menuWidth, 0, width, height);
        if (changed && menuShowing) {
            contentFrame.setTranslationX(openTranslation());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && shadowWidth > 0 && behindFrame.getVisibility() == View.VISIBLE) {
            int edge = (int) (contentFrame.getLeft() + contentFrame.getTranslationX()) + contentFrame.getWidth();
            shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    /** True when the point lies on the strip of content still visible beside the open menu. */
    private boolean onVisibleContent(float x) {
        float left = contentFrame.getLeft() + contentFrame.getTranslationX();
        return x >= left && x < left + contentFrame.getWidth();
    }

    /** True when a view under the point can itself scroll horizontally in that direction. */
    private boolean canChildScroll(View view, int direction, float x, float y) {
        if (view.canScrollHorizontally(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                float cx = x + view.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + view.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canChildScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True once a move from the down point is a horizontal swipe that should open the menu. */
    private boolean isOpeningSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        // There is no closing swipe here, only a tap on the visible content strip; in the library,
        // dragging the content back also closes the menu.
        if (menuShowing) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        boolean opening = dx < -touchSlop;
        if (opening && Math.abs(dx) > Math.abs(dy)
                && !canChildScroll(contentFrame, dx < 0 ? 1 : -1, downX, downY)) {
            swiping = true;
        }
        return swiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // With the menu open, a touch on the visible content strip closes it.
                return menuShowing && onVisibleContent(downX);
            case MotionEvent.ACTION_MOVE:
                return isOpeningSwipe(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch: keep it if it may close or open the menu.
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                return !menuShowing || onVisibleContent(downX);
            case MotionEvent.ACTION_MOVE:
                isOpeningSwipe(ev);
                return true;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    // The content does not follow the finger here and the menu opens only when the
                    // finger lifts; the library drags the content with the touch and settles it
                    // open or closed by distance and speed.
                    showMenu();
                } else if (menuShowing && onVisibleContent(ev.getX())) {
                    showContent();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                return true;
            default:
                return swiping || menuShowing;
        }
    }
}
