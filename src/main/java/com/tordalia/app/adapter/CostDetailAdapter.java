/*
 * Shows fee expenditure details as name and value pairs. Each FeeExpendDetailStic in the list
 * returned by getData fills one recycled row with its objName and fee.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.app.bean.FeeExpendDetailSticBean;
import com.tordalia.app.bean.FeeExpendDetailSticBean.FeeExpendDetailStic;
import com.tordalia.vfleet.R;

import java.util.ArrayList;

public class CostDetailAdapter extends BaseAdapter {

	/**
	 * Live backing list. getData hands out this same instance, so changes made through it appear
	 * after notifyDataSetChanged.
	 */
	ArrayList<FeeExpendDetailStic> mFeeds = new ArrayList<FeeExpendDetailSticBean.FeeExpendDetailStic>();
	private LayoutInflater inflater;
	private Context mContext;

	public CostDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public ArrayList<FeeExpendDetailStic> getData() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		final FeeExpendDetailStic pojo = mFeeds.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the row root's layout params are not resolved against
			// the list.
			convertView = inflater.inflate(R.layout.costdetail_item, null);
			viewHolder.tv_category_name = (TextView) convertView.findViewById(R.id.tv_category_name);
			viewHolder.tv_category_value = (TextView) convertView.findViewById(R.id.tv_category_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both texts are reset on every bind, so a recycled row never keeps the previous item's
		// values.
		viewHolder.tv_category_name.setText(pojo.objName);
		viewHolder.tv_category_value.setText(pojo.fee);

		return convertView;
	}

	class ViewHolder {
		TextView tv_category_name;
		TextView tv_category_value;
	}
}
