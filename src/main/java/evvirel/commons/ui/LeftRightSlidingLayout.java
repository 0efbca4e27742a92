/*
 * Lays out two or three children as a left menu, an optional right menu and a main view, and lets
 * the user drag the main view sideways with a ViewDragHelper to reveal a menu. Each drag step
 * moves the menus by the same offset, shrinks the main view, grows and fades in the menu on the
 * exposed side, and moves a shadow drawable to sit behind the main view. On release the drag is
 * settled with close, openLeft or openRight, which start a slide that computeScroll advances, set
 * status and notify the DragListener. After a size change, onLayout uses status to place the
 * children and initShapes resets their transforms. Drawing paints every child except main, then
 * the shadow, then main on top.
 */
package evvirel.commons.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import evvirel.commons.util.LogManager;

/**
 * 左右滑动菜单布局,中间为主view,拖动主view时显示左侧或右侧菜单
 *
 * @see #close()
 */
public class LeftRightSlidingLayout extends ViewGroup {
    /**
     * Given in density-independent units; the constructor multiplies it by screen density before
     * passing it to setMinVelocity.
     */
    private static final int MIN_FLING_VELOCITY = 400;
    /**
     * 本次触摸的最大拖动距离不超过此像素值时,松手视为点击而不是滑动
     */
    private int clickIgnoreRange;
    /**
     * 主view,会显示在控件中间,拖动时跟随拖动
     */
    private View main;
    /**
     * 左侧菜单view
     */
    private View left;
    /**
     * Fraction of the measured width that becomes rangeLeft; with a width of 1000 px, rangeLeft is
     * 700 and the left menu is measured exactly 700 px wide.
     */
    private final float ratioLeft = 0.7F;
    /**
     * 计算出的左侧可用拖动的距离
     */
    private int rangeLeft;
    /**
     * 右侧菜单view,可以为null
     */
    private View right;
    /**
     * Fraction of the measured width that becomes rangeRight; with a width of 1000 px, rangeRight
     * is 300.
     */
    private final float ratioRight = 0.3F;
    /**
     * 计算出的右侧可用拖动的距离
     */
    private int rangeRight;
    /**
     * 当前LeftRightSlidingLayout的状态
     */
    private int status = 0;
    // 0 - closed; 1 - openLeft; 2 - openRight
    final private float mainScaleRatio = 0.2F;
    /**
     * Menus start at this scale when hidden and grow linearly to 1 as the drag percent goes from 0
     * to 1.
     */
    final private float lrScaleRatio = 0.5F;
    /**
     * Notified by close, openLeft and openRight only when status actually changes, and by onLayout
     * when an open-right state is reset because there is no right menu.
     */
    private DragListener dragListener;
    /**
     * 本次触摸中Move事件与Down事件坐标的最大差距,主要用于判断click事件
     */
    private float maxDragRange = 0;
    /**
     * When null, no shadow is drawn; its bounds are updated only in onViewPositionChanged and
     * initShapes.
     */
    private Drawable shadowDrawable = null;
    /**
     * Pixels by which the shadow extends past the scaled main view on each of the four sides.
     */
    private int shadowOverRange = 0;
    /**
     * 负责处理拖放的helper类
     */
    private ViewDragHelper dragHelper;
    /**
     * ViewDragHelper的回调
     */
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        // Only the main view can be captured; the menus move only through the offsets applied in
        // onViewPositionChanged.
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == main;
        }

        // Returns the larger of the two ranges, so the helper sees a non-zero horizontal range
        // whenever either menu has width.
        @Override
        public int getViewHorizontalDragRange(View child) {
            return rangeLeft > rangeRight ? rangeLeft : rangeRight;
        }

        // Keeps main's left edge between -rangeRight and rangeLeft, or between 0 and rangeLeft
        // when there is no right menu; with a width of 1000 px that is [-300, 700] or [0, 700].
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (left > rangeLeft) {
                return rangeLeft;
            }
            if (right == null) {
                if (left < 0) {
                    return 0;
                }
            } else {
                if (left < -rangeRight) {
                    return -rangeRight;
                }
            }
            return left;
        }

        // Worked example with a width of 1000 px and rangeLeft 700: at left 350, percent is 0.5,
        // main scale is 0.9, transX is 50, the left menu is translated by 175 px, and it has scale
        // 0.75 and alpha 0.5.
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            //每个左右分别改变位移
            LeftRightSlidingLayout.this.left.offsetLeftAndRight(dx);
            if (LeftRightSlidingLayout.this.right != null) {
                LeftRightSlidingLayout.this.right.offsetLeftAndRight(dx);
            }
            float percent;
            boolean isOpenLeft;
            // A left of exactly 0 takes the else branch with percent 0, which gives main scale 1
            // and hides the left menu.
            if (left < 0) {
                percent = ((float) -left) / rangeRight;
                isOpenLeft = false;
            } else {
                percent = ((float) left) / rangeLeft;
                isOpenLeft = true;
            }
            float mainScale = 1 - LeftRightSlidingLayout.this.mainScaleRatio * percent;
            ViewCompat.setScaleX(main, mainScale);
            ViewCompat.setScaleY(main, mainScale);
            float mainWidth = LeftRightSlidingLayout.this.main.getWidth();
            // Half the width lost to scaling. With the default centred pivot, translating main by
            // -transX keeps its left edge on the dragged position, and +transX in the right branch
            // keeps its right edge there.
            float transX = (LeftRightSlidingLayout.this.mainScaleRatio * mainWidth / 2) * percent;
            if (isOpenLeft) {
                ViewCompat.setTranslationX(main, -transX);
                // The divide and multiply by 2 cancel, so the menu starts offset by rangeLeft
                // times lrScaleRatio (350 px in the example) and slides to 0 when fully open.
                float distance = rangeLeft * LeftRightSlidingLayout.this.lrScaleRatio / 2 * 2 * (1 - percent);
                ViewCompat.setTranslationX(LeftRightSlidingLayout.this.left, distance);
                float leftScale = LeftRightSlidingLayout.this.lrScaleRatio + (1 - LeftRightSlidingLayout.this.lrScaleRatio) * percent;
                ViewCompat.setScaleX(LeftRightSlidingLayout.this.left, leftScale);
                ViewCompat.setScaleY(LeftRightSlidingLayout.this.left, leftScale);
                ViewCompat.setAlpha(LeftRightSlidingLayout.this.left, percent);
                if (shadowDrawable != null) {
                    int mainHeight = LeftRightSlidingLayout.this.main.getHeight();
                    float shadowWidth = mainWidth * mainScale;
                    float shadowHeight = mainHeight * mainScale;
                    // The terms reduce to left minus the over-range. For left 350, overRange 10
                    // and a main height of 1600: left is 340, width is 920, top is 70 and height
                    // is 1460.
                    float shadowLeft = left - transX + (mainWidth - shadowWidth) / 2 - shadowOverRange;
                    float shadowTop = (mainHeight - shadowHeight) / 2 - shadowOverRange;
                    shadowWidth += shadowOverRange * 2;
                    shadowHeight += shadowOverRange * 2;
                    shadowDrawable.setBounds((int) shadowLeft, (int) shadowTop, (int) (shadowLeft + shadowWidth), (int) (shadowTop + shadowHeight));
                }
            } else {
                ViewCompat.setTranslationX(main, transX);
                float distance = rangeRight * LeftRightSlidingLayout.this.lrScaleRatio / 2 * 2 * (1 - percent);
                ViewCompat.setTranslationX(LeftRightSlidingLayout.this.right, -distance);
                float rightScale = LeftRightSlidingLayout.this.lrScaleRatio + (1 - LeftRightSlidingLayout.this.lrScaleRatio) * percent;
                ViewCompat.setScaleX(LeftRightSlidingLayout.this.right, rightScale);
                ViewCompat.setScaleY(LeftRightSlidingLayout.this.right, rightScale);
                ViewCompat.setAlpha(LeftRightSlidingLayout.this.right, percent);
                if (shadowDrawable != null) {
                    int mainHeight = LeftRightSlidingLayout.this.main.getHeight();
                    float shadowWidth = mainWidth * mainScale;
                    float shadowHeight = mainHeight * mainScale;
                    // Adding transX twice gives the visual left edge of main, which here is both
                    // translated right and shrunk around its centre.
                    float shadowLeft = left + transX + (mainWidth - shadowWidth) / 2 - shadowOverRange;
                    float shadowTop = (mainHeight - shadowHeight) / 2 - shadowOverRange;
                    shadowWidth += shadowOverRange * 2;
                    shadowHeight += shadowOverRange * 2;
                    shadowDrawable.setBounds((int) shadowLeft, (int) shadowTop, (int) (shadowLeft + shadowWidth), (int) (shadowTop + shadowHeight));
                }
            }
            // The shadow is painted by this layout's own draw rather than by a child, so the
            // layout must be redrawn on every step.
            invalidate();
        }

        // A rightward fling opens the left menu if main is right of origin, otherwise it closes. A
        // leftward fling closes if main is right of origin, otherwise it opens the right menu.
        // With no fling, a touch that moved no more than clickIgnoreRange counts as a tap and
        // closes; otherwise the menu opens only past half its range. For example, with rangeLeft
        // 700, a release at 400 opens and a release at 300 closes.
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            final int mainLeft = LeftRightSlidingLayout.this.main.getLeft();
            if (xvel > 0) {
                if (mainLeft <= 0) {
                    LeftRightSlidingLayout.this.close();
                } else {
                    LeftRightSlidingLayout.this.openLeft();
                }
            } else if (xvel < 0) {
                if (mainLeft <= 0) {
                    LeftRightSlidingLayout.this.openRight();
                } else {
                    LeftRightSlidingLayout.this.close();
                }
            } else {
                if (mainLeft > 0) {
                    if (maxDragRange <= clickIgnoreRange) {
                        LeftRightSlidingLayout.this.close();
                    } else if (mainLeft >= rangeLeft / 2) {
                        LeftRightSlidingLayout.this.openLeft();
                    } else {
                        LeftRightSlidingLayout.this.close();
                    }
                } else {
                    // A main left of exactly 0 also lands in this branch, so a tap at rest calls
                    // close.
                    if (maxDragRange <= clickIgnoreRange) {
                        LeftRightSlidingLayout.this.close();
                    } else if ((-mainLeft) >= rangeRight / 2) {
                        LeftRightSlidingLayout.this.openRight();
                    } else {
                        LeftRightSlidingLayout.this.close();
                    }
                }
            }
        }
    };

    public LeftRightSlidingLayout(Context context) {
        this(context, null);
    }

    public LeftRightSlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftRightSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Sensitivity 1 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1, dragCallback);
        float density = context.getResources().getDisplayMetrics().density;
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
        // A three-dp tap tolerance rounded to pixels; at density 2 it is (int) 6.5 = 6 px, and at
        // density 1.5 it is 5 px.
        clickIgnoreRange = (int) (3 * density + 0.5f);
        // Without this, a ViewGroup skips its own drawing and the overridden draw would not paint
        // the shadow.
        setWillNotDraw(false);
    }

    /**
     * The new drawable gets bounds only on the next drag step or the next changed layout, so
     * setting it while idle shows nothing until then.
     */
    public void setShadowDrawable(Drawable drawable, int overRange) {
        if (drawable == null) {
            throw new NullPointerException();
        }
        if (overRange <= 0) {
            throw new IllegalArgumentException("overRange <= 0");
        }
        shadowDrawable = drawable;
        shadowOverRange = overRange;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width_mode = MeasureSpec.getMode(widthMeasureSpec);
        int height_mode = MeasureSpec.getMode(heightMeasureSpec);
        // Both ranges are derived from the measured width, so a bounded width and height are
        // required.
        if (width_mode == MeasureSpec.UNSPECIFIED || height_mode == MeasureSpec.UNSPECIFIED) {
            throw new IllegalStateException("LeftRightSlidingLayout can not run at 'MeasureSpec.UNSPECIFIED' mode.");
        }
        // Children are re-read on every measure pass, so the menu and main fields stay null until
        // the first measure; close and the open methods check main for null for this reason.
        int childCount = getChildCount();
        if (childCount == 2) {
            left = getChildAt(0);
            right = null;
            main = getChildAt(1);
        } else if (childCount == 3) {
            left = getChildAt(0);
            right = getChildAt(1);
            main = getChildAt(2);
        } else {
            throw new IllegalStateException("LeftRightSlidingLayout can only has only 2 or 3 children.");
        }
        // Sets this layout's measured size from the specs; with EXACTLY or AT_MOST modes that is
        // the spec size, which the two ranges then use.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rangeLeft = (int) (getMeasuredWidth() * ratioLeft);
        rangeRight = (int) (getMeasuredWidth() * ratioRight);
        main.measure(widthMeasureSpec, heightMeasureSpec);
        // Menus are forced to exactly their range widths, so a fully opened left menu spans 0 to
        // rangeLeft.
        left.measure(MeasureSpec.makeMeasureSpec(rangeLeft, MeasureSpec.EXACTLY), heightMeasureSpec);
        if (right != null) {
            right.measure(MeasureSpec.makeMeasureSpec(rangeRight, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * When the bounds change, children are placed from status. Closed puts the left menu just off
     * the left edge and the right menu just past main's right edge, open-left puts main at the
     * left menu's width, and open-right puts main at -rangeRight. initShapes then reapplies the
     * matching transforms.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            if (status == 0) {
                left.layout(-left.getMeasuredWidth(), 0, 0, left.getMeasuredHeight());
                main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
                if (right != null) {
                    right.layout(main.getMeasuredWidth(), 0, main.getMeasuredWidth() + right.getMeasuredWidth(), right.getMeasuredHeight());
                }
            } else if (status == 1) {
                left.layout(0, 0, left.getMeasuredWidth(), left.getMeasuredHeight());
                main.layout(left.getMeasuredWidth(), 0, left.getMeasuredWidth() + main.getMeasuredWidth(), main.getMeasuredHeight());
                if (right != null) {
                    right.layout(main.getRight(), 0, main.getRight() + right.getMeasuredWidth(), right.getMeasuredHeight());
                }
            } else if (status == 2) {
                left.layout(-left.getMeasuredWidth() - rangeRight, 0, -rangeRight, left.getMeasuredHeight());
                main.layout(-rangeRight, 0, -rangeRight + main.getMeasuredWidth(), main.getMeasuredHeight());
                if (right != null) {
                    right.layout(main.getRight(), 0, main.getRight() + right.getMeasuredWidth(), right.getMeasuredHeight());
                }
            }
            initShapes();
        } else {
            // When the bounds are unchanged, each child is laid out at its current position, so a
            // layout request during a drag or slide does not snap main back.
            left.layout(left.getLeft(), left.getTop(), left.getRight(), left.getBottom());
            main.layout(main.getLeft(), main.getTop(), main.getRight(), main.getBottom());
            if (right != null) {
                right.layout(right.getLeft(), right.getTop(), right.getRight(), right.getBottom());
            }
        }
        // An open-right state with no right menu (for example after a child was removed) is reset
        // to closed, with transforms reset and listeners told.
        if (right == null) {
            if (status == 2) {
                left.layout(-left.getMeasuredWidth(), 0, 0, left.getMeasuredHeight());
                main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
                status = 0;
                initShapes();
                if (dragListener != null) {
                    dragListener.onClosed();
                }
            }
        }
    }

    /**
     * Applies the same transforms that onViewPositionChanged produces at percent 0 (closed) or
     * percent 1 (open), so a re-layout matches the look of a finished drag.
     */
    private void initShapes() {
        if (status == 0) {
            //init main
            ViewCompat.setScaleX(main, 1);
            ViewCompat.setScaleY(main, 1);
            int mainWidth = main.getWidth();
            ViewCompat.setTranslationX(main, 0);
            //init left
            float left_distance = rangeLeft * lrScaleRatio / 2 * 2;
            ViewCompat.setTranslationX(left, left_distance);
            ViewCompat.setScaleX(left, lrScaleRatio);
            ViewCompat.setScaleY(left, lrScaleRatio);
            ViewCompat.setAlpha(left, 0);
            //init right
            if (right != null) {
                float right_distance = rangeRight * lrScaleRatio / 2 * 2;
                ViewCompat.setTranslationX(right, -right_distance);
                ViewCompat.setScaleX(right, lrScaleRatio);
                ViewCompat.setScaleY(right, lrScaleRatio);
                ViewCompat.setAlpha(right, 0);
            }
            if (shadowDrawable != null) {
                int mainHeight = main.getHeight();
                float shadowLeft = -shadowOverRange;
                float shadowTop = -shadowOverRange;
                float shadowWidth = mainWidth + shadowOverRange * 2;
                float shadowHeight = mainHeight + shadowOverRange * 2;
                shadowDrawable.setBounds((int) shadowLeft, (int) shadowTop, (int) (shadowLeft + shadowWidth), (int) (shadowTop + shadowHeight));
            }
        } else if (status == 1) {
            float percent = 1;
            ViewCompat.setScaleX(main, 1 - mainScaleRatio * percent);
            ViewCompat.setScaleY(main, 1 - mainScaleRatio * percent);
            float mainWidth = main.getWidth();
            float trans = (mainScaleRatio * mainWidth / 2) * percent;
            ViewCompat.setTranslationX(main, -trans);

            ViewCompat.setTranslationX(left, 0);
            ViewCompat.setScaleX(left, 1);
            ViewCompat.setScaleY(left, 1);
            ViewCompat.setAlpha(left, 1);

            if (right != null) {
                float right_distance = rangeRight * lrScaleRatio / 2 * 2;
                ViewCompat.setTranslationX(right, -right_distance);
                ViewCompat.setScaleX(right, lrScaleRatio);
                ViewCompat.setScaleY(right, lrScaleRatio);
                ViewCompat.setAlpha(right, 0);
            }
            if (shadowDrawable != null) {
                int mainHeight = main.getHeight();
                float shadowWidth = mainWidth * (1 - mainScaleRatio * percent);
                float shadowHeight = mainHeight * (1 - mainScaleRatio * percent);
                // Equals the drag formula with left = rangeLeft, because the transX and
                // scaling-shrink terms cancel.
                float shadowLeft = rangeLeft - shadowOverRange;
                float shadowTop = (mainHeight - shadowHeight) / 2 - shadowOverRange;
                shadowWidth += shadowOverRange * 2;
                shadowHeight += shadowOverRange * 2;
                shadowDrawable.setBounds((int) shadowLeft, (int) shadowTop, (int) (shadowLeft + shadowWidth), (int) (shadowTop + shadowHeight));
            }
        } else if (status == 2) {
            float percent = 1;
            ViewCompat.setScaleX(main, 1 - mainScaleRatio * percent);
            ViewCompat.setScaleY(main, 1 - mainScaleRatio * percent);
            float mainWidth = main.getWidth();
            float trans = (mainScaleRatio * mainWidth / 2) * percent;
            ViewCompat.setTranslationX(main, trans);

            float left_distance = rangeLeft * lrScaleRatio / 2 * 2;
            ViewCompat.setTranslationX(left, left_distance);
            ViewCompat.setScaleX(left, lrScaleRatio);
            ViewCompat.setScaleY(left, lrScaleRatio);
            ViewCompat.setAlpha(left, 0);

            if (right != null) {
                ViewCompat.setTranslationX(right, 0);
                ViewCompat.setScaleX(right, 1);
                ViewCompat.setScaleY(right, 1);
                ViewCompat.setAlpha(right, 1);
            }
            if (shadowDrawable != null) {
                int mainHeight = main.getHeight();
                float shadowWidth = mainWidth * (1 - mainScaleRatio * percent);
                float shadowHeight = mainHeight * (1 - mainScaleRatio * percent);
                // Equals the drag formula with left = -rangeRight, giving -rangeRight plus twice
                // trans as main's visual left edge.
                float shadowLeft = -rangeRight + trans + (mainWidth - shadowWidth) / 2 - shadowOverRange;
                float shadowTop = (mainHeight - shadowHeight) / 2 - shadowOverRange;
                shadowWidth += shadowOverRange * 2;
                shadowHeight += shadowOverRange * 2;
                shadowDrawable.setBounds((int) shadowLeft, (int) shadowTop, (int) (shadowLeft + shadowWidth), (int) (shadowTop + shadowHeight));
            }
        }
    }

    /**
     * Start point of the current gesture; reset to the current point when the helper begins
     * intercepting on a move, so maxDragRange in onTouchEvent is measured from there.
     */
    private float mInitialMotionX;
    private float mInitialMotionY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        boolean interceptTap = false;
        int action = ev.getAction();
        // Each new gesture resets maxDragRange so that the tap check in onViewReleased applies
        // only to this touch.
        if (action == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            float y = ev.getY();
            mInitialMotionX = x;
            mInitialMotionY = y;
            maxDragRange = 0;
            //点击在main上才处理
            if (dragHelper.isViewUnder(main, (int) ev.getX(), (int) ev.getY())) {
                // While a menu is open, a down on main is intercepted so the gesture reaches
                // onTouchEvent and its release can close the menu instead of reaching main's
                // children.
                if (status != 0) {
                    //菜单打开状态下拦截main上的点击,交由onTouchEvent处理
                    //默认ViewGroup只要onInterceptTouchEvent的时候返回true,那么就不会向下传递event事件,否则反之
                    interceptTap = true;
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            float x = ev.getX();
            float y = ev.getY();
            float dx = Math.abs(x - mInitialMotionX);
            float dy = Math.abs(y - mInitialMotionY);
            //if ACTION_MOVE range exceeds 'touch slop', let the children handle this event
            if (dx > dragHelper.getTouchSlop() && dy > dx * 0.5f) {
                return false;
            }
        }
        boolean shouldInterceptTouchEvent;
        try {
            shouldInterceptTouchEvent = dragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            // An exception from the helper is logged and treated as not intercepting.
            LogManager.logE(LeftRightSlidingLayout.class, "internal bug in ViewDragHelper,this bug can be ignored in most cases.", e);
            shouldInterceptTouchEvent = false;
        }
        if (shouldInterceptTouchEvent) {
            if (action == MotionEvent.ACTION_MOVE) {
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
            }
        }
        return shouldInterceptTouchEvent || interceptTap;
    }

    /**
     * Always returns true except for a down outside main, so once a gesture is accepted every
     * later event reaches the helper.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);
        //DOWN事件只处理main上的touch,MOVE时记录最大拖动距离,CANCEL时不再视为点击
        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (!dragHelper.isViewUnder(main, (int) e.getX(), (int) e.getY())) {
                return false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(e.getX() - mInitialMotionX);
            float dy = Math.abs(e.getY() - mInitialMotionY);
            // The larger of the two axis distances is kept; for example, dx 2 and dy 5 records 5.
            float bigger = dx > dy ? dx : dy;
            if (bigger > maxDragRange) {
                maxDragRange = bigger;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // Pushes the distance past the tap limit, so a release the helper reports after a
            // cancel is decided by distance rather than treated as a tap.
            maxDragRange = clickIgnoreRange + 1;
        }
        try {
            dragHelper.processTouchEvent(e);
        } catch (ArrayIndexOutOfBoundsException e1) {
            LogManager.logE(LeftRightSlidingLayout.class, "internal bug in ViewDragHelper,this bug can be ignored in most cases.", e1);
        } catch (IllegalArgumentException e1) {
            LogManager.logE(LeftRightSlidingLayout.class, "internal bug in ViewDragHelper,this bug can be ignored in most cases.", e1);
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws every child except main, because drawChild below skips it.
        super.draw(canvas);
        if (shadowDrawable != null) {
            shadowDrawable.draw(canvas);
        }
        // Main is drawn last so it appears above the shadow.
        super.drawChild(canvas, main, getDrawingTime());
    }

    /**
     * Skipping main during the normal child pass lets draw paint it after the shadow.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == main) {
            return false;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    /**
     * 设置拖动状态监听者
     */
    public void setDragListener(DragListener l) {
        this.dragListener = l;
    }

    /**
     * {@link View#computeScroll}
     */
    public void computeScroll() {
        // Advances the slide started by smoothSlideViewTo; each step moves main and triggers
        // onViewPositionChanged, and another frame is scheduled while the helper reports it is
        // still settling.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 关闭菜单 {@link DragListener#onClosed()}
     */
    public void close() {
        // The slide starts even when status is already closed, so a partly dragged main is brought
        // back to 0.
        if (main != null) {
            if (dragHelper.smoothSlideViewTo(main, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
        // Status and the listener are updated when the slide starts, not when it ends, and the
        // listener is called only on an actual state change.
        if (status == 0) {
            return;
        }
        status = 0;
        if (dragListener != null) {
            dragListener.onClosed();
        }
    }

    /**
     * 打开左侧菜单 {@link DragListener#onOpenLeft()}
     */
    public void openLeft() {
        if (main != null) {
            // Target is rangeLeft, the position where main's left edge meets the fully opened left
            // menu.
            if (dragHelper.smoothSlideViewTo(main, rangeLeft, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
        if (status == 1) {
            return;
        }
        status = 1;
        if (dragListener != null) {
            dragListener.onOpenLeft();
        }
    }

    /**
     * 打开右侧菜单 {@link DragListener#onOpenRight()}
     */
    public void openRight() {
        if (main != null) {
            // With no right menu, nothing changes: no slide, no status update and no callback.
            if (right == null) {
                return;
            }
            // Target is -rangeRight, which exposes the right menu's full width.
            if (dragHelper.smoothSlideViewTo(main, -rangeRight, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
        if (status == 2) {
            return;
        }
        status = 2;
        if (dragListener != null) {
            dragListener.onOpenRight();
        }
    }

    /**
     * 菜单是否以完全关闭
     *
     * @return true - 菜单是完全关闭状态;false - 否则
     */
    public boolean isClosed() {
        // Reflects status, which close sets as soon as it is called, so this is true even while
        // the slide is still running.
        return status == 0;
    }

    /**
     * 左侧菜单是否以全部打开
     *
     * @return true- 左侧菜单是全部打开状态;false - 否则
     */
    public boolean isOpenLeft() {
        return status == 1;
    }

    /**
     * 右侧侧菜单是否以全部打开
     *
     * @return true- 右侧菜单是全部打开状态;false - 否则
     */
    public boolean isOpenRight() {
        return status == 2;
    }

    /**
     * 用于监听菜单状态变化
     */
    public interface DragListener {
        /**
         * 菜单已被关闭
         *
         * @see LeftRightSlidingLayout#close()
         */
        void onClosed();

        /**
         * 左侧菜单已被打开
         *
         * @see LeftRightSlidingLayout#openLeft()
         */
        void onOpenLeft();

        /**
         * 右侧菜单已被打开
         *
         * @see LeftRightSlidingLayout#openRight()
         */
        void onOpenRight();
    }
}
