/*
 * Feeds a ListView from a map of VehicleListRow objects keyed by list position. Callers fill the
 * map through getDataMap and empty it with clear, and the adapter never calls notifyDataSetChanged
 * itself. Each row's showtype picks its layout: 0 is a non-clickable title header, 1 is a vehicle
 * row with plate, status and logo, and 2 or 3 is a department name. Recycled views are reused only
 * when their root id matches the layout the row needs.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.app.bean.VehicleListRow;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

public class VehicleListAdapter extends BaseAdapter
{
	boolean isSearch = false;
	private LayoutInflater mInflater;
	Context context;
	ListView listView;
	private VehicleListItemClickListener detaliClickListener;
	/**
	 * Shared by every instance: the default car logo stands in while loading and for an empty URL,
	 * images are cached in memory and on disk, and a corner radius of 0 keeps them square.
	 */
	protected static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0)).build();
	protected static ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Positions are used directly as keys, so rows are expected under keys 0 to size minus one to
	 * match getCount.
	 */
	private Map<Integer, Object> dataMap = new HashMap<Integer, Object>();
	/**
	 * Same settings as mOptions, but with the moto drawable as stub and empty-URL image.
	 */
	protected static DisplayImageOptions motoOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.search_moto).showImageForEmptyUri(R.drawable.search_moto).cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0)).build();
	public VehicleListAdapter(Context mContext, ListView listView)
	{
		mInflater = LayoutInflater.from(mContext);
		this.context = mContext;
		this.listView = listView;
	}
	
	public void setIsSearch(boolean isSearch)
	{
		this.isSearch = isSearch;
	}
	
	public void setVehicleListItemClickListenerr(VehicleListItemClickListener listener)
	{
		this.detaliClickListener = listener;
	}
	
	public Map<Integer, Object> getDataMap()
	{
		return dataMap;
	}
	
	public void clear()
	{
		dataMap.clear();
		System.out.println("SystemManageListAdapter clear");
	}
	
	public int getCount()
	{
		return dataMap.size();
	}
	
	public Object getItem(int position)
	{
		if (dataMap != null)
		{
			// A negative position gives null, and so does a position with no key, since
			// HashMap.get returns null for it.
			if (position >-1)
			{
				return dataMap.get(position);
			}else
			{				
				return null;
			}
		}else
		{
			return null;
		}
	}
	
	/**
	 * Only title rows (showtype 0) are disabled, so headers ignore taps. A missing row counts as
	 * enabled.
	 */
	public boolean isEnabled(int position)
	{
		VehicleListRow rowBean = (VehicleListRow) dataMap.get(position);
		if (null == rowBean||rowBean.showtype != 0)
		{
			return true;
		}else
		{			
			return false;
		}
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (null == dataMap)
		{			
			return convertView;
		}
		VehicleListRow rowBean = (VehicleListRow) dataMap.get(position);
		if (null == rowBean)
		{			
			return convertView;
		}
		TextView switchView ;
		if (rowBean.showtype == 0)
		{			
			// No getViewTypeCount override exists, so views of every type share one recycle pool.
			// A view whose root id belongs to another layout is thrown away and a fresh one is
			// inflated.
			if (convertView == null || (convertView != null && convertView.getId() != R.id.rl_vehicleid))
			{
				convertView = mInflater.inflate(R.layout.item_vehicle_title, null);
			}
			switchView = (TextView) convertView.findViewById(R.id.vehicletitle);
			switchView.setText(rowBean.title);
			
		}else if (rowBean.showtype == 1)
		{
			if (convertView == null || (convertView != null && convertView.getId() != R.id.RelativeLayout01))
			{
				convertView = mInflater.inflate(R.layout.item_vehicle_row, null);
			}
			TextView lpnoText = (TextView) convertView.findViewById(R.id.lpno);
			TextView statusText = (TextView) convertView.findViewById(R.id.status_context);
			TextView corpnameText = (TextView) convertView.findViewById(R.id.corpnametext);
			// The match ignores case, so "OFFLINE" is orange too. A null state takes the common
			// colour.
			if ("offline".equalsIgnoreCase(rowBean.state))
			{
				statusText.setTextColor(ContextCompat.getColor(context, R.color.ytl_text_orange));
			}else
			{				
				statusText.setTextColor(ContextCompat.getColor(context, R.color.common_color));
			}
			
			// Falls back to the plate when title is null or empty, e.g. title "" with lpno "AB123"
			// shows AB123.
			lpnoText.setText(TextUtils.isEmpty(rowBean.title)?rowBean.lpno:rowBean.title);
			statusText.setText(String.format(context.getResources().getString(R.string.car_status), rowBean.state));
			corpnameText.setText(rowBean.title);
			ImageView mImage = (ImageView) convertView.findViewById(R.id.photo);
			// objType 4 never loads a URL and always shows the moto drawable.
			if (rowBean.objType!= 4)
			{
				mImageLoader.displayImage(rowBean.icon_url, mImage, mOptions);
			}else
			{				
				// A recycled row may still await an earlier vehicle's picture.
				mImageLoader.cancelDisplayTask(mImage);
				mImage.setImageResource(R.drawable.search_moto);
			}
		}
		else if (rowBean.showtype == 2 || rowBean.showtype == 3)
		{
			if (convertView == null || (convertView != null && convertView.getId() != R.id.rl_departitem))
			{
				convertView = mInflater.inflate(R.layout.item_vehicle_depart, null);
			}
			switchView = (TextView) convertView.findViewById(R.id.name);
			switchView.setText(rowBean.deptName);
		}
		// A showtype outside 0 to 3 returns convertView as it was passed.
		return convertView;
	}
	
	public interface VehicleListItemClickListener
	{
		public void onClick(String objId, String gprsFlag, boolean isShowTree);
	}
	
}
