/*
 * Shows ComprehensiveInfo summaries as table-like rows, one per entry of the list from getData,
 * with the name or number followed by eight statistic columns. Rows are recycled through a
 * ViewHolder. Every column is written on each bind, so no value from a reused row remains.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.app.fragment.ComprehensiveSticFragment.ComprehensiveInfo;
import com.tordalia.vfleet.R;

import java.util.ArrayList;

public class ComprehensiveSticAdapter extends BaseAdapter {

	/**
	 * Returned as is by getData, so filling it and then notifying the adapter updates the rows.
	 */
	ArrayList<ComprehensiveInfo> mFeeds = new ArrayList<ComprehensiveInfo>();
	private LayoutInflater inflater;
	private Context mContext;

	public ComprehensiveSticAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public ArrayList<ComprehensiveInfo> getData() {
		return mFeeds;
	}

	@Override
	public int getCount() {
		return mFeeds.size();
	}

	@Override
	public ComprehensiveInfo getItem(int position) {
		return mFeeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		final ComprehensiveInfo pojo = mFeeds.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against parent with attachToRoot false lets the row keep the layout params
			// of its root element without adding it to the list yet.
			convertView = inflater.inflate(R.layout.comprehensivestic_item, parent, false);
			viewHolder.deptName = (TextView) convertView.findViewById(R.id.deptName);
			viewHolder.mile = (TextView) convertView.findViewById(R.id.mile);
			viewHolder.efenceCountTotal = (TextView) convertView.findViewById(R.id.efenceCountTotal);
			viewHolder.fuel = (TextView) convertView.findViewById(R.id.fuel);
			viewHolder.poweroffCount = (TextView) convertView.findViewById(R.id.poweroffCount);
			viewHolder.accumulativeDriveTime = (TextView) convertView.findViewById(R.id.accumulativeDriveTime);
			viewHolder.repairMaintCountTotal = (TextView) convertView.findViewById(R.id.repairMaintCountTotal);
			// The idle-speed value is shown in the view whose id is idlespeedCount.
			viewHolder.idlespeedTime = (TextView) convertView.findViewById(R.id.idlespeedCount);
			viewHolder.speedingCount = (TextView) convertView.findViewById(R.id.speedingCount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.deptName.setText(pojo.nameOrNo);
		viewHolder.mile.setText(pojo.mile);
		viewHolder.efenceCountTotal.setText(pojo.efenceCountTotal);
		viewHolder.fuel.setText(pojo.fuel);
		viewHolder.poweroffCount.setText(pojo.poweroffCount);
		viewHolder.accumulativeDriveTime.setText(pojo.accumulativeDriveTime);
		viewHolder.repairMaintCountTotal.setText(pojo.repairMaintCountTotal);
		viewHolder.idlespeedTime.setText(pojo.idlespeedTime);
		viewHolder.speedingCount.setText(pojo.speedingCount);

		return convertView;
	}

	class ViewHolder {
		TextView deptName;
		TextView mile;
		TextView efenceCountTotal;
		TextView fuel;
		TextView poweroffCount;
		TextView accumulativeDriveTime;
		TextView repairMaintCountTotal;
		TextView idlespeedTime;
		TextView speedingCount;
	}
}
