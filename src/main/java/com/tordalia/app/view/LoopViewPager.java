/*
 * Wraps the caller's adapter in LoopPagerAdapterWrapper so paging wraps from the last page to the
 * first and back, and can advance pages on a timer. Public positions are real indices; the wrapper
 * adds a boundary page at each end, and the internal listener jumps without animation to the
 * matching real page whenever the pager rests on one. Outer listeners receive real positions only.
 * Auto-scroll runs as delayed messages on handler H: touch down pauses it, release restarts it
 * while autoScroll is set, and detaching clears it.
 */
package com.tordalia.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LoopViewPager  extends ViewPager {
    private static final boolean DEFAULT_BOUNDARY_CASHING = false;
    private static final int DEFAULT_INTERNAL_IM_MILLIS = 5000;//轮播时间间隔
    private static final int MSG_AUTO_SCROLL = 0;//用于轮播的消息标识

    private boolean mBoundaryCaching = DEFAULT_BOUNDARY_CASHING;
    ViewPager.OnPageChangeListener mOuterPageChangeListener;
    private LoopPagerAdapterWrapper mAdapter;

    private H handler;
    private int intervalInMillis;
    private boolean autoScroll = false;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * @param position 被转化成真实position的position
     * @param realCount viewpager中实际的条目数
     * @return 真实position
     */
    public static int toRealPosition(int position, int realCount){
        // Inner page 0 maps to the last real page and the rest shift down by one. Example with
        // realCount 3: inner 0 gives -1 + 3 = 2, inner 1 gives 0, and inner 4 gives 3 % 3 = 0.
        position = position - 1;
        if (position < 0){
            position+=realCount;
        }else {
            position %= realCount;
        }
        return position;
    }

    public void setBoundaryCaching(boolean boundaryCaching){
        this.mBoundaryCaching=boundaryCaching;
        // The flag is also stored so that setAdapter applies it to wrappers created later.
        if(mAdapter!=null) mAdapter.setBoundaryCaching(boundaryCaching);
        /*
        这个boolean标识在首尾是否保存view的缓存
         */
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Every call creates a new wrapper. The jump to real page 0 afterwards starts on the first
        // real page, not on a boundary copy.
        mAdapter = new LoopPagerAdapterWrapper(adapter);
        mAdapter.setBoundaryCaching(mBoundaryCaching);
        super.setAdapter(mAdapter);
        setCurrentItem(0,false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter, not the wrapper, or null before any setAdapter.
        return mAdapter != null ? mAdapter.getRealAdapter() : mAdapter;
    }

    @Override
    public int getCurrentItem() {
        return mAdapter != null ? mAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item) {
        // Scrolls smoothly and only when the real target differs from the current real page.
        if(getCurrentItem()!=item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Converts the real index to a wrapper index, so setAdapter must run first.
        super.setCurrentItem(mAdapter.toInnerPosition(item), smoothScroll);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // The listener is only stored; the internal listener forwards translated events to it.
        mOuterPageChangeListener = listener;
    }

    private void init() {
        // Registered through super, because the override above would only store it as the outer
        // listener.
        super.setOnPageChangeListener(onPageChangeListener);
        handler = new H();
    }

    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        // Remembered between callbacks, so a boundary jump needs two callbacks in a row with
        // offset 0.
        private float mPreviousOffset = -1;
        private float mPreviousPosition = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mAdapter != null) {
                int realPosition = mAdapter.toRealPosition(position);

                if (positionOffset == 0 && mPreviousOffset == 0
                        && (position == 0 || position == mAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }

                position = realPosition;
            }

            mPreviousOffset = positionOffset;
            if (mOuterPageChangeListener != null) {
                // While scrolling from the last real page into the boundary copy of the first, no
                // fractional offset is passed on: past halfway the outer listener sees page 0, and
                // before that it sees the last page.
                if (position != mAdapter.getRealCount() - 1) {
                    mOuterPageChangeListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                } else {
                    if (positionOffset > .5) {
                        mOuterPageChangeListener.onPageScrolled(0, 0, 0);
                    } else {
                        mOuterPageChangeListener.onPageScrolled(position, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            int realPosition = mAdapter.toRealPosition(position);
            // Forwards only changes of the real position. Example with 3 real pages: arriving on
            // inner 4 reports real 0, and the jump to inner 1 that follows is also real 0, so it
            // is not reported again.
            if (mPreviousPosition != realPosition) {
                mPreviousPosition = realPosition;
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mAdapter != null) {
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = mAdapter.toRealPosition(position);
                // When scrolling settles on a boundary page, jumps without animation to the real
                // page it copies.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && (position == 0 || position == mAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition,false);
                }
            }
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)){
            case MotionEvent.ACTION_DOWN://按下后停止轮播
                handler.removeMessages(MSG_AUTO_SCROLL);
                break;
            case MotionEvent.ACTION_UP://松开手后解除按下状态
            case MotionEvent.ACTION_CANCEL:
                if(autoScroll){
                    // Restarts only if an earlier start set autoScroll; stopAutoScroll clears it,
                    // so release then leaves the pager still.
                    startAutoScroll();
                }
                break;

        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending ticks so the handler no longer pages a detached view.
        handler.removeMessages(MSG_AUTO_SCROLL);
        //监听回收
    }

    public void startAutoScroll(){//开始轮播(手动控制自动轮播与停止)
        // Uses the interval from setInterval or a start call, falling back to 5000 ms while it is
        // 0.
        startAutoScroll( intervalInMillis!=0?intervalInMillis:DEFAULT_INTERNAL_IM_MILLIS ,true);
    }

    public void startAutoScroll(int intervalInMillis,boolean autoScroll) {//开始轮播(手动控制自动轮播与停止)
        //getCount()>3 why? 只有一条轮播时没必要进行自动轮播; getCount also counts the wrapper's two boundary pages
        if(autoScroll&&getCount()>3){
            this.intervalInMillis = intervalInMillis;
            this.autoScroll = autoScroll;
            handler.removeMessages(MSG_AUTO_SCROLL);
            handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, intervalInMillis);
        }
    }

    public void startAutoScroll(int intervalInMillis){//开始轮播
        // A zero or negative interval is ignored.
        if(intervalInMillis>0) {
            startAutoScroll(intervalInMillis, true);
        }
    }

    public void stopAutoScroll(){//停止轮播
        this.autoScroll = false;
        handler.removeMessages(MSG_AUTO_SCROLL);
    }

    public void setInterval(int intervalInMillis){//设置轮播时间间隔
        // Takes effect when the next tick is scheduled; a message already queued keeps its old
        // delay.
        this.intervalInMillis = intervalInMillis;
    }

    private int getCount(){
        return mAdapter!=null?mAdapter.getCount():0;
    }

    private class H extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_AUTO_SCROLL:

                    // Moves one real page forward, then queues the next tick, so the loop runs
                    // until its messages are removed.
                    setCurrentItem(getCurrentItem()+1);
                    sendEmptyMessageDelayed(MSG_AUTO_SCROLL,intervalInMillis);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
