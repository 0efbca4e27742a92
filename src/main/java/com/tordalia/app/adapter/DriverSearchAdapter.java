/*
 * Shows a list of matched vehicles, one row per MatchVehicle, with a name, a colour-coded online
 * status and a logo image. setDataSource replaces dataMap and refreshes, but clear and getDataMap
 * work on the live list without telling the view, so callers must call notifyDataSetChanged after
 * them. getView reuses recycled rows through a ViewHolder tag and loads each logo through the
 * shared ImageLoader with motoOptions.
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
import com.tordalia.app.bean.MatchVehicleBean;
import com.tordalia.app.bean.MatchVehicleBean.MatchVehicle;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class DriverSearchAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context context;
	/**
	 * Starts as an empty list so getCount is 0 before any data arrives; it must not become null,
	 * because getCount calls size() on it.
	 */
	private ArrayList<MatchVehicle> dataMap;
	boolean isSearch = false;

	/**
	 * Static, so every instance shares the one image loader and its caches.
	 */
	protected static ImageLoader mImageLoader = ImageLoader.getInstance();

	protected static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default)
			.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0))
			.build();
	
	/**
	 * Shows search_moto both while the image loads and when the URI is empty, caches in memory and
	 * on disc, and a corner radius of 0 keeps the bitmap square.
	 */
	protected static DisplayImageOptions motoOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.search_moto).showImageForEmptyUri(R.drawable.search_moto)
			.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0))
			.build();

	public DriverSearchAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		dataMap = new ArrayList<MatchVehicleBean.MatchVehicle>();
	}

	public void setIsSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	public ArrayList<MatchVehicle> getDataMap() {
		return dataMap;
	}

	@Override
	public int getCount() {
		return dataMap.size();
	}

	public void clear() {
		dataMap.clear();
	}

	@Override
	public MatchVehicle getItem(int position) {
		// Negative positions return null; a position at or past the end still throws from
		// ArrayList.get.
		if (dataMap != null && position > -1) {
			return dataMap.get(position);
		}
		return null;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row gets a new ViewHolder as its tag; a recycled row reuses it,
		// so its text views are not looked up again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_vehicle_row, null);
			holder.tv_lpno = (TextView) convertView.findViewById(R.id.lpno);
			holder.tv_status = (TextView) convertView.findViewById(R.id.status_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MatchVehicle data = dataMap.get(position);
		// idName wins when non-empty; e.g. idName "" and lpno "A123" shows "A123".
		if (!TextUtils.isEmpty(data.idName)) {
			holder.tv_lpno.setText(data.idName);
		} else {
			holder.tv_lpno.setText(data.lpno);
		}
		String onlineStatus;
		// Every status keeps common_color except 0, which switches to orange; values other than 0,
		// 1 and 2 fall to the jiebang string.
		int color = R.color.common_color;
		if (data.onlineStatus == 0) {
			onlineStatus = context.getResources().getString(R.string.car_state_off_line);
			color = R.color.ytl_text_orange;
		} else if (data.onlineStatus == 1) {
			onlineStatus = context.getResources().getString(R.string.on_line);
		} else if (data.onlineStatus == 2) {
			onlineStatus = context.getResources().getString(R.string.on_line_running);
		} else {
			onlineStatus = context.getResources().getString(R.string.jiebang);
		}
		// The chosen status text fills the placeholder of the car_status format string.
		holder.tv_status.setText(String.format(context.getResources().getString(R.string.car_status), onlineStatus));
		holder.tv_status.setTextColor(ContextCompat.getColor(context, color));
		ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
		Log.i("SearchVehicleListAdapter", MyApplication.getInitPref().vecIconDomain + MyApplication.getInitPref().vecIconPath + data.logoPath);
		mImageLoader.displayImage(MyApplication.getInitPref().vecIconDomain + MyApplication.getInitPref().vecIconPath + data.logoPath, photo, motoOptions);
		return convertView;
	}

	public void setDataSource(ArrayList<MatchVehicle> dataMap) {
		this.dataMap = dataMap;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_lpno, tv_status;
	}
}
