/*
 * Lists vehicle orders, one row each with applicant, route, schedule and status label. The list
 * starts empty, so getCount is 0 until setDataSource swaps in the caller's list and notifies the
 * view. getView inflates or recycles a row through its ViewHolder, then bindView fills it from the
 * order at that position. Each status code picks both which pair of times is shown and the text of
 * the status label.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.app.bean.VehicleOrderListBean;
import com.tordalia.app.bean.VehicleOrderListBean.VehicleOrderBean;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.vfleet.R;

import java.util.ArrayList;

public class VehicleOrderItemAdapter extends BaseAdapter{
	public  Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Holds the caller's list itself after setDataSource, not a copy.
	 */
	public ArrayList<VehicleOrderBean> orderDataList ;

	public VehicleOrderItemAdapter(Context context) {
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		orderDataList = new ArrayList<VehicleOrderListBean.VehicleOrderBean>();
	}

	@Override
	public int getCount() {
		return orderDataList.size();
	}

	@Override
	public VehicleOrderBean getItem(int position) {
		return orderDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_vehicle_order, null);
			vHolder = new ViewHolder();
			vHolder.vApplicant = (TextView) convertView.findViewById(R.id.vehicle_order_applicant);
			vHolder.vStroke = (TextView) convertView.findViewById(R.id.stroke);
			vHolder.vCarSchedule = (TextView) convertView.findViewById(R.id.car_schedule);
			vHolder.vStatus = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		bindView(vHolder, position);
		return convertView;
	}
	
	class ViewHolder {
		public TextView vApplicant ;
		public TextView vStroke ;
		public TextView vCarSchedule ;
		public TextView vStatus ;
	}
	
	/**
	 * Starts empty, so an unknown status code leaves the label blank.
	 */
	private void bindView(ViewHolder vHolder, int position) {
		String status = "";
		vHolder.vApplicant.setText(String.format(mContext.getResources()
				.getString(R.string.applicant_code), getItem(position).passengerName));
		// Joined with a hyphen, e.g. startPoint "Depot" and endPoint "Airport" give
		// "Depot-Airport".
		String strokeStr = getItem(position).startPoint  + "-" 
								+ getItem(position).endPoint;
		vHolder.vStroke.setText(String.format(mContext.getResources()
				.getString(R.string.stroke_code), strokeStr));
		// Status "3" shows the actual executeTime and endTime; every other status shows the
		// planned times. Both pairs are reformatted from "yyyy-MM-dd HH:mm" to "dd MMM yyyy
		// HH:mm".
		if ("3".equals(getItem(position).status)) {
			vHolder.vCarSchedule.setText(String.format(mContext.getResources()
					.getString(R.string.car_schedule_code), TimeUtils.parseTime(getItem(position).executeTime,"yyyy-MM-dd HH:mm","dd MMM yyyy HH:mm") + " - "
							               + TimeUtils.parseTime(getItem(position).endTime,"yyyy-MM-dd HH:mm","dd MMM yyyy HH:mm")));
		}else{
			vHolder.vCarSchedule.setText(String.format(mContext.getResources()
					.getString(R.string.forcast_car_schedule_code), TimeUtils.parseTime(getItem(position).planStartTime,"yyyy-MM-dd HH:mm","dd MMM yyyy HH:mm") + " - "
							               + TimeUtils.parseTime(getItem(position).planEndTime,"yyyy-MM-dd HH:mm","dd MMM yyyy HH:mm")));
		}
		// Codes 0 to 5 map to their labels. A status that is null or not numeric makes
		// Integer.parseInt throw NumberFormatException while binding.
		switch (Integer.parseInt(getItem(position).status)) {
		case 0:
			status = mContext.getResources().getString(R.string.prepare_to_approval);
			break;
		case 1:
			status = mContext.getResources().getString(R.string.prepare_to_execute);
			break;
		case 2:
			status = mContext.getResources().getString(R.string.executing);
			break;
		case 3:
			status = mContext.getResources().getString(R.string.is_over);
			break;
		case 4:
			status = mContext.getResources().getString(R.string.is_reject);
			break;
		case 5:
		    status = mContext.getResources().getString(R.string.is_cancel_state);
			break;
		default:
			break;
		}
		vHolder.vStatus.setText(status);
	}
	
	public void setDataSource(ArrayList<?> arrayList) {
		// The cast is unchecked, so a list of another element type only fails with
		// ClassCastException when getItem is read during binding.
		this.orderDataList = (ArrayList<VehicleOrderBean>) arrayList;
		notifyDataSetChanged();
	}
}
