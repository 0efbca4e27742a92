/*
 * Draws one bar per NmlsTransSummaryDetail. Each row's percent is the item's nmlsTransNum divided
 * by the value set through setMaxValue, scaled to 100. That percent goes with the item name and a
 * CustomProgressBar, whose maximum is 100, to Utils.getProgressSort. Because maxValue starts at 0,
 * setMaxValue has to be called before rows are drawn.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordalia.app.activity.BarSingleChartActivity.NmlsTransSummaryDetail;
import com.tordalia.app.util.Utils;
import com.tordalia.app.view.CustomProgressBar;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BarChartAdapter extends BaseAdapter {
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	ArrayList<NmlsTransSummaryDetail> mFeeds = new ArrayList<NmlsTransSummaryDetail>();
	private LayoutInflater inflater;
	private Context mContext;
	private float maxValue = 0;

	public BarChartAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public ArrayList<NmlsTransSummaryDetail> getData() {
		return mFeeds;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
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
		// A new row is inflated on every call and convertView is ignored, so each bar starts from
		// a fresh view.
		ViewHolder viewHolder = new ViewHolder();

		final NmlsTransSummaryDetail pojo = mFeeds.get(position);
		convertView = inflater.inflate(R.layout.barchart_item, null);
		viewHolder.progressBar = (CustomProgressBar) convertView.findViewById(R.id.detectionprogressbar);
		convertView.setTag(viewHolder);
		viewHolder.progressBar.setMax(100);
		if (pojo != null && pojo.nmlsTransNum != null) {

			// Example: nmlsTransNum "30" with maxValue 120 gives 30 / 120 * 100 = 25.0. The int
			// cast truncates fractions, so 24.9 becomes 24. An item with a null number leaves its
			// bar unset.
			double percent = Double.parseDouble(pojo.nmlsTransNum) / maxValue * 100;
			Utils.getProgressSort(viewHolder.progressBar, pojo.name, pojo.nmlsTransNum, (int) percent, mContext);
		}

		return convertView;
	}

	class ViewHolder {
		CustomProgressBar progressBar;
	}

}
