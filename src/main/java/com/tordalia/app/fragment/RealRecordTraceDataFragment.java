/*
 * Shows one vehicle's trip segments for a single day, with fuel, mileage and average-fuel totals,
 * and lets the user change the day or narrow the time window. The host
 * LocationCarInfoSildeActivity supplies the vehicle id, brand name and vehicle bean. initData
 * builds the pickers and adapter and requests the whole current day. Each day or time change
 * rewrites the shared today field and the start and end labels, then calls
 * trackSegmentListWithTimeFromNet; uiSuccess and uiError read the reply as a
 * TrackSegmentListWithTimeBean and refresh the totals and list. Tapping a segment, or the track
 * layout for the whole day, opens ShowTraceSegActivity with that time span.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.activity.LocationCarInfoSildeActivity;
import com.tordalia.app.activity.ShowTraceSegActivity;
import com.tordalia.app.adapter.RecordHistoryTracesAdapter;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseFragment;
import com.tordalia.app.bean.CorpDeptVehicleListV1Bean;
import com.tordalia.app.bean.RecordTraceEvent;
import com.tordalia.app.bean.TrackSegmentListWithTimeBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.CircleBitmapDisplayer;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.app.view.MyFootView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFDatePicker;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Lifecycle order matters: onAttach keeps the host and registers for events, onCreateView reads
 * objId and binds views, and onActivityCreated sends the first request before wiring listeners.
 */
public class RealRecordTraceDataFragment extends BaseFragment implements View.OnClickListener{

    public final static String MAP_VIEW = "mapView";
    public final static String DATA_VIEW = "dataView";
    
    // 1.定义缓冲数组
    private ArrayList<TrackSegmentListWithTimeBean.SegBean> traceListDatas;
    // 2.定义适配器
    private RecordHistoryTracesAdapter traceAdapter;

    /**
     * Two time-only pickers set the window and one date picker sets the day; all are created in
     * initData before any listener is attached.
     */
    private OFDatePicker mStarttimePicker, mEndtimePicker, mCurDatePicker;
    private TextView btn_reset;
    private LinearLayout btn_curDay;
    private View btn_preDay, btn_nextDay;
    /**
     * Appended to a yyyy-MM-dd day to form the whole-day request span, 00:00:00 through 23:59:59.
     */
    public static  final String TIME_START_MIN = " 00:00:00";
    public static  final String TIME_END_MIN = " 23:59:59";
    private Calendar calendar; // 用来装日期的
    /**
     * Kept one day either side of today and shifted in step with it.
     */
    private String lastDay; // 前一天
    private String nextDay; // 后一天
    /**
     * Day being shown, as yyyy-MM-dd; every request and the whole-day track link build their span
     * from it.
     */
    private String today;
    private SimpleDateFormat formater;

    /**
     * Default labels for the time window; a picked HH:mm gets :00 or :59 added when sent.
     */
    public static  final String STARTTIME = "00:00";
    public static  final String ENDTIME = "23:59";
    private ListView vListView;
    private TextView txt_startTime, txt_endTime, txt_curDay;
    private View trackLayout;
    /**
     * Brand name from the host, shown as the car name and passed to ShowTraceSegActivity.
     */
    String title;
    private MyFootView footView;
    private ImageView mCarLogo;
    public String type;
    private ImageView vCarLogo;
    private TextView vCarName;
    private TextView vDayOid;
    private TextView vDayKilo;
    private TextView vAverageOil;
    
