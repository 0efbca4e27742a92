/*
 * Drives a home screen: a looping, auto-scrolling banner carousel filled from a server request, a
 * set of tiles that each open another screen, an editable company title, and a picture flow that
 * lets an admin replace the custom banner image. Requests go out through netPost with a thread
 * name, and uiSuccess routes each response back by that same name. Every resume fetches the
 * banners again, with auto-scroll stopped until the new adapter is in place. Tapping the custom
 * banner leads to a camera shot or album pick and then to a clipping screen shaped to the banner's
 * 2.29 ratio. The chosen file's path survives activity recreation through saved state.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.TestDashboardActivity;
import com.tordalia.app.activity.ClipPictureActivity;
import com.tordalia.app.activity.DetailComprehensiveSticActivity;
import com.tordalia.app.activity.FenceListActivity;
import com.tordalia.app.activity.LocationServiceMapActivity;
import com.tordalia.app.activity.SettingActivity;
import com.tordalia.app.activity.UserCarManagerActivity;
import com.tordalia.app.activity.VehicleSearchActivity;
import com.tordalia.app.activity.WebViewActivity;
import com.tordalia.app.application.Constants;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseFragment;
import com.tordalia.app.bean.CmsHomePage4ztBean;
import com.tordalia.app.bean.GetSelectMobilePhoneBean;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.dialog.EditDialog;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.Utils;
import com.tordalia.app.view.AspectRatioImageView;
import com.tordalia.app.view.LoopViewPager;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import xthird.slidingpanel.SlidingPanel;

/**
 * @ClassName HomeManagerFragment
 * @Description 首页
 * 
 */
public class HomeManagerFragment extends BaseFragment  implements View.OnClickListener{

