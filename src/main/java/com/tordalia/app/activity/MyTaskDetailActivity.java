/*
 * Shows one vehicle order assigned to the driver and lets them act on it. The order id comes from
 * the launching Intent. onResume requests the details with a progress HUD, and uiSuccess stores
 * the reply and calls initData, which sets panels and text from the order status string. Start,
 * complete and signature-upload actions each post a request. Their success replies trigger a fresh
 * detail request without the HUD, and start and complete also post a DriverTaskEvent. The click
 * handlers read vehicleOrderBean, which only the detail reply assigns.
 */
package com.tordalia.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.DriverTaskEvent;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.bean.VehicleOrderInfoBean;
import com.tordalia.app.bean.VehicleOrderListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTaskDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the value last passed to ShowTraceSegActivity as the "flag" extra.
	 */
	private Boolean isFlag = false ;
	private ImageView 			autograph;
	private ImageView 			checkSignature;
	private LinearLayout 		autographLayout;
	private View 		        autgraphView;
	private TextView 			applicant ;//申请人
	private TextView 			telephone ; //联系电话
	private TextView 			subject   ; //事由
	private TextView 			startPoint; //起点
	private TextView 			endPoint  ; //终点
	private TextView 			scheduleTime; //用车时间
	private TextView 			carCode; //车牌号
	private TextView 			driver; //驾驶员
	private TextView			carStatus; //用车步骤
	private TextView 			scheduleTimeText ; //预侧or预计
	
	private TextView 			contectApplicant; // 联系申请人
	private TextView 			startPerform; // 开始执行
	private TextView 			confirm; // 确认完成
	private TextView 			checkTrack; // 查看轨迹
	private LinearLayout 		pagerLayout;
	private LinearLayout 		specialLayout;
	private LinearLayout        passengerlayout; //乘车人签字界面
	private TextView 			passengerTextView; //电子签名文字
	private Animation 			animationsmall_big;
	private Animation			animationbig_small;
	
	/**
	 * Both stay null until the first detail reply arrives. vehicleOrderBean is the detail part of
	 * the whole reply, and initData returns early while it is null.
	 */
	private VehicleOrderInfoBean vehicleOrderInfoBean;
	private VehicleOrderListBean.VehicleOrderBean	vehicleOrderBean;
	
	/**
	 * Localized status label chosen in initData from the numeric status.
	 */
	private String status;
	/**
	 * Used for the detail request and for starting the order. Completion and signature upload use
	 * vehicleOrderBean.orderId instead.
	 */
	private String orderId;
	
	/**
	 * This is also the first load, since onCreate requests nothing. It runs again whenever the
	 * screen returns, for example after the signature screen or the dialer, so the view follows
	 * the server's state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getOrderInfos(true);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_task_detail);
		setTitles(R.string.my_task_detail);
		orderId = getIntent().getStringExtra("orderId");
		initView();
		setListener();
		if(!"".equals(orderId) && orderId != null){
			return;
		}
	}
	
	private void initView(){
		applicant    = (TextView) findViewById(R.id.applicant);
		telephone    = (TextView) findViewById(R.id.telephone);
		subject      = (TextView) findViewById(R.id.apply_subject);
		startPoint   = (TextView) findViewById(R.id.start_point);
		endPoint     = (TextView) findViewById(R.id.end_point);
		scheduleTimeText    = (TextView) findViewById(R.id.car_schedule_text);
		scheduleTime    = (TextView) findViewById(R.id.car_schedule);
		carCode      = (TextView) findViewById(R.id.car_code);
		driver       = (TextView) findViewById(R.id.driver);
		carStatus        = (TextView) findViewById(R.id.status);
		autograph        = (ImageView) findViewById(R.id.autograph);
		autographLayout  = (LinearLayout) findViewById(R.id.autograph_layout);
		autgraphView	 = findViewById(R.id.autograph_view);
		contectApplicant = (TextView) findViewById(R.id.contect_applicant);
		startPerform     = (TextView) findViewById(R.id.start_perform);
		confirm          = (TextView) findViewById(R.id.confirm);
		checkTrack       = (TextView) findViewById(R.id.check_track);
		checkSignature	 = (ImageView) findViewById(R.id.check_signature);
		
		pagerLayout 	 = (LinearLayout) findViewById(R.id.pagerLayout);
		specialLayout 	 = (LinearLayout) findViewById(R.id.special_layout);
		
		passengerlayout    = (LinearLayout) findViewById(R.id.passenger_autograph_layout);
		passengerTextView = (TextView) findViewById(R.id.passenger_autograph);
		
		// These scale animations are played when the photo layout pagerLayout is shown or hidden.
		animationsmall_big = AnimationUtils.loadAnimation(this, R.anim.scalesamall_big);
		animationbig_small = AnimationUtils.loadAnimation(this, R.anim.scalesbig_small);
		
	}
	
	private void setListener(){
		contectApplicant.setOnClickListener(this);
		startPerform.setOnClickListener(this);
		confirm.setOnClickListener(this);
		checkTrack.setOnClickListener(this);
		pagerLayout.setOnClickListener(this);
		passengerTextView.setOnClickListener(this);
	}
	
	/**
	 * Status "1" shows only specialLayout. Status "2" shows only the confirm button. Status "3"
	 * shows the signature sections, and shows the sign prompt only while there is no signature
	 * URL. Any other status leaves the visibility unchanged.
	 */
	private void initData(){
		//根据不同的用车状态，改变布局
		if(null == vehicleOrderBean){
			return ;
		}
		if("1".equals(vehicleOrderBean.status)){
			specialLayout.setVisibility(View.VISIBLE);
			confirm.setVisibility(View.GONE);
			passengerlayout.setVisibility(View.GONE);
			autographLayout.setVisibility(View.GONE);
			autgraphView.setVisibility(View.GONE);
		}else if("2".equals(vehicleOrderBean.status)){
			specialLayout.setVisibility(View.GONE);
			confirm.setVisibility(View.VISIBLE);
			passengerlayout.setVisibility(View.GONE);
			autographLayout.setVisibility(View.GONE);
			autgraphView.setVisibility(View.GONE);
		}else if("3".equals(vehicleOrderBean.status)){
			specialLayout.setVisibility(View.GONE);
			confirm.setVisibility(View.GONE);
			passengerlayout.setVisibility(View.VISIBLE);
			if(!"".equals(vehicleOrderBean.eSignatureUrl) && vehicleOrderBean.eSignatureUrl != null){
				passengerTextView.setVisibility(View.GONE);
			}else{
				passengerTextView.setVisibility(View.VISIBLE);
			}
			autographLayout.setVisibility(View.VISIBLE);
			autgraphView.setVisibility(View.VISIBLE);
		}
		
		applicant.setText(vehicleOrderBean.passengerName);
		telephone.setText(vehicleOrderBean.passengerMobile);
		subject.setText(vehicleOrderBean.applySubject);
		startPoint.setText(vehicleOrderBean.startPoint);
		endPoint.setText(vehicleOrderBean.endPoint);
		// Orders that are not finished show the planned window, stored with minute precision. A
		// finished order shows its actual execute and end times, stored with seconds. Both are
		// reformatted to "dd MMM yyyy HH:mm" and joined with " - ".
		if(!"3".equals(vehicleOrderBean.status)){
			scheduleTimeText.setText(getString(R.string.forecast_car_schedule));
			scheduleTime.setText(TimeUtils.parseTime(vehicleOrderBean.planStartTime,"yyyy-MM-dd HH:mm", "dd MMM yyyy HH:mm")
					+" - "+TimeUtils.parseTime(vehicleOrderBean.planEndTime,"yyyy-MM-dd HH:mm","dd MMM yyyy HH:mm"));
		}else{
			scheduleTimeText.setText(getString(R.string.use_car_time2));
			scheduleTime.setText(TimeUtils.parseTime(vehicleOrderBean.executeTime,"yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm")
					+" - "+TimeUtils.parseTime(vehicleOrderBean.endTime,"yyyy-MM-dd HH:mm:ss","dd MMM yyyy HH:mm"));
		}
		carCode.setText(vehicleOrderBean.licensePlateNo);
		driver.setText(vehicleOrderBean.driverName);
		
		// The status string must be numeric for parseInt. A value outside 0 to 5 leaves status
		// unchanged, so carStatus keeps the previous label, or null on the first load.
		switch (Integer.parseInt(vehicleOrderBean.status)) {
		case 0:
			status = getString(R.string.prepare_to_approval);
			break;
		case 1:
			status = getString(R.string.prepare_to_execute);
			break;
		case 2:
			status = getString(R.string.executing);
			break;
		case 3:
			status = getString(R.string.is_over);
			break;
		case 4:
			status = getString(R.string.is_reject);
			break;
		case 5:
			status = getString(R.string.is_cancel_state);
			break;
		}
		
		carStatus.setText(status);
		
		// When a signature URL exists, the same image is loaded into both the autograph view and
		// the check view.
		if(null != vehicleOrderBean.eSignatureUrl && !"".equals(vehicleOrderBean.eSignatureUrl)){
			ImageLoader.getInstance().displayImage(vehicleOrderBean.eSignatureUrl, autograph);
			ImageLoader.getInstance().displayImage(vehicleOrderBean.eSignatureUrl, checkSignature);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contect_applicant: //联系申请人
			String number = vehicleOrderBean.passengerMobile;
			// ACTION_DIAL only opens the dialer with the number filled in. The user still places
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+number));
			startActivity(intent);
			break;
		case R.id.start_perform: //开始执行
			try {
				
				// Compares the current time with the planned start, parsed as "yyyy-MM-dd HH:mm"
				// in the default time zone. Before that time, a warning asks for confirmation;
				// otherwise a plain confirm message is shown. Both positive buttons call
				// executeOrder with the intent's orderId. If the time cannot be parsed, no dialog
				// is shown and the exception is only printed.
				if(new Date().getTime()<new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(vehicleOrderBean.planStartTime).getTime()){
					final OFAlertDialog dialog = new OFAlertDialog(this);
					dialog .setTitles(R.string.warn_title);
					dialog.setMessage(R.string.not_time_confirm_execute_task);
					dialog.setPositiveButtonListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							executeOrder(orderId);
						}
					});
					dialog.setNegativeButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else{
					final OFAlertDialog dialog = new OFAlertDialog(this);
					dialog .setTitles(R.string.warn_title);
					dialog.setMessage(R.string.confirm_execute_task);
					dialog.setPositiveButtonListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							executeOrder(orderId);
						}
					});
					dialog.setNegativeButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.confirm: //确认完成
			
			// Completion goes through a yes/cancel dialog, and only yes sends the request.
			final OFAlertDialog dialog = new OFAlertDialog(this);
			dialog .setTitles(R.string.warn_title);
			dialog.setMessage(R.string.is_or_not_complete_task);
			dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					completeOrder(vehicleOrderBean.orderId);
				}
			});
			dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();	
				}
			});
			dialog.show();
			break;
		case R.id.check_track: //查看轨迹
			// The flag is true only for a finished order (status "3") that has no signature URL,
			// whether that URL is empty or null.
			if("3".equals(vehicleOrderBean.status) && ("".equals(vehicleOrderBean.eSignatureUrl) || vehicleOrderBean.eSignatureUrl == null)){
				isFlag = true ;
			}else{
				isFlag = false ;
			}
			toCheckVehicleTrack(isFlag);
			break;
		case R.id.pagerLayout:
			// Plays the shrink animation while hiding the photo layout. detailScenePhoto does the
			// reverse.
			pagerLayout.startAnimation(animationbig_small);
			pagerLayout.setVisibility(View.GONE);
			break;
		case R.id.passenger_autograph:
			// Request code 1000 is matched in onActivityResult, which uploads the returned
			// signature URL.
			startActivityForResult(new Intent(MyTaskDetailActivity.this, AutographActivity.class), 1000);
			break;
		}
	}
	
	/**
	 * 车辆调度指令详细信息
	 */
	private void getOrderInfo(){
		// Refresh used after each action, without the HUD. onResume uses the variant that shows
		// the HUD.
		getOrderInfos(false);
	}
	private void getOrderInfos(boolean showProgress){
		if(showProgress){
			showProgressHUD("vehicleOrderInfo");
		}
		String postdata = PackagePostData.vehicleOrderInfoFromNet(orderId);
		// The thread name "vehicleOrderInfo" routes the reply to the first branch of uiSuccess.
		netPost("vehicleOrderInfo", postdata, VehicleOrderInfoBean.class);
		
	}
	
	/**
	 * 开始执行指令
	 * @param orderId
	 */
	private void executeOrder(String orderId){
		String postdata = PackagePostData.driverExecuteVehicleOrderFromNet(orderId);
		// The reply is parsed as VehicleOrderInfoBean, but uiSuccess ignores its content and
		// reloads the details instead.
		netPost("driverExecuteVehicleOrder", postdata, VehicleOrderInfoBean.class);
	}
	
	/**
	 * 完成指令
	 * @param orderId
	 */
	private void completeOrder(String orderId){
		String postdata = PackagePostData.driverCompleteVehicleOrderFromNet(orderId);
		netPost("driverCompleteVehicleOrder", postdata, VehicleOrderInfoBean.class);
	}
	
	/**
	 * 查看现场照片
	 * @param v
	 */
	public void detailScenePhoto(View v){
		pagerLayout.startAnimation(animationsmall_big);
		pagerLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 轨迹回放
	 */
	public void toCheckVehicleTrack(Boolean flag){
		Intent intent = new Intent(this, ShowTraceSegActivity.class) ;
		// executeTime and endTime are the same fields initData shows as the time window of a
		// finished order.
		intent.putExtra("startTime", vehicleOrderBean.executeTime) ;
		intent.putExtra("endTime", vehicleOrderBean.endTime);
		intent.putExtra("objId", vehicleOrderBean.objId);
		intent.putExtra("orderId", vehicleOrderBean.orderId);
		intent.putExtra("totalMile", vehicleOrderBean.totalMile);
		intent.putExtra("flag", flag) ;
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed result that carries data triggers an upload. A cancelled signature
		// screen changes nothing, though onResume still reloads the order.
		if(resultCode == RESULT_OK && requestCode == 1000 && data != null){
			String eSignatureUrl = data.getStringExtra("eSignatureUrl");
			toUploadOrderEsignature(vehicleOrderBean.orderId,eSignatureUrl);
		}
	}
	
	private void toUploadOrderEsignature(String orderId,String eSignatureUrl){
		// Once the server accepts the signature, uiSuccess reloads the order, so initData hides
		// the sign prompt and loads the image.
		String postdata = PackagePostData.uploadOrderEsignatureFormNet(orderId,eSignatureUrl);
		netPost("uploadOrderEsignature", postdata, OFBaseBean.class);
	}
	
	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		// The base handling runs first; then the reply is routed by the thread name that was given
		// to netPost.
		super.uiSuccess(netMessageInfo);
		if("vehicleOrderInfo".equals(netMessageInfo.threadName)){
			// netPost was given VehicleOrderInfoBean.class, so the response is cast to it. Its
			// detail becomes the state every handler reads.
			vehicleOrderInfoBean = (VehicleOrderInfoBean) netMessageInfo.responsebean;
			vehicleOrderBean = vehicleOrderInfoBean.detail;
			initData();
		}else if("driverExecuteVehicleOrder".equals(netMessageInfo.threadName)){
			getOrderInfo();
			// Start and complete post a DriverTaskEvent on the default EventBus for its
			// subscribers. A signature upload posts none.
			EventBus.getDefault().post(new DriverTaskEvent());
		}else if("driverCompleteVehicleOrder".equals(netMessageInfo.threadName)){
			getOrderInfo();
			EventBus.getDefault().post(new DriverTaskEvent());
		}else if("uploadOrderEsignature".equals(netMessageInfo.threadName)){
			getOrderInfo();
		}
	}
	
	
}
