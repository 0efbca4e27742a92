/*
 * Shows a list of VehicleNum entries as single-text rows from dialog_listitem, each displaying
 * vehicleNumDesc. setData swaps in the caller's list and notifies the view, and a null list reads
 * as empty. Each row's TextView is cached in a ViewHolder stored in the view's tag, so recycled
 * rows skip findViewById.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.app.bean.GetFreeExpeVehicleNumBean.VehicleNum;
import com.tordalia.vfleet.R;

import java.util.List;

public class VehicleNumAdapter extends BaseAdapter
{
	private List<VehicleNum> datas;
	private Context mContext;
	private LayoutInflater inflater;
	
	public VehicleNumAdapter(Context mContext)
	{
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(this.mContext);
	}
	
	public void setData(List<VehicleNum> datas)
	{
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	public int getCount()
	{
		return datas == null ? 0 : datas.size();
	}
	
	public VehicleNum getItem(int position)
	{
		return datas == null ? null : datas.get(position);
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		View resultView;
		if (convertView == null)
		{
			holder = new ViewHolder();
			// Passing parent with false gives the row the parent's layout params without attaching
			// it, since the ListView attaches it itself.
			resultView = inflater.inflate(R.layout.dialog_listitem, parent, false);
			holder.tvName = (TextView) resultView.findViewById(R.id.tv_name);
			resultView.setTag(holder);
		}else
		{
			resultView = convertView;
			holder = (ViewHolder) resultView.getTag();
		}
		
		// getView only runs for positions below getCount, which is 0 while datas is null, so datas
		// is set here.
		VehicleNum vehicleNum = datas.get(position);
		holder.tvName.setText( vehicleNum.vehicleNumDesc);
		
		return resultView;
	}
	
	class ViewHolder
	{
		TextView tvName;
	}
}
