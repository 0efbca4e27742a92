/*
 * Lets a ViewPager loop by showing two more pages than the real adapter and forwarding every call
 * with its position mapped to the real one. LoopViewPager.toRealPosition maps inner positions to
 * real ones, and toInnerPosition maps back. With boundary caching on, the objects of the first and
 * last real pages are parked in mToDestroy instead of destroyed. The twin page at the other end
 * can then take them back in instantiateItem without rebuilding them.
 */
package com.tordalia.app.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps the adapter of a LoopViewPager: inner page 0 shows the last real page and inner page
 * count-1 the first one, so swiping past either end wraps around. Inner page p is real page
 * (p - 1) mod realCount; real page r is inner page r + 1. An empty adapter gives no pages.
 */
public class LoopPagerAdapterWrapper extends PagerAdapter {

	private final PagerAdapter mAdapter;
	/** Boundary pages kept instead of destroyed while boundary caching is on, by inner position. */
	private SparseArray<Object> mToDestroy = new SparseArray<Object>();
	private boolean mBoundaryCaching;

	public LoopPagerAdapterWrapper(PagerAdapter adapter) {
		this.mAdapter = adapter;
	}

	public void setBoundaryCaching(boolean flag) {
		mBoundaryCaching = flag;
	}

	@Override
	public void notifyDataSetChanged() {
		// Parked boundary pages may no longer match the data, so they are dropped; they are
		// forgotten, not passed to the real adapter's destroyItem.
		mToDestroy = new SparseArray<Object>();
		super.notifyDataSetChanged();
	}

	public int toRealPosition(int position) {
		int n = getRealCount();
		// An empty adapter maps every position to 0 instead of calling the mapping with a count of
		// 0.
		return n == 0 ? 0 : LoopViewPager.toRealPosition(position, n);
	}

	public int toInnerPosition(int realPosition) {
		return realPosition + 1;
	}

	@Override
	public int getCount() {
		int realCount = getRealCount();
		// One copy is added at each end: 3 real pages give 5 inner pages, showing real 2, 0, 1, 2,
		// 0.
		return realCount == 0 ? 0 : realCount + 2;
	}

	public int getRealCount() {
		return mAdapter.getCount();
	}

	public PagerAdapter getRealAdapter() {
		return mAdapter;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mBoundaryCaching) {
			// A parked object is handed back only at the inner position it was parked from, and is
			// removed so it is never returned twice.
			Object cached = mToDestroy.get(position);
			if (cached != null) {
				mToDestroy.remove(position);
				return cached;
			}
		}
		return mAdapter.instantiateItem(container, toRealPosition(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The first and last real pages have a twin at the other end; with caching on they stay.
		if (mBoundaryCaching && (position == 1 || position == getRealCount())) {
			mToDestroy.put(position, object);
		} else {
			mAdapter.destroyItem(container, toRealPosition(position), object);
		}
	}

	@Override
	public void startUpdate(ViewGroup container) {
		mAdapter.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		mAdapter.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return mAdapter.isViewFromObject(view, object);
	}

	@Override
	public Parcelable saveState() {
		return mAdapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		mAdapter.restoreState(state, loader);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The real adapter sees only real positions: with 3 pages, inner page 4 is reported as
		// real page 0.
		mAdapter.setPrimaryItem(container, toRealPosition(position), object);
	}
}