    /**
     * Set by a cast in onAttach, so attaching to any other activity throws ClassCastException
     * there.
     */
    private LocationCarInfoSildeActivity locationTabActivity;
    /**
     * Vehicle id; every request and every track intent carries it.
     */
    private String objId;
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	 locationTabActivity=(LocationCarInfoSildeActivity) activity;
    	 // Registration is undone in onDestroy; it lets onEventMainThread receive
    	 // RecordTraceEvent.
    	 EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_trace_data, null);
        // Read before initData runs, so objId is set before the first request is packed.
        objId = locationTabActivity.getObjId();
        initView(view);
        return view;
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs before setListener, so the adapter, pickers and first request exist before
		// any click can reach them.
		initData();
		setListener();
	}


    private void initView(View view) {
        vListView = (ListView) view.findViewById(R.id.real_trace_data_listview);
        txt_startTime =  (TextView) view.findViewById(R.id.txt_timestart);
        txt_endTime =(TextView) view.findViewById(R.id.txt_timeend);
        btn_reset = (TextView) view.findViewById(R.id.btn_reset);
        btn_preDay = view.findViewById(R.id.preMonth);
        btn_nextDay = view.findViewById(R.id.nextMonth);
        txt_curDay = (TextView) view.findViewById(R.id.date);
        btn_curDay = (LinearLayout) view.findViewById(R.id.curMonth);
        trackLayout = view.findViewById(R.id.track_layout);
        vCarLogo=(ImageView) view.findViewById(R.id.car_logo);
        vDayOid=(TextView) view.findViewById(R.id.trace_oil_count_text);
        vDayKilo=(TextView) view.findViewById(R.id.trace_run_kilo_text);
        vAverageOil=(TextView) view.findViewById(R.id.trace_avager_oil_text);
        vCarName=(TextView) view.findViewById(R.id.car_name);
        // Footer shows loading progress and the result text; it is added as non-selectable so list
        // positions match traceListDatas indexes.
        footView = new MyFootView(getActivity());
        // footView 不可点击
        vListView.addFooterView(footView, null, false);
    }

    private void setListener() {
        // Labels start at the whole-day defaults; the time callbacks read them back as HH:mm.
        txt_startTime.setText(STARTTIME);
        txt_endTime.setText(ENDTIME);
        txt_startTime.setOnClickListener(this);
        txt_endTime.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        btn_preDay.setOnClickListener(this);
        btn_nextDay.setOnClickListener(this);
        btn_curDay.setOnClickListener(this);
        trackLayout.setOnClickListener(this);
        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The non-selectable footer keeps position within traceListDatas, which holds the
                // same rows the adapter shows.
                gotoTrack(traceListDatas.get(position).startTime, traceListDatas.get(position).endTime);
            }
        });
    }

    /**
     * Opens ShowTraceSegActivity for one span, passing the span ends, vehicle id and title as
     * extras under these keys.
     */
    private void gotoTrack(String startTime, String endTime) {
        Intent intent = new Intent();
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("objId", objId);
        intent.putExtra("title", title);
        intent.setClass(getActivity(), ShowTraceSegActivity.class);
        startActivity(intent);
    }


	private void initData() {
        // 2: 仅时间, 0: 年月日
        mStarttimePicker = new OFDatePicker(getActivity(), OFDatePicker.SHOW_TIME);
        mEndtimePicker = new OFDatePicker(getActivity(), OFDatePicker.SHOW_TIME);
        // Date-only picker for choosing which day to show.
        mCurDatePicker = new OFDatePicker(getActivity(), OFDatePicker.SHOW_DATE);

        traceAdapter = new RecordHistoryTracesAdapter(getActivity());
        vListView.setAdapter(traceAdapter);
        traceListDatas = new ArrayList<TrackSegmentListWithTimeBean.SegBean>();
        // Field and adapter share this list until a reply replaces both.
        traceAdapter.setDataResource(traceListDatas);
        // Totals show -- until a reply fills them.
        vDayOid.setText(String.format(getResources().getString(R.string.current_oil_add), "--"));
        vDayKilo.setText(String.format(getResources().getString(R.string.current_kilo_add), "--"));
        vAverageOil.setText(String.format(getResources().getString(R.string.current_average_oil_add), "--"));
        calendar = Calendar.getInstance(); // 初始为当时时间
        formater = new SimpleDateFormat("yyyy-MM-dd");
        // today, lastDay and nextDay start from the device clock; txt_curDay shows the same day as
        // dd MMM yyyy.
        today = TimeUtils.getNowTime("yyyy-MM-dd");
        txt_curDay.setText(TimeUtils.getEnNowTime("dd MMM yyyy"));
        lastDay = TimeUtils.getNextOrPrevDay(today, true);
        nextDay = TimeUtils.getNextOrPrevDay(today, false);
        
        if(getActivity() instanceof LocationCarInfoSildeActivity ){
        	// Brand name from the host fills the car name and is later sent with each track
        	// intent.
        	title = ((LocationCarInfoSildeActivity) getActivity()).getmBrandName();
        }
        vCarName.setText(title);
        // First request covers the whole current day.
        trackSegmentListWithTimeFromNet(today + TIME_START_MIN, today + TIME_END_MIN);
        showCarLogo();
    }
    
	@Override
    public void onDestroy() {
        // Pairs with the register call in onAttach.
        EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
    /**
     * Called by EventBus on the main thread for each posted RecordTraceEvent; the event's fields
     * are not read, it only opens the end-time picker with a title, applying the same check and
     * request as tapping the end label.
     */
    public void onEventMainThread(RecordTraceEvent recordTraceEvent) {
        mEndtimePicker.showDate(new OFDatePicker.DateCallBack() {
            @Override
            public void onDateSet(String dateStr) {
                // When compareTime returns true for the current start and the picked end, the pick
                // is refused with a toast and nothing changes.
                if (TimeUtils.compareTime(txt_startTime.getText().toString(), dateStr, "HH:mm")) {
                    Toast.makeText(getActivity(), R.string.time_out, Toast.LENGTH_LONG).show();
                } else {
                    txt_endTime.setText(dateStr);
                    String startTime = txt_startTime.getText().toString();
                    String endTime = txt_endTime.getText().toString();
                    // Example: start 08:30 and end 17:45 give today 08:30:00 to today 17:45:59, so
                    // the whole last minute is included.
                    trackSegmentListWithTimeFromNet(today + " " + startTime + ":00", today + " " + endTime + ":59");
                }
            }
        }, getString(R.string.choose_end));
    }
    private void showCarLogo(){
    	if(getActivity() instanceof LocationCarInfoSildeActivity){
    		 CorpDeptVehicleListV1Bean.VehicleBean2 vehicleBean = ((LocationCarInfoSildeActivity) getActivity()).getVehicleBean();
    		 // A null bean or objType 5 hides the logo; otherwise the picture path is joined to
    		 // the app image base URL.
    		 if(vehicleBean!=null&&vehicleBean.objType!=5){
    			 // The placeholder shows while loading and for an empty URI; the image is cached
    			 // in memory and on disk and drawn as a circle.
    			 DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.complex).showImageForEmptyUri(R.drawable.complex).cacheInMemory(true)
    						.cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
    						.build();
    				String imageUrl = MyApplication.getApplicationImageBaseUrl() + vehicleBean.picture;
    				ImageLoader.getInstance().displayImage(imageUrl, vCarLogo, options);
    		 }else{
    				vCarLogo.setVisibility(View.GONE);
    		 }
    	}
	    	
    }
    /**
     * Stores the type under recordTraceType in the arguments before the fragment is attached.
     */
    public static RealRecordTraceDataFragment getInstance(String type){
    	RealRecordTraceDataFragment realRecordTraceDataFragment = new RealRecordTraceDataFragment();
    	Bundle bundle = new Bundle();
		bundle.putString("recordTraceType", type);
		realRecordTraceDataFragment.setArguments(bundle);
    	return realRecordTraceDataFragment;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_reset:
            // Reset restores the whole-day labels and requests the whole of the shown day, not the
            // device's current date.
            txt_startTime.setText(STARTTIME);
            txt_endTime.setText(ENDTIME);
            trackSegmentListWithTimeFromNet(today + TIME_START_MIN, today + TIME_END_MIN);
            break;
        case R.id.txt_timestart:
            mStarttimePicker.showDate(new OFDatePicker.DateCallBack() {
                @Override
                public void onDateSet(String dateStr) {
                    // Mirrors the end-time check with the arguments swapped; only an accepted pick
                    // changes the label and sends a request.
                    if (TimeUtils.compareTime(dateStr, txt_endTime.getText().toString(), "HH:mm")) {
                        Toast.makeText(getActivity(), R.string.time_out, Toast.LENGTH_LONG).show();
                    } else {
                        txt_startTime.setText(dateStr);
                        String startTime = txt_startTime.getText().toString().trim();
                        String endTime = txt_endTime.getText().toString();
                        trackSegmentListWithTimeFromNet(today + " " + startTime + ":00", today + " " + endTime + ":59");
                    }
                }
            });
            break;
        case R.id.txt_timeend:
            mEndtimePicker.showDate(new OFDatePicker.DateCallBack() {
                @Override
                public void onDateSet(String dateStr) {
                    if (TimeUtils.compareTime(txt_startTime.getText().toString(), dateStr, "HH:mm")) {
                        Toast.makeText(getActivity(), R.string.time_out, Toast.LENGTH_LONG).show();
                    } else {
                        txt_endTime.setText(dateStr);
                        String startTime = txt_startTime.getText().toString();
                        String endTime = txt_endTime.getText().toString();
                        trackSegmentListWithTimeFromNet(today + " " + startTime + ":00", today + " " + endTime + ":59");
                    }
                }
            });
            break;
        case R.id.curMonth:// 选择日期
            mCurDatePicker.showDate(new OFDatePicker.DateCallBack() {
                @Override
                public void onDateSet(String dateStr) {
                    // A picked day later than the device's current date is refused, leaving the
                    // day and time labels as they were.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String curDate = TimeUtils.getNowTime("yyyy-MM-dd");
                    Date d1;
                    try {
                        d1 = sdf.parse(dateStr);
                        Date d2 = sdf.parse(curDate);
                        if (d1.getTime() > d2.getTime()) {
                            Toast.makeText(getActivity(), R.string.time_out_tip2, Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {
                        // If either parse throws, the error is only printed and the picked date is
                        // still applied.
                        e.printStackTrace();
                    }
                    // A new day resets the window to the whole day and moves lastDay, today and
                    // nextDay around the picked date.
                    txt_startTime.setText(STARTTIME);
                    txt_endTime.setText(ENDTIME);
                    lastDay = TimeUtils.getNextOrPrevDay(dateStr, true);
                    nextDay = TimeUtils.getNextOrPrevDay(dateStr, false);

                    today = dateStr;
                    txt_curDay.setText(TimeUtils.parseTime(dateStr, "yyyy-MM-dd", "dd MMM yyyy"));
                    trackSegmentListWithTimeFromNet(dateStr + TIME_START_MIN, dateStr + TIME_END_MIN);
                }
            });
            break;
        case R.id.nextMonth:// 后一天
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                String curDate = TimeUtils.getNowTime("yyyy-MM-dd");
                // Moving forward is refused when the shown day is already the current date or
                // later, so the view does not go past the device's today.
                if (sdf.parse(today).getTime() >= sdf.parse(curDate).getTime()) {
                    Toast.makeText(getActivity(), R.string.time_out_tip2, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // All three day fields shift forward one day together.
                    lastDay = TimeUtils.getNextOrPrevDay(lastDay, false);
                    today = TimeUtils.getNextOrPrevDay(today, false);
                    nextDay = TimeUtils.getNextOrPrevDay(nextDay, false);
                    txt_curDay.setText(TimeUtils.parseTime(today, "yyyy-MM-dd", "dd MMM yyyy"));
                    trackSegmentListWithTimeFromNet(today + TIME_START_MIN, today + TIME_END_MIN);
                }
            } catch (ParseException e) {
                // On a parse failure no day field moves, but the labels below still reset.
                e.printStackTrace();
            }
            // Runs after both branches, so even a refused move resets the window labels without
            // sending a new request.
            txt_startTime.setText(STARTTIME);
            txt_endTime.setText(ENDTIME);
            break;
        case R.id.preMonth:// 前一天
            // There is no lower bound: going back is never refused.
            lastDay = TimeUtils.getNextOrPrevDay(lastDay, true);
            today = TimeUtils.getNextOrPrevDay(today, true);
            nextDay = TimeUtils.getNextOrPrevDay(nextDay, true);
            txt_curDay.setText(TimeUtils.parseTime(today, "yyyy-MM-dd", "dd MMM yyyy"));
            trackSegmentListWithTimeFromNet(today + TIME_START_MIN, today + TIME_END_MIN);
            txt_startTime.setText(STARTTIME);
            txt_endTime.setText(ENDTIME);
            break;
        case R.id.track_layout:
            // Uses the whole shown day and ignores the picked time window.
            gotoTrack(today + TIME_START_MIN, today + TIME_END_MIN);
            break;
        default:
            break;
        }
    }

    /**
     * Packs objId and the span, with an empty string as the second argument, shows footer progress
     * and posts under trackSegmentListWithTime; the totals go back to -- so the previous day's
     * numbers are not shown while waiting.
     */
    public void trackSegmentListWithTimeFromNet(String startTime, String endTime) {
        String packageData = PackagePostData.trackSegmentListWithTimeFromNet(objId,"", startTime, endTime);
        footView.showGetingProgress();
        netPost("trackSegmentListWithTime", packageData, TrackSegmentListWithTimeBean.class);
        vDayOid.setText(String.format(getResources().getString(R.string.current_oil_add), "--"));
        vDayKilo.setText(String.format(getResources().getString(R.string.current_kilo_add), "--"));
        vAverageOil.setText(String.format(getResources().getString(R.string.current_average_oil_add), "--"));
    }

    @Override
    public void uiSuccess(NetMessageInfo netMessageInfo) {
        TrackSegmentListWithTimeBean responsebean = (TrackSegmentListWithTimeBean) netMessageInfo.responsebean;
        // A reply without detail changes nothing, leaving the -- totals and the progress footer.
        if (null != responsebean && null != responsebean.detail) {
            // Each total is set only when non-null; a null one keeps the -- placed when the
            // request was sent.
            if (responsebean.detail.totalFuelAge != null) {
                vDayOid.setText(String.format(getResources().getString(R.string.current_oil_add), responsebean.detail.totalFuelAge));
            }
            if (responsebean.detail.totalMileAge != null) {
                vDayKilo.setText(String.format(getResources().getString(R.string.current_kilo_add), responsebean.detail.totalMileAge));
            }
            if (responsebean.detail.averageFuel != null) {
                vAverageOil.setText(String.format(getResources().getString(R.string.current_average_oil_add), responsebean.detail.averageFuel));
            }
            if (null != responsebean.detail.segList) {
                // Field and adapter get the same new list so clicks map to shown rows; a null
                // segList keeps the previous rows.
                traceListDatas = (ArrayList<TrackSegmentListWithTimeBean.SegBean>) responsebean.detail.segList;
                traceAdapter.setDataResource(traceListDatas);
            }
            // Only an empty list shows the no-message text and hides the whole-day track link; a
            // null list takes the else branch and shows the link.
            if (responsebean.detail.segList != null && responsebean.detail.segList.size() == 0) {
                footView.showGetOverText(getResources().getString(R.string.no_message));
                trackLayout.setVisibility(View.GONE);
            } else {
                footView.showGetOverText("");
                trackLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void uiError(NetMessageInfo netMessageInfo) {
        TrackSegmentListWithTimeBean responsebean = (TrackSegmentListWithTimeBean) netMessageInfo.responsebean;
        // The server's resultNote replaces the progress text in the footer.
        footView.showGetOverText(responsebean.resultNote);
        // The list is replaced even on error, so item clicks stay in step with what the adapter
        // shows. A missing detail or list empties the adapter.
        traceListDatas = responsebean.detail == null ? null : (ArrayList<TrackSegmentListWithTimeBean.SegBean>) responsebean.detail.segList;
        if (null == traceListDatas) {
            traceAdapter.clear();
        } else {
            traceAdapter.setDataResource(traceListDatas);
        }
        // Hidden on every error so the whole-day track cannot be opened for a day whose request
        // failed.
        trackLayout.setVisibility(View.GONE);
    }

    @Override
    public void uiFailure(NetMessageInfo netMessageInfo) {
        // Only defers to the base class; footView is private here, so it keeps the progress state
        // set when the request was sent.
        super.uiFailure(netMessageInfo);
    }

    @Override
    public void uiFinish(NetMessageInfo netMessageInfo) {
        // Only defers to the base class.
        super.uiFinish(netMessageInfo);
    }
}
