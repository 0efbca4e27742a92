/*
 * Shows vehicle search results, one row per vehicle with its name or plate, a colored
 * online-status line and an icon loaded by URL. setDataSource swaps the backing list and refreshes
 * the view. clear() empties the list without notifying, so callers must refresh after it. getView
 * reuses rows through a ViewHolder tag, maps the onlineStatus codes 0, 1 and 2 (and anything else)
 * to text and a color, and picks the placeholder options by object type.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.SearchVehicleBean.SearchVehicle;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class SearchVehicleListAdapter extends BaseAdapter {

	private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局

	private ArrayList<SearchVehicle> dataMap;
	Context context ;
	boolean isSearch=false ;
	/** 构造函数 */
	public SearchVehicleListAdapter(Context context) {

		mInflater = LayoutInflater.from(context);
		this.context=context;
		dataMap = new ArrayList<SearchVehicle>();
	}
	
	public void setIsSearch(boolean isSearch){
		this.isSearch=isSearch;
	}
	public ArrayList<SearchVehicle> getDataMap(){
		return dataMap;
	}
	
	/**
	 * Does not call notifyDataSetChanged; the list keeps showing stale rows until the caller
	 * refreshes.
	 */
	public void clear(){
		dataMap.clear();
	}
	/**
	 * 组件集合，对应item_vehicle_row.xml中的控件
	 */
	class ViewHolder {
		TextView tv_lpno;
		TextView tv_status;
	}

	protected static ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Car-logo placeholder while loading and for an empty URI, cached in memory and on disk; the
	 * rounded displayer uses a corner radius of 0.
	 */
	protected static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

	protected static DisplayImageOptions motoOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.search_moto).showImageForEmptyUri(R.drawable.search_moto).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

	@Override
	public int getCount() {
		return dataMap.size(); // 返回数组的长度
	}

	@Override
	public SearchVehicle getItem(int position) {
		// A negative position yields null instead of throwing; a position past the end still
		// throws from ArrayList.get.
		if (dataMap != null && position > -1)
			return dataMap.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 使用自定义的item_vehicle_row.xml布局
			convertView = mInflater.inflate(R.layout.item_vehicle_row, null);
			holder.tv_lpno = (TextView) convertView.findViewById(R.id.lpno);
			holder.tv_status = (TextView) convertView.findViewById(R.id.status_context);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		SearchVehicle item = dataMap.get(position);
		// The display name wins; the plate number is the fallback when idName is null or empty.
		if (!TextUtils.isEmpty(item.idName)) {
			holder.tv_lpno.setText(item.idName);
		}else {
			holder.tv_lpno.setText(item.lpno);//车牌号
		}
		int cstatus=item.onlineStatus;
		// Every status keeps the common color except offline, which turns orange. For example,
		// code 1 shows the on_line text in the common color; codes such as 3 or -1 fall to the
		// unbound text.
		int color = R.color.common_color;
		String statusText ="";
		if (cstatus == 0) {//状态码等于0表示离线
			statusText=context.getResources().getString(R.string.car_state_off_line);
			color = R.color.ytl_text_orange;
		}else if (cstatus == 1) {//状态码等于1表示在线
			statusText = context.getResources().getString(R.string.on_line);
		}else if (cstatus == 2) {//状态码等于2表示在线行驶
			statusText = context.getResources().getString(R.string.on_line_running);
		}else  {//解绑
			statusText = context.getResources().getString(R.string.jiebang);
		}
		// The status word is inserted into the car_status format string rather than shown alone.
		holder.tv_status.setText(String.format(context.getResources().getString(R.string.car_status), statusText));
		// The color is set on every bind so a recycled row does not keep an earlier row's orange.
		holder.tv_status.setTextColor(ContextCompat.getColor(context, color));
		// The photo view is not cached in the holder, so it is looked up on each bind.
		ImageView iv = (ImageView) convertView.findViewById(R.id.photo);
		Log.i("SearchVehicleListAdapter",MyApplication.getInitPref().vecIconDomain+ 
				MyApplication.getInitPref().vecIconPath+ item.picture);
		// Object type 4 gets the motorbike placeholder; every other type gets the car-logo
		// placeholder. Both load the same URL pattern.
		if (item.objType != 4) {
			mImageLoader.displayImage(MyApplication.getInitPref().vecIconDomain
					+ MyApplication.getInitPref().vecIconPath + item.picture, iv, mOptions);
		} else {
			mImageLoader.displayImage(MyApplication.getInitPref().vecIconDomain
					+ MyApplication.getInitPref().vecIconPath + item.picture, iv, motoOptions);

		}

		return convertView;

	}
	
	/**
	 * Adopts the caller's list itself, so the caller's later edits show after the next
	 * notifyDataSetChanged.
	 */
	public void setDataSource(ArrayList<SearchVehicle> vehicles){
		this.dataMap=vehicles;
		notifyDataSetChanged();
	}

}
