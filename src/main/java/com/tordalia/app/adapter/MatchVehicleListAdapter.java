/*
 * Shows matched vehicles in a list, one row each. The rows come from an in-memory list that
 * callers fill through getData(), since there is no setter, and callers must call
 * notifyDataSetChanged after changing it. getView reuses row views through the Item holder stored
 * as the view's tag. It fills in the name, an online-status text, the plate and a secondary info
 * line, and starts an icon load from a URL built from the app's init preferences.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.MatchVehicleBean.MatchVehicle;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.app.util.Utils;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class MatchVehicleListAdapter extends BaseAdapter {


    protected static ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Default icon options cache in memory and on disk but set no placeholder drawable.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	
	/**
	 * Used when the vehicle has no logo path; shows the search_moto drawable while loading and for
	 * an empty URI.
	 */
	protected static DisplayImageOptions motoOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.search_moto).showImageForEmptyUri(R.drawable.search_moto).cacheInMemory().cacheOnDisc().build();
	

	private Context mContext;
	private LayoutInflater mInflater;
	Context context ;
	ListView listView ;
	/**
	 * Never reassigned, so the reference returned by getData() stays the one the adapter reads.
	 */
	ArrayList<MatchVehicle> mFeeds = new ArrayList<MatchVehicle>();

	public MatchVehicleListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	public ArrayList<MatchVehicle> getData(){
		return mFeeds;
	}
	
	@Override
	public int getCount() {
		return mFeeds.size();
	}

	@Override
	public Object getItem(int position) {
		return mFeeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(mFeeds!=null){
			MatchVehicle vehicle=mFeeds.get(position);
		
		if(vehicle!=null){
		Item item ;
		if (convertView == null) {
			// Inflated without a parent; the ListView attaches the row itself.
			convertView = mInflater.inflate(R.layout.matchvehicle_row, null);
			item = new Item();
			item.tv_lpno = (TextView) convertView.findViewById(R.id.lpno);
			item.tv_status = (TextView) convertView.findViewById(R.id.status_context);	
			item.corpnametext = (TextView) convertView.findViewById(R.id.corpnametext);
			item.newinfo = (TextView) convertView.findViewById(R.id.newinfo);
			item.photoframe=(FrameLayout) convertView.findViewById(R.id.photoframe);
			item.iv = (ImageView) item.photoframe.findViewById(R.id.photo);
			
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		String name=vehicle.idName;
		String namestr="";
		// A null or empty name becomes "" so a recycled row never keeps the previous vehicle's
		// name.
		if (name == null||"".equals(name)) {
			namestr = "";
		}
		else {
			namestr = name ;
		}
		item.tv_lpno.setText(namestr);
		int status=vehicle.onlineStatus;
		// Utils maps the numeric online status to display text using the context's resources.
		String statusstr=Utils.getPosStatValue(mContext, status) ;
		item.tv_status.setText(statusstr);
		item.corpnametext.setText(vehicle.lpno);
		
		// Priority order: unbind time first, then distance, otherwise blank; the blank branch is
		// needed because recycled rows still hold old text.
		if(!TextUtils.isEmpty(vehicle.unbindTime))
		{
			Date date=TimeUtils.formateDateTime2(vehicle.unbindTime);
			// Formats the parsed unbind time as day, abbreviated month, year and hours:minutes,
			// using the formatter TimeUtils returns for that pattern.
			String time=TimeUtils.getEnFormat("dd MMM yyyy HH:mm").format(date);
			item.newinfo.setText(mContext.getString(R.string.unbind_time)+time);
		}else if(!TextUtils.isEmpty(vehicle.distance)){
			item.newinfo.setText(mContext.getString(R.string.distance, vehicle.distance));
		}else{
			item.newinfo.setText("");
		}
		// An empty logo path picks motoOptions, so the motorbike stub shows while the load runs; a
		// non-empty path uses the plain cached options.
		if(TextUtils.isEmpty(vehicle.logoPath)){
			imageLoader.displayImage(MyApplication.getInitPref().vecIconDomain
					+ MyApplication.getInitPref().vecIconPath + vehicle.logoPath, item.iv,motoOptions);
		}else{
			imageLoader.displayImage(MyApplication.getInitPref().vecIconDomain
					+ MyApplication.getInitPref().vecIconPath + vehicle.logoPath, item.iv,options);
		}
		}}
		return convertView;
	}

	/**
	 * Caches the views found on first inflate so a recycled row skips findViewById.
	 */
	class Item {
		TextView tv_lpno;
		TextView tv_status;	
		TextView corpnametext;
		TextView newinfo;
		FrameLayout photoframe;
		ImageView iv;
	}

}
