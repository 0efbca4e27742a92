/*
 * Runs the driver's home screen: it wires five tappable tiles, shows a looping carousel of banner
 * images fetched from the server, and uploads each location fix. Network calls go through netPost
 * with a thread name, and uiSuccess dispatches on that name. The carousel response rebuilds
 * mNewInfoList and the adapter. The bind-state response stores bind details in shared preferences
 * and then routes the tapped tile through driveClickCar. Location fixes come from the LocManager
 * singleton once location() has run, and EventBus status events update the car-status label and
 * image.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.app.activity.BindVehicleTabActivity;
import com.tordalia.app.activity.GetOffVehicleActivity;
import com.tordalia.app.activity.LocationDriverServiceMapActivity;
import com.tordalia.app.activity.MyTaskModuleActivity;
import com.tordalia.app.activity.SetNotifyMessageActivity;
import com.tordalia.app.activity.SettingActivity;
import com.tordalia.app.activity.WebViewActivity;
import com.tordalia.app.application.Constants;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseFragment;
import com.tordalia.app.bean.ChangeStatusAEvent;
import com.tordalia.app.bean.CmsHomePage4ztBean;
import com.tordalia.app.bean.CmsHomePage4ztBean.NewInfo;
import com.tordalia.app.bean.DriverBindStateBean;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.util.Utils;
import com.tordalia.app.view.AspectRatioImageView;
import com.tordalia.app.view.LoopViewPager;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.roadlens.manager.LocManager;
import com.tordalia.roadlens.util.LocationInfo;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Acts both as the click listener for the tiles and as a LocManager listener; the location
 * registration is undone only in onDestroy.
 */
public class HomeDriverFragment extends BaseFragment implements View.OnClickListener,LocManager.LocationListener{
	private LinearLayout vLayoutGetCar;
	private LinearLayout vLayoutSetting;
	private LinearLayout vLayoutMyCar;
	private RelativeLayout vLayoutMessageWarn;
	private ImageView vShowCarStatusImage;
	private LinearLayout vLayoutTask;
	private TextView getOffCar;
	private LoopViewPager mViewPager;
	private NewsPagerAdapter mNewsPagerAdapter;
	/**
	 * Smallest vertical scale for carousel pages: a page exactly centred gets 1.0, and a page one
	 * slot or more away gets this value.
	 */
	private final float MIN_SCALE_Y = 0.90f;
	/**
	 * Shared by every carousel image load: it caches in memory and on disk and draws the bitmap
	 * through RoundedBitmapDisplayer with 10 as its corner value.
	 */
	public DisplayImageOptions mBrandImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
	        .displayer(new RoundedBitmapDisplayer(10)).build();
	/**
	 * Backing list for the carousel; the adapter holds this same list, and uiSuccess clears and
	 * refills it before building a new adapter.
	 */
	private ArrayList<NewInfo> mNewInfoList = new ArrayList<NewInfo>();
	/**
	 * The infoId given to the page built locally from customBanner; a tap on any page with this id
	 * opens nothing.
	 */
	private final String coustom_bandr_id = "1";
	
