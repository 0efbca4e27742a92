/*
 * Shows one paged, searchable list of alarm records for a single category chosen by dealInnerType:
 * rule violations (0), trouble repairs (1), or insurance audits for any other value. getInstance
 * puts the settings into arguments, onAttach reads them back, and onActivityCreated loads page 0
 * and wires the listeners. Every fetch goes through netPost under a thread name. uiSuccess matches
 * that name, resets the list on page 0 or appends later pages, then updates the footer and the
 * handled count. Refresh, scroll-to-end and search share pageNo and totalPages, and the error
 * callbacks step pageNo back when it is above zero.
 */
package com.tordalia.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.activity.HadDealListActivity;
import com.tordalia.app.activity.HadDetailListActivity;
import com.tordalia.app.adapter.CarManagerItemAdapter;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseFragment;
import com.tordalia.app.bean.InsuranceAuditAlarmListBean;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.bean.RuleViolationAlarmListBean;
import com.tordalia.app.bean.TroubleRepairAlarmListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.app.view.MyFootView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 处理页面各tab的容器
 * 
 *
 */

public class CarManagerContainerFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
	private View view;
	private LinearLayout vHaveDealLayout;
	private TextView vHaveDealText;
	private ImageView vSearchImage, vCancelImage;
	private EditText vCarCodeEdit;
	private PullToRefreshListView vListeView;
	public static final int DONE_DETAIL_TYPE = 1, UNDONE_DETAIL_TYPE = 2;// 详细页面两种类型进入标识，1代表已处理，2代表未处理
	private CarManagerItemAdapter mItemAdapter;

	/**
	 * Selects the category: 0 fetches rule violations, 1 trouble repairs, and anything else
	 * insurance audits. It is also passed to the adapter and to the detail and handled-list
	 * screens.
	 */
	public int dealInnerType;
	private int detailType;// 详细页面进入类型，1代表已处理，2代表未处理

	public ArrayList<RuleViolationAlarmListBean.RuleDataBean> ruleDataList;// 车辆违规信息item
	public ArrayList<TroubleRepairAlarmListBean.TroubleDataBean> troubleDataList;// 故障保修信息item
	public ArrayList<InsuranceAuditAlarmListBean.InsurancDataBean> insurancDataList;// 费用审核信息item
	/**
	 * Keyword from the arguments or from the last Enter search. The handled-list screen receives
	 * this value, while refresh and paging read the edit box directly.
	 */
	private String searchContext = null;
	public boolean show;// 是否只做已办理
	/**
	 * Zero-based index of the last requested page. Refresh and searches reset it to 0, and
	 * scrolling to the end raises it.
	 */
	private int pageNo = 0;
	/**
	 * Page size sent with every request, passed as a string.
	 */
	private static final String onePageNum = "10";
	/**
	 * Page count from the latest response. With 3 pages, the valid indexes are 0 to 2.
	 */
	private int totalPages = 0;
	public RuleViolationAlarmListBean.RuleDataBean ruleDatabean;
	public InsuranceAuditAlarmListBean.InsurancDataBean insurancDataBean;
	public TroubleRepairAlarmListBean.TroubleDataBean troubleDataBean;

	
	public RuleViolationAlarmListBean ruleViolationAlarmListBean;
	public TroubleRepairAlarmListBean troubleRepairAlarmListBean;
	public InsuranceAuditAlarmListBean insuranceAuditAlarmListBean;
	private int haveDealNum;//已处理数量
	private MyFootView mFootView;
	/**
	 * Set once in initData and reused by every later request of this fragment.
	 */
	private String processStatus;//0是未处理 1是 已处理

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Arguments are read here, so the fragment must be built through getInstance. A missing
		// search falls back to an empty string.
		this.dealInnerType = getArguments().getInt("dealInnerType");
		this.detailType = getArguments().getInt("detailType");
		this.show = getArguments().getBoolean("show");
		this.searchContext = getArguments().getString("search", "");
	}

	/**
	 * Stores the settings in the fragment's arguments, so they are available from onAttach and
	 * survive re-creation.
	 */
	public static CarManagerContainerFragment getInstance(int dealInnerType, boolean show, int detailType, String search) {
		CarManagerContainerFragment carManagerFragment = new CarManagerContainerFragment();
		Bundle args = new Bundle();
		args.putInt("dealInnerType", dealInnerType);
		args.putInt("detailType", detailType);
		args.putString("search", search);
		args.putBoolean("show", show);
		carManagerFragment.setArguments(args);
		return carManagerFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_illegal_vehicle, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views found in initView exist before initData and
		// setListener use them.
		initData();
		setListener();
	}

	private void initView(View view) {
		vHaveDealLayout = (LinearLayout) view.findViewById(R.id.have_deal_layout);
		vHaveDealText = (TextView) view.findViewById(R.id.have_deal_number);
		vSearchImage = (ImageView) view.findViewById(R.id.car_manage_search);
		vCancelImage = (ImageView) view.findViewById(R.id.car_manage_delete);
		vCarCodeEdit = (EditText) view.findViewById(R.id.car_manage_car_name);
		vListeView = (PullToRefreshListView) view.findViewById(R.id.car_manage_listview);
		mFootView = (MyFootView) view.findViewById(R.id.container_footView);
	}

	private void initData() {

		// Handled-only mode hides the handled-count row and asks for status 1. The other mode asks
		// for status 0 and keeps the row visible.
		if (show) {
			processStatus = "1";
			vHaveDealLayout.setVisibility(View.GONE);
		} else {
			processStatus = "0";
			vHaveDealLayout.setVisibility(View.VISIBLE);

		}
		mItemAdapter = new CarManagerItemAdapter(getActivity(), this, dealInnerType, show);
		vListeView.setAdapter(mItemAdapter);
		if (dealInnerType == 0) {// 车辆违规
			ruleViolationAlarmListFromNet(pageNo, searchContext, processStatus);
		} else if (dealInnerType == 1) {// 故障保修
			troubleRepairAlarmListFromNet(pageNo, searchContext, processStatus);
		} else { // 保养保险
			// Insurance audits override the status: handled-only mode still sends 1, but the other
			// mode sends an empty status instead of 0.
			if (show) {
				processStatus = "1";
			} else {
				processStatus = "";
			}
			insuranceAuditAlarmListFromNet(pageNo, searchContext, processStatus);
		}
	}

	private void setListener() {
		vSearchImage.setOnClickListener(this);
		vCancelImage.setOnClickListener(this);
		vCarCodeEdit.setOnKeyListener(this);
		vHaveDealLayout.setOnClickListener(this);
		vListeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the pull-to-refresh header row, so one is subtracted to index
				// into the data list.
				changeToDetail(CarManagerContainerFragment.this.dealInnerType, position - 1);
			}
		});

		vListeView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from page 0 using the current edit-box text, not
				// searchContext.
				String itemValue = vCarCodeEdit.getText().toString().trim();
				pageNo = 0;
				if (dealInnerType == 0) {
					ruleViolationAlarmListFromNet(pageNo, itemValue, processStatus);
				} else if (dealInnerType == 1) {
					troubleRepairAlarmListFromNet(pageNo, itemValue, processStatus);
				} else {
					insuranceAuditAlarmListFromNet(pageNo, itemValue, processStatus);
				}
			}

		});

		vListeView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Fetches the next page only while one remains. With totalPages 3, pageNo 1 moves
				// to 2, and at pageNo 2 nothing is sent.
				if (pageNo < totalPages - 1) {
					String itemValue = vCarCodeEdit.getText().toString().trim();

					mFootView.showGetingProgress();
					pageNo++;
					if (dealInnerType == 0) {
						ruleViolationAlarmListFromNet(pageNo, itemValue, processStatus);
					} else if (dealInnerType == 1) {
						troubleRepairAlarmListFromNet(pageNo, itemValue, processStatus);
					} else {
						insuranceAuditAlarmListFromNet(pageNo, itemValue, processStatus);
					}
				}
			}
		});
	}

	/**
	 * Requests one page of rule-violation alarms for the stored corp and dept. The thread name is
	 * the key that uiSuccess and uiFinish match on.
	 */
	public void ruleViolationAlarmListFromNet(int page, String search, String processStatus) {
		netPost("ruleViolationAlarmList", PackagePostData.ruleViolationAlarmListFromNet(onePageNum, page, MyApplication.getPref().corpId,
				MyApplication.getPref().deptId, search, "", "", "", processStatus,"",""), RuleViolationAlarmListBean.class);
	}

	/**
	 * Same request shape for trouble-repair alarms, under its own thread name.
	 */
	public void troubleRepairAlarmListFromNet(int page, String search, String processStatus) {
		netPost("troubleRepairAlarmList", PackagePostData.troubleRepairAlarmListFromNet(onePageNum, page, MyApplication.getPref().corpId,
				MyApplication.getPref().deptId, search, "","",  processStatus
				,"",""), TroubleRepairAlarmListBean.class);
	}

	/**
	 * Same request shape for insurance-audit alarms. The status here may be empty, as set in
	 * initData.
	 */
	public void insuranceAuditAlarmListFromNet(int page, String search, String processStatus) {
		netPost("insuranceAuditAlarmListForApp",
				PackagePostData.insuranceAuditAlarmListFromNet(onePageNum, page, MyApplication.getPref().corpId, MyApplication.getPref().deptId,
						search, "", "", processStatus, "",""), InsuranceAuditAlarmListBean.class);
	}

	/**
	 * Opens the detail screen for the tapped record. A bean is attached only when type is 0, 1 or
	 * 2, and position must index the list for that type, which is filled only after a successful
	 * load.
	 */
	public void changeToDetail(int type, int position) {
		Intent intent = new Intent();
		if (type == 0) {
			ruleDatabean = ruleDataList.get(position);
			intent.putExtra("bean", ruleDatabean);
		} else if (type == 1) {
			troubleDataBean = troubleDataList.get(position);
			intent.putExtra("bean", troubleDataBean);
		} else if (type == 2) {
			insurancDataBean = insurancDataList.get(position);
			intent.putExtra("bean", insurancDataBean);
			intent.putExtra("contentTitle", insurancDataBean.feeTypeName);
		}
		intent.putExtra("type", dealInnerType);
		// The detail screen always receives show as true, whatever this fragment's own show flag
		// is.
		intent.putExtra("show", true);
		intent.putExtra("detailType", detailType);
		intent.setClass(getActivity(), HadDetailListActivity.class);
		startActivity(intent);
	}

	@Override
	public void uiSuccess(NetMessageInfo threadDataPacket) {
		// Each branch stores the response and takes the handled count and page total from it. It
		// clears the list when the response is page 0, then appends the new rows, so paging builds
		// one growing list while a refresh or search replaces it.
		if (threadDataPacket.threadName.equals("ruleViolationAlarmList")) {
			ruleViolationAlarmListBean = (RuleViolationAlarmListBean) threadDataPacket.responsebean;
			haveDealNum = ruleViolationAlarmListBean.detail.hasDoneNum;
			totalPages = ruleViolationAlarmListBean.pages;
			if (ruleViolationAlarmListBean.pageNo == 0) {
				if (ruleDataList == null) {
					ruleDataList = new ArrayList<RuleViolationAlarmListBean.RuleDataBean>();
				}
				ruleDataList.clear();
			}
			ruleDataList.addAll(ruleViolationAlarmListBean.detail.dataList);
			mItemAdapter.setDataSource(dealInnerType, ruleDataList);
		} else if (threadDataPacket.threadName.equals("troubleRepairAlarmList")) {
			troubleRepairAlarmListBean = (TroubleRepairAlarmListBean) threadDataPacket.responsebean;
			haveDealNum = troubleRepairAlarmListBean.detail.hasDoneNum;
			totalPages = troubleRepairAlarmListBean.pages;
			if (troubleRepairAlarmListBean.pageNo == 0) {
				if (troubleDataList == null) {
					troubleDataList = new ArrayList<TroubleRepairAlarmListBean.TroubleDataBean>();
				}
				troubleDataList.clear();
			}
			troubleDataList.addAll(troubleRepairAlarmListBean.detail.dataList);
			mItemAdapter.setDataSource(dealInnerType, troubleDataList);
		} else if (threadDataPacket.threadName.equals("insuranceAuditAlarmListForApp")) {
			insuranceAuditAlarmListBean = (InsuranceAuditAlarmListBean) threadDataPacket.responsebean;
			haveDealNum = insuranceAuditAlarmListBean.detail.hasDoneNum;
			totalPages = insuranceAuditAlarmListBean.pages;
			if (insuranceAuditAlarmListBean.pageNo == 0) {
				if (insurancDataList == null) {
					insurancDataList = new ArrayList<InsuranceAuditAlarmListBean.InsurancDataBean>();
				}
				insurancDataList.clear();
			}
			insurancDataList.addAll(insuranceAuditAlarmListBean.detail.dataList);
			mItemAdapter.setDataSource(dealInnerType, insurancDataList);
		}
		
		// The footer is hidden once the last page index is reached, for example pageNo 2 with
		// totalPages 3. Otherwise it shows the no-data text if any stored response of the three
		// types has an empty list, and else invites scrolling for more. The check uses the local
		// pageNo, not the response's.
		if(pageNo+1 == totalPages){
			mFootView.setVisibility(View.GONE);			
		}else if((ruleViolationAlarmListBean != null && ruleViolationAlarmListBean.detail.dataList.size() == 0) 
				||(troubleRepairAlarmListBean != null && troubleRepairAlarmListBean.detail.dataList.size() == 0)
				||(insuranceAuditAlarmListBean != null && insuranceAuditAlarmListBean.detail.dataList.size() == 0)){
			if(mFootView.getVisibility() == View.GONE){
				mFootView.setVisibility(View.VISIBLE);					
			}
			mFootView.showGetOverText(getString(R.string.no_data));
		}else {
			if(mFootView.getVisibility() == View.GONE){
				mFootView.setVisibility(View.VISIBLE);					
			}
			mFootView.showGetOverText(getString(R.string.smooth_more_data));
		}
		// The handled count is turned into a string and formatted into the row text, so a count of
		// 5 fills the resource pattern with "5".
		vHaveDealText.setText(String.format(getResources().getString(R.string.count_no_detal), "" + haveDealNum));
		super.uiSuccess(threadDataPacket);
	}

	@Override
	public void uiError(NetMessageInfo threadDataPacket) {
		// The error body is read as OFBaseBean and its resultNote is shown in the footer. pageNo
		// then steps back, as in uiFailure.
		OFBaseBean bean=(OFBaseBean) threadDataPacket.responsebean;
		mFootView.showGetOverText(bean.resultNote);
		if (pageNo > 0) pageNo--;
		super.uiError(threadDataPacket);
	}

	@Override
	public void uiFailure(NetMessageInfo threadDataPacket) {
		// A next page that failed is asked for again on the next scroll.
		if (pageNo > 0) pageNo--;
		super.uiFailure(threadDataPacket);
	}

	@Override
	public void uiFinish(NetMessageInfo threadDataPacket) {
		// Only the three list requests stop the pull-to-refresh indicator.
		if (threadDataPacket.threadName.equals("ruleViolationAlarmList") || threadDataPacket.threadName.equals("troubleRepairAlarmList") || threadDataPacket.threadName.equals("insuranceAuditAlarmListForApp")) {
			vListeView.onRefreshComplete();
		}
		super.uiFinish(threadDataPacket);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.have_deal_layout:// 已办理数量布局
			// Opens the handled list only when the last response reported handled records, passing
			// the category and searchContext.
			if (haveDealNum > 0) {
				Intent intent = new Intent();
				intent.putExtra("type", dealInnerType);
				intent.putExtra("searchText", searchContext);
				intent.setClass(getActivity(), HadDealListActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), R.string.no_detal, Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.car_manage_delete:
			// Clearing an already empty box does nothing. Otherwise the list reloads from page 0
			// with no keyword.
			if (!AndroidUtils.isStringEmpty(vCarCodeEdit.getText().toString().trim())) {
				vCarCodeEdit.setText("");
				pageNo = 0;
				if (dealInnerType == 0) {
					ruleViolationAlarmListFromNet(pageNo, "", processStatus);
				} else if (dealInnerType == 1) {
					troubleRepairAlarmListFromNet(pageNo, "", processStatus);
				} else {
					insuranceAuditAlarmListFromNet(pageNo, "", processStatus);
				}
			}

			break;

		case R.id.car_manage_search:
			String searchStr = vCarCodeEdit.getText().toString().trim();
			// The search button needs a keyword. It reloads page 0 with that keyword but leaves
			// searchContext unchanged.
			if (searchStr == null || searchStr.length() == 0) {
				Toast.makeText(getActivity(), R.string.input_keywords, Toast.LENGTH_SHORT).show();
				return;
			} else {
				pageNo = 0;
				mFootView.showGetingProgress();
				if (dealInnerType == 0) {
					ruleViolationAlarmListFromNet(pageNo, searchStr, processStatus);
				} else if (dealInnerType == 1) {
					troubleRepairAlarmListFromNet(pageNo, searchStr, processStatus);
				} else {
					insuranceAuditAlarmListFromNet(pageNo, searchStr, processStatus);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter with a keyword hides the keyboard, stores the keyword in searchContext and reloads
		// page 0, then returns true to consume the key. An empty keyword shows a toast and returns
		// false, so the key is handled normally.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			String text = ((EditText) v).getText().toString().trim();
			if (text == null || text.length() == 0) {
				Toast.makeText(getActivity(), R.string.input_keywords, Toast.LENGTH_SHORT).show();
				return false;
			} else {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				searchContext = vCarCodeEdit.getText().toString().trim();
				pageNo = 0;
				if (AndroidUtils.isStringEmpty(searchContext)) {
					Toast.makeText(getActivity(), R.string.input_keywords, Toast.LENGTH_SHORT).show();
				} else {
					if (dealInnerType == 0) {
						ruleViolationAlarmListFromNet(pageNo, searchContext, processStatus);
					} else if (dealInnerType == 1) {
						troubleRepairAlarmListFromNet(pageNo, searchContext, processStatus);
					} else {
						insuranceAuditAlarmListFromNet(pageNo, searchContext, processStatus);
					}
				}
				return true;
			}
		}
		return false;

	}
}