	/**
	 * Folder where camera shots are written and where album images that have no file path are
	 * copied before clipping.
	 */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private final float MIN_SCALE_Y = 0.9f;
	/**
	 * Banner image options: cached in memory and on disk, drawn with a 10-pixel corner radius.
	 */
	public DisplayImageOptions mBrandImgOptions =  new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(10)).build();
	private String mCityName,mCityId;

	private ImageView title_img;
	private TextView title_name;
	private LinearLayout vElecFence, vTotalFeeLinear, vMessageWarnLinear, vCarSearchLinear, vLocationServiceLinear, vSettingLinear;
	SlidingPanel mSlidingPanel = null;
	View hideView = null;

	private LoopViewPager mViewPager;
	/**
	 * Filled only by the getSelectMobilePhone response in uiSuccess; it stays null until that
	 * request succeeds.
	 */
	String mobilePhone = null;
	private NewsPagerAdapter mNewsPagerAdapter;
	private EditDialog editDialog;
	/** 新闻数据 */
	private ArrayList<CmsHomePage4ztBean.NewInfo> mNewInfoList = new ArrayList<CmsHomePage4ztBean.NewInfo>();
	/**
	 * Marker id given to the locally built custom-banner item. The adapter treats any item whose
	 * infoId equals it as the editable banner, not as a news link.
	 */
	private final String coustom_bandr_id = "1";
	/**
	 * Holds the trimmed title between sending updateCorpAppTitle and its success, when it is shown
	 * in title_name.
	 */
	private String title;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	/**
	 * Reloads the carousel on each return to the screen, so banner changes made elsewhere appear
	 * without recreating the fragment.
	 */
	public void onResume(){
		super.onResume();
		getNews();
	};


	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// initView must run before setListener, because setListener uses the views that initView
		// looks up.
		View view = inflater.inflate(R.layout.fragment_home_manager, null);
		initView(view);
		setListener();

		return view;
	}
	
	/** 测试 */
	private void test(View view){
		view.findViewById(R.id.title_bg).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), TestDashboardActivity.class));
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The camera's file comes back after the system ended the app while the camera was in front.
		if (savedInstanceState != null && savedInstanceState.getString("sdcardTempFile") != null) {
			sdcardTempFile = new File(savedInstanceState.getString("sdcardTempFile"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (sdcardTempFile != null) {
			outState.putString("sdcardTempFile", sdcardTempFile.getPath());
		}
	}

	/**
	 * The thread name "getSelectMobilePhone" is the key uiSuccess matches to read mobilePhone from
	 * the response.
	 */
	private void getSelectMobilePhone() {
		String selectMobilePhone = PackagePostData.getSelectMobilePhone();
		netPost("getSelectMobilePhone", selectMobilePhone, GetSelectMobilePhoneBean.class);
	}

	public void setListener(){
		
		vCarSearchLinear.setOnClickListener(this);
		vLocationServiceLinear.setOnClickListener(this);
		vSettingLinear.setOnClickListener(this);
		vMessageWarnLinear.setOnClickListener(this);
		vTotalFeeLinear.setOnClickListener(this);
		vElecFence.setOnClickListener(this);
		
		Constants.setButtonFocusChanged(vLocationServiceLinear, false);
		Constants.setButtonFocusChanged(vSettingLinear, false);
		Constants.setButtonFocusChanged(vMessageWarnLinear, false);
		Constants.setButtonFocusChanged(vTotalFeeLinear, false);
		Constants.setButtonFocusChanged(vElecFence, false);

		title_name.setOnClickListener(this);
		title_img.setOnClickListener(this);
	}
	
	public void initView(View view){
		// 首页的广告栏的应用
		mViewPager = (LoopViewPager) view.findViewById(R.id.view_pager_advertising);
		// With clipToPadding off, the 50-pixel side padding lets neighbouring pages show at both
		// edges, 20 pixels apart; up to 10 pages on each side stay alive.
		mViewPager.setClipToPadding(false);
		mViewPager.setPadding(50, 0, 50, 0);
		mViewPager.setPageMargin(20);
		mViewPager.setOffscreenPageLimit(10);
		// Shrinks pages vertically by how far they are from the centre: scale runs linearly from
		// 1.0 at position 0 to MIN_SCALE_Y at ±1 and stays there beyond. For example, position
		// -0.5 gives (1 - 0.5) × 0.1 + 0.9 = 0.95.
		mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

			@Override
			public void transformPage(View page, float position) {
				if (position < -1) { // [-Infinity,-1)
					page.setScaleY(MIN_SCALE_Y);
				} else if (position <= 1) { // a页滑动至b页 ； a页从 0.0 -1 ；b页从1 ~ 0.0
					if (position < 0) {
						page.setScaleY((1 + position) * (1 - MIN_SCALE_Y) + MIN_SCALE_Y);
					} else {
						page.setScaleY((1 - position) * (1 - MIN_SCALE_Y) + MIN_SCALE_Y);

					}
				} else { // (1,+Infinity]
					page.setScaleY(MIN_SCALE_Y);
				}
			}
		});
		vElecFence = (LinearLayout) view.findViewById(R.id.home_elec_fence);
		vTotalFeeLinear = (LinearLayout) view.findViewById(R.id.home_total_fee_statistics);
		vMessageWarnLinear = (LinearLayout) view.findViewById(R.id.home_message_warn);
		vCarSearchLinear = (LinearLayout) view.findViewById(R.id.home_linear_car_search);
		vLocationServiceLinear = (LinearLayout) view.findViewById(R.id.home_linear_location_service);
		vSettingLinear = (LinearLayout) view.findViewById(R.id.home_linear_setting);
		// 标题名
		title_name = (TextView) view.findViewById(R.id.title_name);
		// Uses the title saved in preferences when it is non-empty, else the application name
		// string.
		if(!TextUtils.isEmpty(MyApplication.getPref().appTopTitle)){
			title_name.setText(MyApplication.getPref().appTopTitle);
		}else{
			title_name.setText(getString(com.tordalia.ushare.R.string.app_name));
		}
		title_img = (ImageView) view.findViewById(R.id.title_img);
		if (Utils.getRightIsMananger()) {
			title_img.setVisibility(View.GONE);
		} else {
			title_img.setVisibility(View.GONE);
		}
		editDialog = new EditDialog(getActivity());
		editDialog.setEditOnclickListener(new EditDialog.EditOnclickListener() {
			@Override
			public void onEditClick(String content) {
				// Both checks run on the untrimmed text, so leading and trailing spaces count
				// toward the 10-character limit. Only the trimmed text is stored and sent.
				if(TextUtils.isEmpty(content)){
					Toast.makeText(HomeManagerFragment.this.getActivity(), "请输入修改的标题", Toast.LENGTH_SHORT).show();
					return;
				}
				if(content.length() > 10){
					Toast.makeText(HomeManagerFragment.this.getActivity(), "标题长度不能超过10个字", Toast.LENGTH_SHORT).show();
					return;
				}
				editDialog.dismiss();
				title = content.trim();
				updateCorpAppTitle(MyApplication.getPref().corpId, content.trim());
			}
		});
	}
	
	private void getNews() {
		// Auto-scroll is halted while the request is in flight; uiSuccess restarts it once the new
		// adapter is attached.
		mViewPager.stopAutoScroll();
		String cmsCarouselFigure = PackagePostData.cmsCarouselFigureV1(MyApplication.getPref().operatorCorpId, MyApplication.getPref().operatorDeptId, MyApplication.getPref().userId);
		netPost("cmsHomePage4zt", cmsCarouselFigure, CmsHomePage4ztBean.class);
	}
	
	
	/**
	 * 修改公司标题
	 */
	private void updateCorpAppTitle(String corpId, String content){
		String updateCorpAppTitle = PackagePostData.updateCorpAppTitle(corpId, content);
		// The progress indicator is tagged with the same name as the request.
		showProgressHUD("", "updateCorpAppTitle");
		netPost("updateCorpAppTitle", updateCorpAppTitle, OFBaseBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		// Responses are told apart by threadName, which equals the first argument given to netPost
		// for that request.
		if("cmsHomePage4zt".equals(netMessageInfo.threadName)){
			CmsHomePage4ztBean responsebean = (CmsHomePage4ztBean) netMessageInfo.responsebean;
			// The list is cleared in place rather than replaced, so it always holds only the
			// latest response; a fresh adapter is then built over it.
			if (mNewInfoList != null && mNewInfoList.size() > 0) {
				mNewInfoList.clear();
			}
			if (mNewInfoList == null) {
				mNewInfoList = new ArrayList<CmsHomePage4ztBean.NewInfo>();
			}
			if(responsebean.detail.dataList != null && responsebean.detail.dataList.size() >0){
				mNewInfoList.addAll(responsebean.detail.dataList);
			}
			// When the server supplies a custom banner URL, it becomes one extra item at the end
			// of the carousel, tagged with coustom_bandr_id so the adapter can tell it apart.
			if(!TextUtils.isEmpty(responsebean.detail.customBanner)){
				CmsHomePage4ztBean.NewInfo ideaNew = new CmsHomePage4ztBean.NewInfo();
				ideaNew.largeImgUrl = responsebean.detail.customBanner;
				ideaNew.infoId = coustom_bandr_id;
				mNewInfoList.add(ideaNew);
			}
			
			mNewsPagerAdapter = new NewsPagerAdapter(mNewInfoList, getActivity());
			
			mViewPager.setAdapter(mNewsPagerAdapter);
			// Restarts auto-scroll with a 5000 ms interval between pages.
			mViewPager.startAutoScroll(5000);
			
		} else if ("getSelectMobilePhone".equals(netMessageInfo.threadName)) {
			GetSelectMobilePhoneBean getAccess = (GetSelectMobilePhoneBean) netMessageInfo.responsebean;
			mobilePhone = getAccess.detail.mobilePhone;
		}else if("updateCorpAppTitle".equals(netMessageInfo.threadName)){
			// Shows the title kept in the field, since the generic OFBaseBean response carries no
			// title of its own.
			title_name.setText(title);
			Toast.makeText(getActivity(), "修改成功！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		super.uiError(netMessageInfo);
	}

	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		super.uiFailure(netMessageInfo);
	}

	@Override
	public void uiFinish(NetMessageInfo netMessageInfo) {
		super.uiFinish(netMessageInfo);
	}

	/** 新闻adapter */
	public class NewsPagerAdapter extends PagerAdapter {

		private ArrayList<CmsHomePage4ztBean.NewInfo> newInfos;
		private Context context;

		public NewsPagerAdapter(ArrayList<CmsHomePage4ztBean.NewInfo> newInfos, Context context) {
			this.newInfos = newInfos;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages instead of failing.
			return newInfos != null ? newInfos.size() : 0;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position,
				final Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}

		/* 设置viewpage显示值 */
		@Override
		public Object instantiateItem(final ViewGroup container,
				final int position) {
			View inflateView = LayoutInflater.from(context).inflate(
					R.layout.item_for_news_pager, null);
			AspectRatioImageView newsPic = (AspectRatioImageView) inflateView
					.findViewById(R.id.new_pic);
			ImageView imageViewOpen = (ImageView) inflateView.findViewById(R.id.imageViewOpen);
			// The 2.29 width-to-height ratio matches the 229 × 100 clip size set in
			// onActivityResult, so a clipped image fills the banner without distortion.
			newsPic.setAspectRatio(2.29F);
			newsPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The edit marker shows only on the custom banner and only for users for whom
			// Utils.isAdminV3 returns true; the click handler below applies the same test.
			if(newInfos.get(position).infoId.equals(coustom_bandr_id)&&Utils.isAdminV3()){
				imageViewOpen.setVisibility(View.VISIBLE);
			}else{
				imageViewOpen.setVisibility(View.GONE);
			}
			
			ImageLoader.getInstance().displayImage(newInfos.get(position).largeImgUrl, newsPic, mBrandImgOptions);
			newsPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					Intent intent = null;
					// A tap on the custom banner opens the picture chooser for admins and does
					// nothing for others. Any other item logs analytics events and opens its news
					// entry in WebViewActivity by infoId and infoTypeId.
					if(newInfos.get(position).infoId.equals(coustom_bandr_id)){
						if(Utils.isAdminV3())
							addBg();
					}else{
						MobclickAgent.onEvent(getActivity(), "eventid_banner");
						intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("newsId", newInfos.get(position).infoId);
						intent.putExtra("menuId", newInfos.get(position).infoTypeId);
						intent.putExtra(WebViewActivity.CATEGORY, WebViewActivity.PIC);
						startActivity(intent);
						MobclickAgent.onEvent(getActivity(), "eventid_adClick", "GoToNews");
					}
				}
			});
			container.addView(inflateView);
			return inflateView;
		}
	}
	
	@Override
	public void onClick(View v) {
		// One shared Intent is used: each tile case sets its target screen. The fee tile also
		// passes "statisticsnum" with the value "four". Ids without a case start nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.home_elec_fence:
			intent.setClass(getActivity(), FenceListActivity.class);
			startActivity(intent);
		    break;
		case R.id.home_linear_car_search:
			intent.setClass(getActivity(), VehicleSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.home_linear_location_service:
			intent.setClass(getActivity(), LocationServiceMapActivity.class);
			startActivity(intent);
			break;
		case R.id.home_linear_setting:
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.home_message_warn:
			intent.setClass(getActivity(), UserCarManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.home_total_fee_statistics:
			intent.putExtra("statisticsnum", "four");
			intent.setClass(getActivity(), DetailComprehensiveSticActivity.class);
			startActivity(intent);
		break;
		default:
			break;
		}
	}

	/**
	 * Maps a numeric weather code to a drawable id by reusing the parsed int as the result. Codes
	 * without a case, such as 18 or anything above 28, fall to the default overcast icon. A code
	 * that is not a number, including null, returns a transparent colour resource instead.
	 */
	public int getWeatherImageNameHL(String weatherCode) {
		try {
			int weather = Integer.parseInt(weatherCode);
			switch (weather) {
			case 0:
				weather = R.drawable.cxz_weather_sunny;// 晴
				break;
			case 1:
				weather = R.drawable.cxz_weather_cloudy;// 多云
				break;
			case 2:
				weather = R.drawable.cxz_weather_yin;// 阴
				break;
			case 3:
				weather = R.drawable.cxz_weather_light_rain;// 阵雨
				break;
			case 4:
				weather = R.drawable.cxz_weather_rainstorm;// 雷阵雨
				break;
			case 5:
				weather = R.drawable.cxz_weather_thunderstorm;// 雷阵雨伴有冰雹
				break;
			case 6:
				weather = R.drawable.cxz_weather_light_rain;// 雨夹雪
				break;
			case 7:
				weather = R.drawable.cxz_weather_light_rain;// 小雨
				break;
			case 8:
				weather = R.drawable.cxz_weather_light_rain;// 小雨
				break;
			case 9:
				weather = R.drawable.cxz_weather_light_rain;// 小雨
				break;
			case 10:
				weather = R.drawable.cxz_weather_moderate_rain;// 中雨
				break;
			case 11:
				weather = R.drawable.cxz_weather_moderate_rain;// 中雨
				break;
			case 12:
				weather = R.drawable.cxz_weather_heavy_rain;// 大雨
				break;
			case 13:
				weather = R.drawable.cxz_weather_zsnow;// 阵雪
				break;
			case 14:
				weather = R.drawable.cxz_weather_zsnow;// 小雪
				break;
			case 15:
				weather = R.drawable.cxz_weather_zsnow;// 中雪
				break;
			case 16:
				weather = R.drawable.cxz_weather_zsnow;// 大雪
				break;
			case 17:
				weather = R.drawable.cxz_weather_zsnow;// 暴雪
				break;
			case 19:
				weather = R.drawable.cxz_weather_snow;// 冻雨
				break;
			case 20:
				weather = R.drawable.cxz_weather_snow;// 沙尘暴
				break;
			case 21:
				weather = R.drawable.cxz_weather_light_rain;// 小雨到中雨
				break;
			case 22:
				weather = R.drawable.cxz_weather_light_rain;// 中雨到大雨
				break;
			case 23:
				weather = R.drawable.cxz_weather_light_rain;// 中雨到大雨
				break;
			case 24:
				weather = R.drawable.cxz_weather_light_rain;// 大雨到暴雨
				break;
			case 25:
				weather = R.drawable.cxz_weather_light_rain;// 大雨到暴雨
				break;
			case 26:
				weather = R.drawable.cxz_weather_dsnow;// 小雪到中雪
				break;
			case 27:
				weather = R.drawable.cxz_weather_dsnow;// 大雪到暴雪
				break;
			case 28:
				weather = R.drawable.cxz_weather_dsnow;// 暴雪到大暴雪
				break;
			default:
				weather = R.drawable.cxz_weather_yin;
				break;
			}
			return weather;
		} catch (NumberFormatException e) {
			return R.color.trans;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	private Handler mapHandler = new Handler();
	/*用以更改背景的代码*/
	private File sdcardTempFile;
	
	/**
	 * Item 0 starts the camera with request code 101; the other item opens the gallery picker with
	 * request code 100. Both results are handled in onActivityResult.
	 */
	private void addBg() {
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setItems(new String[] {
				getString(R.string.camera), getString(R.string.album)}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					toTakePhoto();
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 100);
				}
			}
		}).create();
		if (!dialog.isShowing())
			dialog.show();
	}
	private void toTakePhoto() {
		// The file is named and stored before launching the camera, because the camera writes to
		// this path and returns no image of its own.
		sdcardTempFile = new File(PHOTO_DIR, getPhotoFileName());

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Log.i("gp", Uri.fromFile(sdcardTempFile).toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
		startActivityForResult(intent, 101);
	}
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Quoting 'IMG' makes it literal text, so names look like IMG_ followed by an eight-digit
		// date, an underscore, a six-digit 24-hour time and ".jpg". Two shots within the same
		// second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 101 is the camera result, read from sdcardTempFile. Code 100 is the album result.
		// Both go to ClipPictureActivity with a 229 × 100 clip size, using code 998 for the camera
		// and 999 for the album.
		if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK) {
				String path = sdcardTempFile.getPath();
				Constants.clipViewWeight = 229;
				Constants.clipViewHeight = 100;
				Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, 998);
			}
		} else if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// When the provider answers a query for the DATA column, its file path is
					// given straight to the clipper.
					Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
					// 获取SD路径
					if (cursor != null) {
						cursor.moveToFirst();
						String path = cursor.getString(cursor.getColumnIndex(proj[0]));
						cursor.close();
						Constants.clipViewWeight = 229;
						Constants.clipViewHeight = 100;
						Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
						intent.putExtra("path", path);
						startActivityForResult(intent, 999);
					} else {
						// 从网络相册选择获得
						InputStream inputStream = null;
						Bitmap bitmap = null;
						try {
							// Without a cursor, the image is read from its content URI, decoded in
							// 16-bit RGB_565 to save memory, and written as PNG to a new file in
							// PHOTO_DIR, so the clipper always gets a real file path. The quality
							// value 100 does not affect PNG output.
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							options.inPurgeable = true;
							options.inInputShareable = true;
							inputStream = getActivity().getContentResolver().openInputStream(data.getData());
							sdcardTempFile = new File(PHOTO_DIR, getPhotoFileName());
							sdcardTempFile.createNewFile();
							bitmap = BitmapFactory.decodeStream(inputStream, null, options);
							// 将获得的图片存储到sd卡上
							try {
								FileOutputStream fileOutputStream = new FileOutputStream(sdcardTempFile);
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
								fileOutputStream.flush();
								fileOutputStream.close();
							} catch (FileNotFoundException e) {
								Log.i(TAG, e.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
							// No picture to clip.
							return;
						} finally {
							// The input stream is closed on every path, including the early return
							// above.
							try {
								if (inputStream != null)
									inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						Constants.clipViewWeight = 229;
						Constants.clipViewHeight = 100;
						Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
						intent.putExtra("path", sdcardTempFile.getPath());
						startActivityForResult(intent, 999);
					}
				}
			}
		}

	}
}
