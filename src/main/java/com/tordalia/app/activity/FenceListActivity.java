/*
 * Lists electronic fences, opens AddEfenceActivity to add one or to edit a tapped one, and deletes
 * one after a confirmation dialog. onResume rebuilds the adapter and reloads the list each time
 * the screen returns, so changes made in AddEfenceActivity show up. mEfenceList is shared by the
 * click handlers and the reply callbacks. intentTo carries the long-pressed position to the
 * dialog's yes button. The delete request carries that index so uiSuccess can drop the row
 * locally.
 */
package com.tordalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordalia.app.adapter.FenceListAdapter;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.EFenceListBean;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;

import java.util.List;

public class FenceListActivity extends BaseActivity{
	/**
	 * These values are sent as the "list_type" extra to tell AddEfenceActivity whether to add a
	 * fence or edit the one passed as "fence_detail".
	 */
	public final static String ADD_FENCE = "addFence";
	public final static String EDIT_FENCE = "editFence";
	private ListView vFenceListView;
	private FenceListAdapter mFenceListAdapter;
	private EFenceListBean eFenceListBean;
	/**
	 * The position of the last tapped or long-pressed row; the dialog's yes button reads it when
	 * clicked.
	 */
	private int intentTo;
	private List<EFenceListBean.EfenceBean> mEfenceList;
	
	private OFAlertDialog dialog;
	/**
	 * The page size is 10 and the page number is 0, and neither changes in this class, so only the
	 * first page is requested.
	 */
	private int pageNum = 10;
	private int pageNo = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fence_list);
		initView();
		setListener();
		
		setMenuText(getString(R.string.add_fence), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FenceListActivity.this, AddEfenceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("list_type", ADD_FENCE);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Reloading here instead of in onCreate refreshes the list after returning from the add or
		// edit screen.
		initData();
		super.onResume();
	}
	
	private void initView(){
		setTitles(R.string.elect_fence);
		vFenceListView = (ListView) findViewById(R.id.efence_listView);
		dialog = new OFAlertDialog(this);
		dialog.setTitle(R.string.warn);
	}
	private void initData(){
		mFenceListAdapter = new FenceListAdapter(this);
		vFenceListView.setAdapter(mFenceListAdapter);
		fenceListFromNet(true);
	}
	
	private void setListener(){
		vFenceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intentTo = position;
				Intent intent = new Intent();
				intent.setClass(FenceListActivity.this, AddEfenceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("list_type", EDIT_FENCE);
				// mEfenceList is set only by a successful listEfence reply, and rows exist only
				// after it, so a tapped position indexes it directly.
				bundle.putSerializable("fence_detail", mEfenceList.get(intentTo));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		vFenceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				intentTo = position;
				dialog.setTitles(R.string.warn);
				dialog.setMessage(String.format(getResources().getString(R.string.sure_delete_fence), mEfenceList.get(position).efenceName));
				dialog.show();
				return true;
			}
		});
		// The buttons are set once, and the yes handler reads intentTo at click time, so it
		// deletes whichever row was long-pressed last.
		dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteEfenceItem(intentTo);
			}
		});
		dialog.setNeutralButton("");
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}
	
	public void fenceListFromNet(boolean showProgress) {
		if (showProgress) {
			showProgressHUD("listEfence");
		}
		netPost("listEfence", PackagePostData.fenceListFromNet(pageNo, pageNum), EFenceListBean.class);
	}

	public void deleteEfenceItem(int index) {
		// The id is looked up through intentTo; when called from the yes button this equals index.
		String deleteId = mEfenceList.get(intentTo).efenceId;
		showProgressHUD("deleteEfence");
		// index travels as the message object so uiSuccess knows which row to remove without
		// fetching the list again.
		netPost("deleteEfence", PackagePostData.fenceDel(deleteId),
				OFBaseBean.class, index);
	}

	public void uiSuccess(NetMessageInfo msgInfo) {
		if(msgInfo.threadName.equals("listEfence")){
			eFenceListBean = (EFenceListBean) msgInfo.responsebean;
			// A null reply leaves the current list and adapter unchanged.
			if (eFenceListBean != null) {
				mEfenceList = eFenceListBean.detail.efenceList;
				mFenceListAdapter.setDataSources(mEfenceList);
			}
		}else if(msgInfo.threadName.equals("deleteEfence")){
			dialog.cancel();
			// The Integer is unboxed to int, so List.remove(int) removes by position; for example,
			// deleting row 2 removes the third fence.
			int intentTo = (Integer) msgInfo.object;
			mEfenceList.remove(intentTo);
			mFenceListAdapter.setDataSources(mEfenceList);
		}
		super.uiSuccess(msgInfo);
	}

	public void uiError(NetMessageInfo msgInfo) {
		super.uiError(msgInfo);
	}

	public void uiFailure(NetMessageInfo msgInfo) {
		super.uiFailure(msgInfo);
	}

	public void uiFinish(NetMessageInfo msgInfo) {
		super.uiFinish(msgInfo);
	}
}
