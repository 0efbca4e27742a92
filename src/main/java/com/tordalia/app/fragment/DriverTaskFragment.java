/*
 * Shows a paged, pull-to-refresh list of vehicle orders for the task type given in the "taskType"
 * argument. A request for page 0 is sent on first display, on pull-down and on each
 * DriverTaskEvent delivered through EventBus. Reaching the last visible item asks for the next
 * page while one remains. uiSuccess replaces the list when the response is page 0, appends
 * otherwise, and then sets the footer. On failure or error the page counter steps back, so that
 * page can be requested again, and tapping a row opens the order detail for its orderId.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordalia.app.activity.MyTaskDetailActivity;
import com.tordalia.app.adapter.VehicleOrderItemAdapter;
import com.tordalia.app.base.BaseFragment;
import com.tordalia.app.bean.DriverTaskEvent;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.bean.VehicleOrderListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.view.MyFootView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DriverTaskFragment extends BaseFragment {
    /**
     * Last requested page, zero-based; it moves forward on scroll and back on failure or error.
     */
    private int                            pageNo    = 0;
    /**
     * Page count from the latest response; it stays zero until a reply arrives, which stops
     * onLastItemVisible from paging.
     */
    private int                            totalPages = 0;
    private int                            taskType  = 0;
    private PullToRefreshListView          pListview;
    private MyFootView                     mFootView;
    private VehicleOrderItemAdapter        mItemAdapter;
    private VehicleOrderListBean.VehicleOrderBean vehicleOrderBean;
    private VehicleOrderListBean           vehicleOrderListBean; 
    /**
     * Orders accumulated across pages, created on the first page-0 response; row taps index into
     * it.
     */
    private ArrayList<VehicleOrderListBean.VehicleOrderBean> vehicleOrderList;


    @Override
    public void onAttach(Activity activity) {
        // The arguments must hold "taskType", as set by getInstance. Registering here pairs with
        // the unregister in onDestroy and lets the event handler below receive events.
        taskType = this.getArguments().getInt("taskType");
        EventBus.getDefault().register(this);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_driver_task,
                container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        pListview = (PullToRefreshListView) rootView.findViewById(R.id.pListview);
        mFootView = (MyFootView) rootView.findViewById(R.id.container_footView);
        
    }
    
    public static DriverTaskFragment getInstance(int taskType){
    	DriverTaskFragment f = new DriverTaskFragment();
    	Bundle bundle = new Bundle();
    	bundle.putInt("taskType", taskType);
    	f.setArguments(bundle);
    	
    	return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        setListener();
    }
    
    @Override
    public void onDestroy() {
    	 EventBus.getDefault().unregister(this);
    	super.onDestroy();
    }
    
    /**
     * EventBus calls this on the main thread; the list restarts from page 0, and the page-0 reply
     * replaces the rows.
     */
    public void onEventMainThread(DriverTaskEvent driverTaskEvent){
    	pageNo = 0;
    	requestTaskList(pageNo,String.valueOf(taskType));
    }

    private void initData() {
        mItemAdapter = new VehicleOrderItemAdapter(this.getActivity());
        pListview.setAdapter(mItemAdapter);
        requestTaskList(pageNo,String.valueOf(taskType));
    }
    
    /**
     * reqIndex is the zero-based page and flag is the task type as text; the reply comes back to
     * uiSuccess under the name "vehicleOrderListForApp".
     */
    public void requestTaskList(int reqIndex,String flag){
    	netPost("vehicleOrderListForApp",
                PackagePostData.vehicleOrderListForAppFromNet(reqIndex, flag), VehicleOrderListBean.class);
    
    }

    private void setListener() {
    	pListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // The tapped position is shifted down by one to get the index into
                // vehicleOrderList.
                changeToDetail(taskType,position-1);
			}
		});
   
        pListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 0;
                requestTaskList(pageNo,String.valueOf(taskType));
            }
        });
        
        pListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
	             // With pages = 3, the valid indexes are 0, 1 and 2: from pageNo 1 the next call
	             // moves to 2, and at 2 nothing is requested.
	             if(pageNo < totalPages-1){
	                 mFootView.showGetingProgress();
	                 pageNo++;
	                 requestTaskList(pageNo,String.valueOf(taskType));
	             }
			}
		});
    }

    protected void changeToDetail(int flag ,int position){
    	Intent intent = new Intent();
    	vehicleOrderBean = vehicleOrderList.get(position);
    	intent.putExtra("orderId", vehicleOrderBean.orderId);
    	intent.setClass(getActivity(), MyTaskDetailActivity.class);
    	startActivity(intent);
    }
    
    @Override
    public void uiSuccess(NetMessageInfo msg) {
    	super.uiSuccess(msg);
        if ("vehicleOrderListForApp".equals(msg.threadName)) {
        	vehicleOrderListBean = (VehicleOrderListBean)msg.responsebean;
        	totalPages = vehicleOrderListBean.pages;
        	// The reset depends on the page number in the response, not on pageNo, so a page-0
        	// reply always replaces the list.
        	if(vehicleOrderListBean.pageNo == 0){
        		if(vehicleOrderList == null){
    				vehicleOrderList = new ArrayList<VehicleOrderListBean.VehicleOrderBean>();
    			}
    			vehicleOrderList.clear();
            }
        	vehicleOrderList.addAll(vehicleOrderListBean.detail.orderList);
        	mItemAdapter.setDataSource(vehicleOrderList);
        }
        // On the last page the footer is hidden, an empty page shows the no-data text, and any
        // other page invites more scrolling; for example, pages = 1 with pageNo 0 hides it.
        if (pageNo+1 == totalPages) {
            mFootView.setVisibility(View.GONE);
        }else if(vehicleOrderListBean!=null &&vehicleOrderListBean.detail.orderList.size() == 0){//如果是0条数据，直接变成FinishText
            if(mFootView.getVisibility() == View.GONE){
                mFootView.setVisibility(View.VISIBLE);
            }
            mFootView.showGetOverText(getString(R.string.no_message_data));
        }else {
            if(mFootView.getVisibility() == View.GONE){
                mFootView.setVisibility(View.VISIBLE);
            }
            mFootView.showGetOverText(getString(R.string.smooth_more_data));
        }
    }

    @Override
    public void uiFinish(NetMessageInfo msg) {
    	if ("vehicleOrderListForApp".equals(msg.threadName)) {
    		// Ends the pull-to-refresh animation for the list request whatever its outcome.
    		pListview.onRefreshComplete();
		}
        super.uiFinish(msg);
    }

    @Override
    public void uiFailure(NetMessageInfo msg) {
        // A next page that failed is asked for again on the next scroll.
        if (pageNo > 0) pageNo--;
        super.uiFailure(msg);
    }

	@Override
	public void uiError(NetMessageInfo msg) {
		// The footer shows the result note from the error response, and the page counter steps
		// back as on failure.
		mFootView.showGetOverText(((OFBaseBean)msg.responsebean).resultNote);
		if (pageNo > 0) pageNo--;
		super.uiError(msg);
	}
}
