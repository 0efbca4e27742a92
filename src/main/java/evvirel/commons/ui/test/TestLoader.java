/*
 * The main thread records what to load in onForceLoad; loadInBackground reads that snapshot and
 * builds a fresh list on the worker thread; deliverResult, back on the main thread, adopts the
 * list and moves the page count on. TestActivity reads isLoading, isRefreshing and isLoadedAll to
 * decide whether to ask for another page.
 */
package evvirel.commons.ui.test;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.recyclerview.RecyclerDataHolder;

/**
 * Pages of numbered sample rows for the library's test screen: PAGE_SIZE rows a page,
 * PAGE_COUNT pages in all. The first load and forceRefresh start again from page one and report
 * fromServer=true; forcePageLoad appends the next page and reports fromServer=false.
 * It loads LoaderResult<List<RecyclerDataHolder>>; the superclass is raw because TestActivity casts
 * getLoader(0), a Loader<Object>, to this class.
 */
@SuppressWarnings("rawtypes")
public class TestLoader extends AsyncTaskLoader {

	static final int PAGE_SIZE = 20;
	static final int PAGE_COUNT = 3;

	private List<RecyclerDataHolder> rows = new ArrayList<RecyclerDataHolder>();
	/** Pages already in rows. */
	private int pagesLoaded;
	private boolean loading;
	private boolean refreshing;
	/** Set on the main thread before each load, read by loadInBackground. */
	private volatile boolean loadRefresh;
	private volatile List<RecyclerDataHolder> loadBase;
	private volatile int loadPage;

	public TestLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		// Only the first start loads; later starts keep the rows already delivered.
		if (pagesLoaded == 0) {
			forceRefresh();
		}
	}

	/** Reloads from the first page. */
	public void forceRefresh() {
		refreshing = true;
		forceLoad();
	}

	/** Loads the next page after the ones shown. */
	public void forcePageLoad() {
		forceLoad();
	}

	@Override
	protected void onForceLoad() {
		loading = true;
		// Copied into the volatile fields here, so the background thread never reads refreshing,
		// pagesLoaded or rows directly.
		loadRefresh = refreshing;
		// E.g. with two pages shown a page load asks for page index 2, which holds rows 41 to 60.
		loadPage = refreshing ? 0 : pagesLoaded;
		loadBase = rows;
		super.onForceLoad();
	}

	@Override
	public LoaderResult<List<RecyclerDataHolder>> loadInBackground() {
		boolean refresh = loadRefresh;
		int page = loadPage;
		// each load builds its own list, so a cancelled load never touches the shown one
		List<RecyclerDataHolder> list = refresh ? new ArrayList<RecyclerDataHolder>()
				: new ArrayList<RecyclerDataHolder>(loadBase);
		// Past the last page nothing is added and the result is just a copy of the current rows.
		if (page < PAGE_COUNT) {
			for (int i = 1; i <= PAGE_SIZE; i++) {
				// Numbers run on across pages: page index 1 gives "Test row 21" to "Test row 40".
				list.add(new TextDataHolder("Test row " + (page * PAGE_SIZE + i)));
			}
		}
		return new LoaderResult<List<RecyclerDataHolder>>(list, null, refresh);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void deliverResult(Object data) {
		LoaderResult<List<RecyclerDataHolder>> result = (LoaderResult<List<RecyclerDataHolder>>) data;
		// A null result or null data leaves rows and pagesLoaded as they were, but still clears
		// loading below.
		if (result != null && result.getData() != null) {
			rows = result.getData();
			// Capped at PAGE_COUNT, so extra page loads after the last one keep isLoadedAll true
			// and never push the count past 3.
			pagesLoaded = Math.min(loadPage + 1, PAGE_COUNT);
		}
		loading = false;
		// Only a refresh clears refreshing; a page load delivered meanwhile leaves a pending
		// refresh flag set.
		if (loadRefresh) {
			refreshing = false;
		}
		super.deliverResult(result);
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isLoadedAll() {
		return pagesLoaded >= PAGE_COUNT;
	}

	/**
	 * All instances share one class, so every sample row has the same view type and can reuse any
	 * other's TextView.
	 */
	static class TextDataHolder extends RecyclerDataHolder {

		private final String text;

		TextDataHolder(String text) {
			this.text = text;
		}

		@Override
		public View onCreateView(Context context, ViewGroup parent) {
			TextView view = new TextView(context);
			// 16dp of padding on every side, e.g. 32px at density 2.0.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad, pad, pad);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return view;
		}

		@Override
		public void onBindView(Context context, int position, View view) {
			((TextView) view).setText(text);
		}
	}
}
