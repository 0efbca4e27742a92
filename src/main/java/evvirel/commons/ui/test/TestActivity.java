/*
 * Shows a test screen whose list is filled by the loader registered under id 0 and refreshed
 * through a swipe layout that works from both ends. Push messaging is enabled when the screen is
 * created. A pull from the top forces a reload. A pull from the bottom asks for the next page.
 * Each successful result replaces the adapter's data and decides whether to stop the spinner and
 * where to scroll.
 */
package evvirel.commons.ui.test;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.umeng.message.PushAgent;

import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericAppCompatActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.recyclerview.RecyclerAdapter;
import evvirel.commons.ui.recyclerview.RecyclerDataHolder;
import evvirel.commons.ui.swipyrefresh.SwipyRefreshLayout;
import evvirel.commons.ui.swipyrefresh.SwipyRefreshLayoutDirection;

public class TestActivity extends GenericAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(com.tordalia.vfleet.R.layout.activity_test);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();
		Toolbar toolbar = (Toolbar) findViewById(com.tordalia.vfleet.R.id.toolbar);
		toolbar.setNavigationIcon(com.tordalia.vfleet.R.drawable.top_bar_compose_normal);
		toolbar.setSubtitle("测试界面");
		setSupportActionBar(toolbar);
		final SwipyRefreshLayout refresher = (SwipyRefreshLayout) findViewById(com.tordalia.vfleet.R.id.swipy_refresher);
		final RecyclerView recycler = (RecyclerView) findViewById(com.tordalia.vfleet.R.id.recycler);
		final RecyclerAdapter adapter = new RecyclerAdapter(this);
		recycler.setAdapter(adapter);
		// The spinner is switched on before the first load starts. The swipe listener is attached
		// only inside the posted runnable, so swipes before that runnable runs trigger nothing.
		refresher.setRefreshing(true);
		refresher.post(new Runnable() {

			@Override
			public void run() {
				// toggle the indicator once laid out so it actually shows
				if (refresher.isRefreshing()) {
					refresher.setRefreshing(false);
					refresher.setRefreshing(true);
				}
				refresher.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(SwipyRefreshLayoutDirection direction) {
						if (direction == SwipyRefreshLayoutDirection.TOP) {
							((TestLoader) getSupportLoaderManager().getLoader(0)).forceRefresh();
						} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
							// The cast relies on initLoader below having registered a TestLoader
							// under id 0 during onCreate.
							TestLoader loader = (TestLoader) getSupportLoaderManager().getLoader(0);
							// If a load is already running, no new page is requested and the
							// spinner stays on until that load reports. When every page is loaded,
							// the spinner is cleared here, because no result will arrive to clear
							// it.
							if (!loader.isLoading()) {
								if (loader.isLoadedAll()) {
									refresher.setRefreshing(false);
									return;
								}
								loader.forcePageLoad();
							}
						}
					}
				});
			}
		});
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recycler.setLayoutManager(layoutManager);
		getSupportLoaderManager().initLoader(0, null,
				new BaseLoaderCallbacks<List<RecyclerDataHolder>>() {

					@Override
					public Loader<LoaderResult<List<RecyclerDataHolder>>> onCreateLoader(int id,
							Bundle args) {
						return new TestLoader(TestActivity.this);
					}

					@Override
					protected void onLoadSuccess(
							Loader<LoaderResult<List<RecyclerDataHolder>>> loader,
							List<RecyclerDataHolder> data, boolean fromServer) {
						// The spinner is cleared only once the loader no longer reports a refresh
						// in progress.
						if (!((TestLoader) loader).isRefreshing()) {
							refresher.setRefreshing(false);
						}
						// Both positions are read before setDataHolders, so they describe the old
						// list. For example, with 20 old items and item 19 visible, the list then
						// scrolls to position 20, the first appended item.
						int lastVisPosition = layoutManager.findLastVisibleItemPosition();
						int lastPosition = layoutManager.getItemCount();
						adapter.setDataHolders(data);
						// Results from the server scroll the list back to the top.
						if (fromServer) {
							recycler.smoothScrollToPosition(0);
						} else {
							// keep following the end of the list when it was already in view
							if (lastVisPosition == lastPosition - 1) {
								recycler.scrollToPosition(lastPosition);
							}
						}
					}

					@Override
					protected void onLoadFailure(
							Loader<LoaderResult<List<RecyclerDataHolder>>> loader, Exception e,
							boolean fromServer) {
						// Failures follow the same spinner rule, and the adapter keeps its
						// previous data.
						if (!((TestLoader) loader).isRefreshing()) {
							refresher.setRefreshing(false);
						}
					}
				});
	}
}
