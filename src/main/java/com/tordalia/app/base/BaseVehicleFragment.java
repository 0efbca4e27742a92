/*
 * Base fragment for a paged vehicle list with pull-to-refresh and a search box. The list runs in
 * one of two modes held in listMode: 1 loads the full list through getData, and 0 filters by
 * searchText through search. The search button, pull-to-refresh, reaching the last item and the
 * first load in initParam all call the method for the current mode. The base getData and search
 * only clear the adapter when pageNo is 0, so a subclass makes the actual request and passes the
 * result to uiSuccess, which updates pageNo and pages from the response. getNext blocks further
 * scroll loads until uiFinish marks the previous request done.
 */
package com.tordalia.app.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.tordalia.app.adapter.MatchVehicleListAdapter;
import com.tordalia.app.bean.MatchVehicleBean;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.view.MyFootView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class BaseVehicleFragment extends BaseFragment {

	/**
	 * Zero-based page index; pages holds the total page count from the last response.
	 */
	protected int pageNo;
	protected int pages;

	/**
	 * 是否立即进行滚动加载
	 */
	protected boolean getNext;

	public EditText editText;
	public Button button;

	protected String searchText = "";
	/**
	 * Starts at 1, so the first load in initParam fetches the full list.
	 */
	protected int listMode = 1;

	private MatchVehicleListAdapter mAdapter;
	private PullToRefreshListView listView;
	protected MyFootView mFootView;
	private InputMethodManager imm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vehicle_match, null);

		listView = (PullToRefreshListView) view.findViewById(R.id.recentused);
		editText = (EditText) view.findViewById(R.id.searchcorpvehicletext);
		button = (Button) view.findViewById(R.id.searchcorpvehiclebtn);
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		return view;
	}

	/**
	 * Must be called after onCreateView, because it uses the button and listView found there.
	 */
	protected void initParam() {
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A new query always restarts at the first page, so clearData empties the old
				// results.
				pageNo = 0;
				searchText = editText.getText().toString();

				// An empty box switches back to the full list; otherwise the search runs and the
				// soft keyboard is hidden.
				if (TextUtils.isEmpty(searchText)) {
					listMode = 1;
					getData();
				} else {
					listMode = 0;
					search();
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

			}
		});

		mAdapter = new MatchVehicleListAdapter(getActivity());

		mFootView = new MyFootView(getActivity());

		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				showDialog(parent, view, position, id);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reloads the first page of whichever list is shown.
				pageNo = 0;
				if (listMode == 0) {
					search();
				} else {
					getData();
				}
			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Loads the next page only when one remains and no load is in flight. For example,
				// with pages = 3, pageNo 0 and 1 move on to the next page, and pageNo 2 stops.
				// getNext is false by default and only becomes true in uiFinish, so this cannot
				// fire before the first request completes.
				if (pageNo < pages - 1 && getNext == true) {
					getNext = false;
					pageNo++;
					if (listMode == 0) {
						search();
					} else {
						getData();
					}
				}
			}
		});

		// Initial load, using whichever mode listMode currently holds.
		if (listMode == 0) {
			search();
		} else {
			getData();
		}

	}

	protected void getData() {
		clearData();
	}

	protected void search() {
		clearData();
	}

	public void clearData() {
		// Later pages are added to the end, so only a first-page load empties the list and puts
		// the footer into its loading state.
		if (pageNo == 0) {
			mAdapter.getData().clear();
			mAdapter.notifyDataSetChanged();
			mFootView.showGetingProgress();
		}
	}

	public void showDialog(AdapterView<?> parent, View view, int position, long id) {

	}

	public void uiSuccess(NetMessageInfo netMessageInfo,
			List<MatchVehicleBean.MatchVehicle> matchVehicleBean) {
		// The server's page number replaces the local one, so the clear below follows the page the
		// response reports.
		pageNo = ((OFBaseBean) netMessageInfo.responsebean).pageNo;
		pages = ((OFBaseBean) netMessageInfo.responsebean).pages;
		if (pageNo == 0) {
			mAdapter.getData().clear();
		}

		for (MatchVehicleBean.MatchVehicle matchvehicle : matchVehicleBean) {
			mAdapter.getData().add(matchvehicle);
		}
		// Shows no_data for an empty result unless it is the last page. For example, pages = 0 and
		// pageNo = 0 gives 1 != 0, so an empty list shows the toast, while an empty page with
		// pageNo + 1 == pages shows nothing.
		if (pageNo + 1 != pages) {
			if (matchVehicleBean.isEmpty()) {
				Toast.makeText(getActivity(), R.string.no_data,
						Toast.LENGTH_SHORT).show();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	public void uiError(NetMessageInfo netMessageInfo) {
		if ("bindDriverVehicle".equals(netMessageInfo.threadName)
				|| "unbindDriverVehicle".equals(netMessageInfo.threadName)) {
			Toast.makeText(getActivity(),
					netMessageInfo.responsebean.resultNote, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(getActivity(),
					netMessageInfo.responsebean.resultNote, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void uiFailure(NetMessageInfo netMessageInfo) {
	}

	@Override
	public void uiFinish(NetMessageInfo netMessageInfo) {
		super.uiFinish(netMessageInfo);
		listView.onRefreshComplete();
		// Turns scroll loading back on now that the request has ended, whatever its outcome.
		getNext = true;
	}

}
