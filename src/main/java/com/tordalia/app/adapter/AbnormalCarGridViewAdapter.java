/*
 * Feeds a grid of abnormal-vehicle categories. getView reads the NmlsTransSummary at each position
 * from the list that getData returns, recycles one row layout through a ViewHolder, and fills in a
 * name, an optional count badge and an icon chosen by the type id. The badge normally shows the
 * transaction count. For type "5" the transaction time is applied after the count and overrides
 * it. A listener can be stored through setOnClickPOIItemListener.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.app.bean.NmlsTransSummaryBean.NmlsTransSummary;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AbnormalCarGridViewAdapter extends BaseAdapter {
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Backing list, returned as the same instance by getData, so items added there appear once the
	 * adapter is notified.
	 */
	ArrayList<NmlsTransSummary> mFeeds = new ArrayList<NmlsTransSummary>();
	private LayoutInflater inflater;
	private Context mContext;
	private OnClikPOIItemListener onClikPOIItemListener;

	public AbnormalCarGridViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public ArrayList<NmlsTransSummary> getData() {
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
		// The position doubles as the id, so ids follow list order rather than item identity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final NmlsTransSummary pojo = mFeeds.get(position);
		// A row is inflated only when no recycled view is passed in. The holder stored as the tag
		// spares repeated findViewById calls when a row is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.abnormalcar_item, null);
			viewHolder.squareView = (RelativeLayout) convertView.findViewById(R.id.squareview);
			viewHolder.iv_Thumbnail = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.poi_text);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_name.setText(pojo.nmlsTransTypeName);
		// The badge is hidden for an empty or null count and for a count of zero. Otherwise the
		// count is parsed and printed again, so "007" shows as "7". The count must be an integer
		// string for parseInt to succeed.
		if (TextUtils.isEmpty(pojo.nmlsTransCount)) {
			viewHolder.tv_count.setVisibility(View.INVISIBLE);
		} else {
			if (Integer.parseInt(pojo.nmlsTransCount) == 0) {
				viewHolder.tv_count.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.tv_count.setVisibility(View.VISIBLE);
				viewHolder.tv_count.setText("" + Integer.parseInt(pojo.nmlsTransCount));
			}
		}

		// 判断事件类型1001-里程异常；1002-时长异常；
		// 1003-油量异常；2-拆卸预警；5-节假日用车；6-越界报警；7-营运客车与归属人不符; 12-违章用车；20-超速异常
		if ("1001".equals(pojo.nmlsTransTypeId)) {
			viewHolder.iv_Thumbnail.setImageResource(R.drawable.chart_mile_icon);
		} else if ("1002".equals(pojo.nmlsTransTypeId)) {
			viewHolder.iv_Thumbnail.setImageResource(R.drawable.chart_time_icon);
		} else if ("1003".equals(pojo.nmlsTransTypeId)) {
			viewHolder.iv_Thumbnail.setImageResource(R.drawable.chart_oil_icon);
		} else if ("2".equals(pojo.nmlsTransTypeId)) {
			viewHolder.iv_Thumbnail.setImageResource(R.drawable.car_demolition);
		} else if ("5".equals(pojo.nmlsTransTypeId)) {
			// For holiday use the time value overrides the badge state set above: count "3" with
			// time "0" ends with the badge hidden, and time "4" shows "4".
			if (TextUtils.isEmpty(pojo.nmlsTransTime)) {
				viewHolder.tv_count.setVisibility(View.INVISIBLE);
			} else {
				if (Integer.parseInt(pojo.nmlsTransTime) == 0) {
					viewHolder.tv_count.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.tv_count.setVisibility(View.VISIBLE);
					viewHolder.tv_count.setText("" + Integer.parseInt(pojo.nmlsTransTime));
				}
			}
			viewHolder.iv_Thumbnail.setImageResource(R.drawable.holiday_car);
		} else if ("6".equals(pojo.nmlsTransTypeId)) {
			viewHolder.iv_Thumbnail.setImageResource(R.drawable.transboundary);
		} else if ("7".equals(pojo.nmlsTransTypeId)) {
			viewHolder.iv_Thumbnail.setImageResource(R.drawable.unmatch_people);
		} else if ("12".equals(pojo.nmlsTransTypeId)) {
			viewHolder.iv_Thumbnail.setImageResource(R.drawable.violate_regulations);
		} else if ("20".equals(pojo.nmlsTransTypeId)) {
			viewHolder.iv_Thumbnail.setImageResource(R.drawable.speeding);
		}

		return convertView;
	}

	/**
	 * Caches the child views looked up once for each inflated row.
	 */
	class ViewHolder {
		RelativeLayout squareView;
		ImageView iv_Thumbnail;
		TextView tv_name;
		TextView tv_count;
	}

	public void setOnClickPOIItemListener(OnClikPOIItemListener onClikPOIItemListener) {
		this.onClikPOIItemListener = onClikPOIItemListener;
	}

	public interface OnClikPOIItemListener {
		public void onClick(String poiNumber);
	}
}
