/*
 * Lists electronic fences with an on/off indicator per row and lets a tap on a row switch that
 * fence remotely. A click records the row in currentItem and calls startOrEndEfence, which shows a
 * progress HUD and posts through NetWorkHelp under the thread name "activeEfence" or
 * "deactiveEfence". NetWorkHelp calls back here: uiSuccess writes the new status into the row at
 * currentItem and refreshes, the error callbacks show a toast, and uiFinish dismisses the HUD.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.EFenceListBean.EfenceBean;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.vfleet.R;

import java.util.List;

public class FenceListAdapter extends BaseAdapter implements NetWorkHelpInterf {

	private LayoutInflater mInflater;
	private List<EfenceBean> efenceLists;
	private Context context;
	public NetWorkHelp mNetHelp;
	/**
	 * Index of the most recently tapped row, written before each request and read by uiSuccess to
	 * know which fence to update.
	 */
	private int currentItem;

	/**
	 * Leaves efenceLists null, so getCount returns 0 until setDataSources supplies a list.
	 */
	public FenceListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mNetHelp = new NetWorkHelp(context, this);
	}

	public FenceListAdapter(Context context, List<EfenceBean> dataMap) {
		mInflater = LayoutInflater.from(context);
		this.efenceLists = dataMap;
		this.context = context;
		mNetHelp = new NetWorkHelp(context, this);
	}

	@Override
	public int getCount() {
		if (efenceLists != null) {
			return efenceLists.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (efenceLists != null && position > -1) {
			return efenceLists.get(position);
		}
		return null;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_efence_list, null);
			Holder holder = new Holder();
			holder.vEfenceName = (TextView) convertView.findViewById(R.id.item_efence_name);
			holder.vEfenceStatus = (ImageView) convertView.findViewById(R.id.item_efence_status);
			holder.vEfenceLayout = convertView.findViewById(R.id.item_efence_layout);
			convertView.setTag(holder);
		}
		// bindView reads the holder from the tag, so it relies on every row having been inflated
		// by this method.
		bindView(convertView, position);
		return convertView;
	}

	class Holder {
		TextView vEfenceName;
		ImageView vEfenceStatus;
		View vEfenceLayout;
		/**
		 * Holds the status as bound, so a tap can send its opposite.
		 */
		boolean status;
	}

	private void bindView(View converView, final int position) {
		final Holder holder = (Holder) converView.getTag();
		holder.vEfenceName.setText(efenceLists.get(position).efenceName);
		// Only 1 counts as on; any other value shows toggle_off.
		if (efenceLists.get(position).efenceStatus == 1) {
			holder.vEfenceStatus.setBackgroundResource(R.drawable.toggle_on);
			holder.status = true;
		} else {
			holder.vEfenceStatus.setBackgroundResource(R.drawable.toggle_off);
			holder.status = false;
		}
		// A fresh listener is set on every bind, so a recycled row's layout acts on its current
		// position.
		holder.vEfenceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentItem = position;
				// Sends the negation of the shown state: a fence shown on sends false, which
				// deactivates it.
				startOrEndEfence(efenceLists.get(position).efenceId, !holder.status);
			}
		});
	}

	public void clear() {
		efenceLists.clear();
	}

	public void setDataSources(List<EfenceBean> dataMap) {
		this.efenceLists = dataMap;
		notifyDataSetChanged();
	}

	/**
	 * The same thread name tags the HUD and the post; uiSuccess compares it to decide between
	 * status 1 and 0.
	 */
	public void startOrEndEfence(String efenceId, boolean status) {
		if (status) {
			mNetHelp.showProgressHUD(null, "activeEfence");

		} else {
			mNetHelp.showProgressHUD(null, "deactiveEfence");

		}
		String mJsonString = PackagePostData.fenceActive(efenceId, status);
		if (status) {
			mNetHelp.netPost("activeEfence", MyApplication.APP_URL, mJsonString, OFBaseBean.class);

		} else {
			mNetHelp.netPost("deactiveEfence", MyApplication.APP_URL, mJsonString, OFBaseBean.class);
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo netInfo) {
		// Any thread name other than "activeEfence" counts as a deactivation; the new status comes
		// from which request was sent, not from the response body.
		if (netInfo.threadName.equals("activeEfence")) {
			efenceLists.get(currentItem).efenceStatus = 1;
		} else {
			efenceLists.get(currentItem).efenceStatus = 0;
		}
		notifyDataSetChanged();
	}

	@Override
	public void uiError(NetMessageInfo errorInfo) {
		// Shows the server's resultNote only when a response bean was parsed.
		if (errorInfo.responsebean != null) {
			Toast.makeText(context, ((OFBaseBean) errorInfo.responsebean).resultNote, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiFailure(NetMessageInfo errorInfo) {
		Toast.makeText(context, errorInfo.errors, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFinish(NetMessageInfo info) {
		mNetHelp.dismissHud();
	}

	@Override
	public void InterruptNet(String returnString) {

	}
}