	/**
	 * Compared against ChangeStatusAEvent.getStatus; any other status value leaves the views
	 * untouched.
	 */
	public static final int GETON=0;
	public static final int GETOFF=1;
	private TextView messageCount;
	private TextView title_name;
	private String mCityId;
	private String mCityName;
    /**
     * Last reported coordinates, 0.0 until the first fix; only onLocation writes them.
     */
    private Double longitude=0.0,latitude=0.0;
    /**
     * Formats the gps time sent with each upload from the device clock at the moment the fix is
     * delivered.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Bearing in whole degrees, truncated by the int cast; it keeps its previous value, initially
     * 0, whenever LocManager has no cached location.
     */
    int direction;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_home_driver, null);		
		messageCount = (TextView) root.findViewById(R.id.messagecount);
		// Registered here and unregistered in onDestroyView, so events arrive only while the view
		// exists; EventBus finds onEventMainThread by its name.
		EventBus.getDefault().register(this);
		// initView must run first because setListener uses the views it looks up.
		initView(root);
		setListener();

		return root;

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both calls need the host activity and the views: location() checks permission on
		// getActivity(), and getNews() stops the pager created in initView.
		location();
		getNews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll runs only while resumed, because onPause stops it.
		mViewPager.startAutoScroll();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mViewPager.stopAutoScroll();
	}
	
	public void onEventMainThread(ChangeStatusAEvent e){		
		int status =  e.getStatus();		
		if(status ==GETOFF){
			getOffCar.setText(getResources().getString(R.string.trace_start));
			vShowCarStatusImage.setImageResource(R.drawable.icon_car_member_off);
		} else if (status ==GETON) {
			getOffCar.setText(getResources().getString(R.string.trace_start));
			vShowCarStatusImage.setImageResource(R.drawable.icon_car_member_off);
		}
	}

	/**
	 * Shows the badge with the count when it is nonzero; for example, 3 unread shows "3", and 0
	 * hides the badge.
	 */
	public void getMessageCount(){
		int countAll = queryHasUnreadMsg();
		if (countAll != 0) {
			showIconMessage();
		} else {
			hideIconMessage();
		}
	}

	public int queryHasUnreadMsg(){
		return MyApplication.getMessageAllCount();
	}

	public void showIconMessage(){
		// post queues the update on the view's UI thread, and the count is read again when the
		// runnable runs, so it can differ from the value checked in getMessageCount.
		messageCount.post(new Runnable() {
			@Override
			public void run() {
				messageCount.setVisibility(View.VISIBLE);
				messageCount.setText(""+queryHasUnreadMsg());
			}
		});
	}

	public void hideIconMessage(){
		// Unlike showIconMessage, this changes the view directly on the calling thread.
		messageCount.setVisibility(View.GONE);
	}
	
	private void initView(View root){
		vLayoutGetCar = (LinearLayout) root.findViewById(R.id.home_driver_get_car_layout);
		vLayoutSetting = (LinearLayout) root.findViewById(R.id.home_driver_setting_layout);
		vLayoutMyCar = (LinearLayout) root.findViewById(R.id.home_driver_my_car_layout);
		vLayoutMessageWarn = (RelativeLayout) root.findViewById(R.id.home_driver_message_warn_layout);
		vShowCarStatusImage = (ImageView)root.findViewById(R.id.driver_show_car_status_image);
		vLayoutTask =(LinearLayout) root.findViewById(R.id.home_driver_task_layout);
		title_name =(TextView)root.findViewById(R.id.title_name);
		// A non-empty title from the preferences replaces the default app name.
		if(!TextUtils.isEmpty(MyApplication.getPref().appTopTitle)){
			title_name.setText(MyApplication.getPref().appTopTitle);
		}else{
			title_name.setText(getString(com.tordalia.ushare.R.string.app_name));
		}
		mViewPager = (LoopViewPager) root.findViewById(R.id.view_pager_advertising);		
		// With clipping off and 50 px of side padding, the neighbouring pages show at the pager's
		// edges, 20 px apart; up to 10 pages on each side stay instantiated.
		mViewPager.setClipToPadding(false);
		mViewPager.setPadding(50, 0, 50, 0);
		mViewPager.setPageMargin(20);
		mViewPager.setOffscreenPageLimit(10);
		// Scales only the height, so the centred page is full size and its neighbours shrink
		// toward MIN_SCALE_Y as they slide away.
		mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
			
			@Override
			public void transformPage(View page, float position) {
				if (position < -1) { // [-Infinity,-1)
					// This page is way off-screen to the left.
					page.setScaleY(MIN_SCALE_Y);
				} else if (position <= 1) { // [-1,1]
					if (position < 0) { // [-1,0)
						// Grows linearly from MIN_SCALE_Y at -1 to 1.0 at 0; for example, position
						// -0.5 gives 0.5 * 0.1 + 0.9 = 0.95.
						float scaleY = (position + 1) * (1.0f - MIN_SCALE_Y) + MIN_SCALE_Y;
						page.setScaleY(scaleY);
					} else { // [0,1]
						// Mirrors the left side; for example, position 0.25 gives 0.75 * 0.1 + 0.9
						// = 0.975.
						float scaleY = (1 - position) * (1.0f - MIN_SCALE_Y) + MIN_SCALE_Y;
						page.setScaleY(scaleY);
					}

				} else { // (1,+Infinity]
					// This page is way off-screen to the right.
					page.setScaleY(MIN_SCALE_Y);
				}
			}
		});	

		Constants.setButtonFocusChanged(vLayoutGetCar, false);
		Constants.setButtonFocusChanged(vLayoutSetting, false);
		Constants.setButtonFocusChanged(vLayoutMyCar, false);
		Constants.setButtonFocusChanged(vLayoutMessageWarn, false);
		getOffCar = (TextView) root.findViewById(R.id.get_off_car);
		if(Utils.isBind()){
			getOffCar.setText(getResources().getString(R.string.trace_start));
			vShowCarStatusImage.setImageResource(R.drawable.icon_car_member_off);
		}else{
			getOffCar.setText(getResources().getString(R.string.trace_start));
			vShowCarStatusImage.setImageResource(R.drawable.icon_car_member_off);
		}
	}

	private void location(){
		// Without location permission no listener is added, so no fixes are uploaded; the removal
		// in onDestroy still runs.
		if(!Utils.checkLocPremission(getActivity())) {
			return;
		}

		// Options are set before the listener is added and tracking starts.
		LocManager.getInstance(getContext()).intLocationOption();
		LocManager.getInstance(getContext()).addLocationListener(HomeDriverFragment.this);
		LocManager.getInstance(getContext()).startLocation();

	}

	@Override
	public void onLocation(LocationInfo mLocation) {
		if(mLocation!=null){
			 if (LocManager.getInstance(getActivity()).getmLocation() != null)
			     direction = (int) (LocManager.getInstance(getActivity()).getmLocation().getBearing());
			 longitude =  mLocation.getLongitude();
			 latitude = mLocation.getLatitude();
			 // java.sql.Date extends java.util.Date, so the formatter still prints hours, minutes
			 // and seconds of the callback time.
			 Date date = new Date(System.currentTimeMillis());
			 // Each fix triggers one upload, with every value sent as a string; for example,
			 // longitude 0.0 becomes "0.0".
			 uploadDriverLocation(MyApplication.getPref().userId, ""+longitude, ""+latitude, ""+direction, formatter.format(date));

		}else{
			Log.e("AmapError", "location Error, ErrCode:");
		}
	}

	@Override
	public void onFail() {
		Log.e("homedriver", "location Error, ErrCode:");
	}
	
	private void uploadDriverLocation(String userId,String longitude,String latitude,String direction,String gpsTime){
		// The thread name "uploadDriverLocation" is the key uiSuccess matches the response on.
		netPost("uploadDriverLocation", PackagePostData.uploadDriverLocation(userId,longitude ,latitude,direction, gpsTime), OFBaseBean.class);
	}
	
	private void setListener(){
		vLayoutGetCar.setOnClickListener(this);
		vLayoutSetting.setOnClickListener(this);
		vLayoutMyCar.setOnClickListener(this);
		vLayoutMessageWarn.setOnClickListener(this);
		vLayoutTask.setOnClickListener(this);
	}

	private void getNews() {
		// Stops auto-scroll while the request is in flight; uiSuccess restarts it after installing
		// the new adapter.
		mViewPager.stopAutoScroll();
		netPost("cmsHomePage4zt",
		        PackagePostData.cmsCarouselFigureV1(MyApplication.getPref().operatorCorpId, MyApplication.getPref().operatorDeptId,
		                MyApplication.getPref().userId), CmsHomePage4ztBean.class);
	}
	
	/**
	 * Builds one page per NewInfo and opens the matching news item in a web view when its image is
	 * tapped.
	 */
	public class NewsPagerAdapter extends PagerAdapter {
		private ArrayList<NewInfo> newInfos;
		private Context context;

		public NewsPagerAdapter(ArrayList<NewInfo> newInfos, Context context) {
			super();
			this.newInfos = newInfos;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Handles a null list; both null and empty give 0 pages.
			if (newInfos != null) {
				return newInfos.size();
			} else {
				return 0;
			}

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Inflated with no parent and then added to the container below, so the returned view
			// itself is the page key that isViewFromObject compares.
			View view = LayoutInflater.from(context).inflate(R.layout.item_for_news_pager, null);
			AspectRatioImageView imageView = (AspectRatioImageView) view.findViewById(R.id.new_pic);
			ImageView imageViewOpen = (ImageView) view.findViewById(R.id.imageViewOpen);
			imageView.setAspectRatio(2.29f);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViewOpen.setVisibility(View.GONE);
			// Loads the item's large image with the shared rounded, cached options.
			ImageLoader.getInstance().displayImage(newInfos.get(position).largeImgUrl, imageView, mBrandImgOptions);
			imageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The custom banner has no news page to open
					if (!newInfos.get(position).infoId.equals(coustom_bandr_id)) {
						// Two analytics events surround the launch; WebViewActivity gets the news
						// id, the type id as menuId, and the PIC category.
						MobclickAgent.onEvent(getActivity(), "eventid_banner");
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("newsId", newInfos.get(position).infoId);
						intent.putExtra("menuId", newInfos.get(position).infoTypeId);
						intent.putExtra(WebViewActivity.CATEGORY, WebViewActivity.PIC);
						startActivity(intent);
						MobclickAgent.onEvent(getActivity(), "eventid_adClick", "GoToNews");
					}

				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page that instantiateItem added; the view is not reused.
			container.removeView((View) object);
		}

	}

	/**
	 * The tapped tile's id travels with the request as the extra netPost argument and comes back
	 * as message.object, so driveClickCar knows which tile started it.
	 */
	private void getDriverBindState(int viewId) {
		showProgressHUD("getDriveBindState");
		netPost("getDriveBindState", PackagePostData.getBindState(MyApplication.getPref().userId), DriverBindStateBean.class,viewId);
	}

	@Override
	public void uiSuccess(NetMessageInfo message) {
		if ("cmsHomePage4zt".equals(message.threadName)) {
			CmsHomePage4ztBean responsebean = (CmsHomePage4ztBean) message.responsebean;
			// Rebuilds the list in place with the server items first and the custom banner, if
			// any, as the last page; for example, two news items plus a customBanner URL give
			// three pages, with the banner at index 2.
			if (mNewInfoList != null && mNewInfoList.size() > 0) {
				mNewInfoList.clear();
			}
			if (mNewInfoList == null) {
				mNewInfoList = new ArrayList<NewInfo>();
			}

			if (responsebean.detail.dataList != null && responsebean.detail.dataList.size() > 0) {
				mNewInfoList.addAll(responsebean.detail.dataList);
			}
			if (!TextUtils.isEmpty(responsebean.detail.customBanner)) {
				NewInfo info = new NewInfo();
				info.largeImgUrl = responsebean.detail.customBanner;
				info.infoId = coustom_bandr_id;
				mNewInfoList.add(info);
			}
			// A new adapter is built on every response instead of notifying the old one; here
			// startAutoScroll receives 5000, while onResume uses the no-argument form.
			mNewsPagerAdapter = new NewsPagerAdapter(mNewInfoList, getActivity());
			mViewPager.setAdapter(mNewsPagerAdapter);
			mViewPager.startAutoScroll(5000);
		} else if ("getDriveBindState".equalsIgnoreCase(message.threadName)) {
			DriverBindStateBean responsebean = (DriverBindStateBean) message.responsebean;
			// commit writes synchronously, so the bind details are stored before driveClickCar
			// runs.
			SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(getActivity()).edit();
			editor.putString("bindObjId", responsebean.detail.bindObjId);
			editor.putString("bindLpno", responsebean.detail.bindLpno);
			editor.putString("bindIdName", responsebean.detail.bindIdName);
			editor.putString("bindTime", responsebean.detail.bindTime);
			editor.putString("logoPic", responsebean.detail.logoPic);
			editor.commit();
			// Unboxes the tile id attached in getDriverBindState.
			driveClickCar((Integer)message.object);
		}else if("uploadDriverLocation".equals(message.threadName)){
			
		}
	}
	
	/**
	 * Routes the tile by its id. For get-car, a bound driver goes to GetOffVehicleActivity and an
	 * unbound one to BindVehicleTabActivity. For my-car, a bound driver opens the service map and
	 * an unbound one sees a warning.
	 */
	private void driveClickCar(int viewId) {
		Intent intent = new Intent();
		if (viewId == vLayoutGetCar.getId()) {
			if(Utils.isBind()){
				intent.setClass(getActivity(), GetOffVehicleActivity.class);
			}else{
				intent.setClass(getActivity(), BindVehicleTabActivity.class);
			}
			startActivity(intent);
		} else if (viewId == vLayoutMyCar.getId()) {
			if(Utils.isBind()){
				intent.setClass(getActivity(), LocationDriverServiceMapActivity.class);
				// The map receives the department id and plate number read from the preferences.
				intent.putExtra("deptId", MyApplication.getPref().deptId);
				intent.putExtra("vehicleName", MyApplication.getPref().bindLpno);
				startActivity(intent);
			}else{
				// A single-button warning; setNegativeButton(null) leaves only the confirm button,
				// which just dismisses the dialog.
				OFAlertDialog dialog = new OFAlertDialog(getActivity());
				dialog.setTitles(R.string.warn_title);
				dialog.setMessage(getString(R.string.match_vehicle_firstly));
				dialog.setNegativeButton(null);
				dialog.setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
}
	/**
	 * The error, failure and finish callbacks add nothing to the base class's handling.
	 */
	@Override
	public void uiError(NetMessageInfo result) {
		super.uiError(result);
	}

	@Override
	public void uiFailure(NetMessageInfo result) {
		super.uiFailure(result);
	}

	@Override
	public void uiFinish(NetMessageInfo result) {
		super.uiFinish(result);
	}

	@Override
	public void onClick(View v) {
		// Only the setting and task branches use this intent; get-car and my-car wait for the
		// bind-state response first.
		Intent intent = new Intent();
		if (v==vLayoutGetCar) {
			getDriverBindState(v.getId());
		} else if (v==vLayoutSetting) {
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);return;
		} else if (v==vLayoutMyCar) {
			getDriverBindState(v.getId());
		} else if (v==vLayoutMessageWarn) {
			// Opens the message screen with false passed as its flag.
			SetNotifyMessageActivity.gotoMessage(getActivity(),false);
		} else if (v==vLayoutTask) {
			intent.setClass(getActivity(), MyTaskModuleActivity.class);
			startActivity(intent);
		}

	}
	
	// Maps a numeric weather code to its icon resource
	public int getWeatherImageNameHL(String weatherCode) {
		// The -1 is overwritten on success; an unparsable code, including null, returns the
		// transparent colour instead of a drawable.
		int weatherCodeInt = -1;
		try {
			weatherCodeInt = Integer.parseInt(weatherCode);
		} catch (NumberFormatException e) {
			return R.color.trans;
		}
		int res;
		// Several codes share an icon, for example 10 and 11; any code not listed, including
		// negatives, falls to the default icon.
		switch (weatherCodeInt) {
		case 0:
			res = R.drawable.cxz_weather_sunny;
			break;
		case 1:
			res = R.drawable.cxz_weather_cloudy;
			break;
		case 10:
		case 11:
			res = R.drawable.cxz_weather_moderate_rain;
			break;
		case 12:
			res = R.drawable.cxz_weather_heavy_rain;
			break;
		case 5:
			res = R.drawable.cxz_weather_thunderstorm;
			break;
		case 19:
		case 20:
			res = R.drawable.cxz_weather_snow;
			break;
		case 4:
			res = R.drawable.cxz_weather_rainstorm;
			break;
		case 3:
		case 6:
		case 7:
		case 8:
		case 9:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
			res = R.drawable.cxz_weather_light_rain;
			break;
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
			res = R.drawable.cxz_weather_zsnow;
			break;
		case 26:
		case 27:
		case 28:
			res = R.drawable.cxz_weather_dsnow;
			break;
		default:
			res = R.drawable.cxz_weather_yin;
			break;
		}
		return res;
	}
	@Override
	public void onDestroyView() {
		// This pairs with the register call in onCreateView, so a view made again registers anew.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs here rather than in onDestroyView, so fixes keep arriving and uploading between
		// view destruction and fragment destruction.
		LocManager.getInstance(getContext()).removeLocationListener(this);
	}
}
