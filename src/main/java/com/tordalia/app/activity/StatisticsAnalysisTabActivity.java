/*
 * Hosts the statistics tabs and keeps the department and vehicle ids that they read through
 * getDeptId and getVehicleId. On resume and on a ChangeDataAEvent, those ids come from
 * MyApplication's temp fields, and the logged-in department fills in when the temp department is
 * empty. A leaf picked in the slide-menu tree, or in the single-choice fragment, sets the ids,
 * writes them back to MyApplication and may call notifyDataSetChanged on the pager adapter.
 * onCreate must run initView before initData and setListener, because both use the pager and
 * indicator that initView looks up.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.tordalia.app.adapter.SatisticsAnalysisTabAdapter;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseSlideMenuActivity;
import com.tordalia.app.bean.ChangeDataAEvent;
import com.tordalia.app.bean.SubDept;
import com.tordalia.app.fragment.LocationServiceBehindFragment;
import com.tordalia.app.util.ParameterData;
import com.tordalia.app.view.CustomViewPager;
import com.tordalia.app.view.TreeView;
import com.tordalia.vfleet.R;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

/**
 * 统计分析tab页
 *
 */

public class StatisticsAnalysisTabActivity extends DepartmentChartEngineActivity implements
		ParameterData,LocationServiceBehindFragment.SigleChoseClose{

	private FragmentPagerAdapter tabAdapter;
    private TabPageIndicator indicator;
    private CustomViewPager mViewPager;
    private FragmentManager fragmentManager;
    public final static String KEY_TEMPDEPTSID = "tempdeptsId";
    public final static String KEY_TEMPVEHICLEID = "tempvehicleId";
    public final static String KEY_TEMPLPNO = "templpno";
    public final static String KEY_TEMPTITLE = "tempTitle";
    public String currentFragmentNum;
    /**
     * initData compares the "statisticsnum" intent extra with these values to pick the starting
     * tab; any other value, including a missing extra, opens the fourth tab.
     */
    public static final String STATISTICS_ONE = "one",STATISTICS_TWO = "two",STATISTICS_THREE = "three",STATISTICS_FOUR = "four";
    public StatisticsAnalysisTabActivity() {
    	super(R.string.statistics_title);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_tab);
		
		slideMenu.setMode(1);
		
		// Registers changeData by name as the handler for ChangeDataAEvent posts; onDestroy holds
		// the matching unregister.
		EventBus.getDefault().register(this, "changeData", ChangeDataAEvent.class);
		initView();
		initData();
		setListener();
	}


	/**
	 * deptId and vehicleId are what the tabs get back from getDeptId and getVehicleId; tempTitle
	 * is the last picked title that caused a page refresh.
	 */
	private String deptId = "";
	private String vehicleId = "";
	private String tempTitle = "";
	public void changeData(ChangeDataAEvent event) {
	    deptId = MyApplication.tempDeptId;
		vehicleId = MyApplication.tempObjId;
		// Clearing tempTitle means the next tree pick differs from it and refreshes the pages,
		// even if it repeats the earlier title.
		tempTitle = "";
		// An empty temp department falls back to the logged-in user's department.
		if (TextUtils.isEmpty(deptId)) {
			deptId = MyApplication.getPref().deptId;
		}
		
		mViewPager.getAdapter().notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The title falls back in steps: a saved tempTitle, else the user's deptName, else
		// corpName when deptName is empty as well.
		String titleString = MyApplication.tempTitle;
		deptId = MyApplication.tempDeptId;
		vehicleId = MyApplication.tempObjId;
		if (TextUtils.isEmpty(deptId)) {
			deptId = MyApplication.getPref().deptId;
		}
		String deptName = MyApplication.getPref().deptName;
		String corpName = MyApplication.getPref().corpName;
		if (TextUtils.isEmpty(deptName)) {
			deptName = corpName;
		}
		if (TextUtils.isEmpty(titleString)) {
			titleString = deptName;
		}
		setTitles(titleString);
	}

	private void initView() {
		
		indicator = (TabPageIndicator) findViewById(R.id.location_service_indicator);
		mViewPager = (CustomViewPager) findViewById(R.id.location_service_viewpager);
        mViewPager.setPagingEnabled(false);
		
		// mFrag comes from the parent class; this call routes its single choices to
		// setonChoseClose below.
		mFrag.setonSigleCloseListener(this);
	}
	
	private void initData() {
	    currentFragmentNum = getIntent().getStringExtra("statisticsnum");
	    fragmentManager = getSupportFragmentManager();
        tabAdapter = new SatisticsAnalysisTabAdapter(fragmentManager,this);
        
        mViewPager.setAdapter(tabAdapter);
        mViewPager.setOffscreenPageLimit(4);//设置缓存界面
        indicator.setViewPager(mViewPager);//必须放在viewPager.setAdapter()之后
        // Maps "one", "two" and "three" to tabs 0 to 2; everything else goes to tab 3.
        if (STATISTICS_ONE.equals(currentFragmentNum)) {
            indicator.setCurrentItem(0);
        }else if (STATISTICS_TWO.equals(currentFragmentNum)) {
            indicator.setCurrentItem(1);
        }else if (STATISTICS_THREE.equals(currentFragmentNum)) {
            indicator.setCurrentItem(2);
        }else {
            indicator.setCurrentItem(3);
        }
	}

    private void setListener() {
 
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageSelected(int arg0) {
            }
        });
        
        
        this.setCarOrDepartStaus(0);
        this.setSingleMode(true);
		this.setTreeItemClickedListener(new TreeView.OnLeafClickListener() {
			@Override
			public void onLeafClick(TreeView.Leaf leaf, int layID, View view) {
				
				// The menu closes first; the title is the leaf's deptName, or its lpno when the
				// leaf has no department name, as for a vehicle.
				slideMenu.toggle();
				SubDept subDept = (SubDept) leaf;
				String lpno = TextUtils.isEmpty(subDept.deptName) ? subDept.lpno : subDept.deptName;
				setTitles(lpno);
				MyApplication.tempTitle=lpno;
				// A user with no own department picks freely: choosing the corporation itself
				// (deptId equal to corpId) stores an empty department. A user who has a department
				// always keeps it, and only the vehicle comes from the leaf.
				if (TextUtils.isEmpty(MyApplication.getPref().deptId)) {
					if (!TextUtils.isEmpty(subDept.deptId) && subDept.deptId.equals(MyApplication.getPref().corpId)) {
						MyApplication.tempDeptId = "";
						deptId = "";
					}else {
						MyApplication.tempDeptId = subDept.deptId;
						deptId = subDept.deptId;
					}
					// The vehicle id is always the leaf's objId, so a department leaf sets
					// whatever objId it carries.
					MyApplication.tempObjId = subDept.objId;
					vehicleId = subDept.objId;
				}else {
					MyApplication.tempDeptId = MyApplication.getPref().deptId;
					MyApplication.tempObjId = subDept.objId;
					deptId = MyApplication.getPref().deptId;
					vehicleId = subDept.objId;
				}
				
				// Pages refresh only when the title changes; picking the same vehicle twice
				// refreshes once.
				if(!lpno.equals(tempTitle)) {
					tempTitle = lpno;
					mViewPager.getAdapter().notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public String getDeptId() {
		return deptId;
	}

	@Override
	public String getVehicleId() {
		return vehicleId;
	}

	@Override
	public void setDeptId(String deptId) {
		
		
	}

	@Override
	public void setVehicleId(String vehicleId) {
		
		
	}

	/**
	 * Same steps as the tree leaf handler in setListener; change both together so the two ways of
	 * choosing stay alike.
	 */
	@Override
	public void setonChoseClose(SubDept subDept) {
        slideMenu.toggle();
        String lpno = TextUtils.isEmpty(subDept.deptName) ? subDept.lpno : subDept.deptName;
        setTitles(lpno);
        MyApplication.tempTitle=lpno;
        if (TextUtils.isEmpty(MyApplication.getPref().deptId)) {
            if (!TextUtils.isEmpty(subDept.deptId) && subDept.deptId.equals(MyApplication.getPref().corpId)) {
                MyApplication.tempDeptId = "";
                deptId = "";
            }else {
                MyApplication.tempDeptId = subDept.deptId;
                deptId = subDept.deptId;
            }
            MyApplication.tempObjId = subDept.objId;
            vehicleId = subDept.objId;
        }else {
            MyApplication.tempDeptId = MyApplication.getPref().deptId;
            MyApplication.tempObjId = subDept.objId;
            deptId = MyApplication.getPref().deptId;
            vehicleId = subDept.objId;
        }
        
        if(!lpno.equals(tempTitle)) {
            tempTitle = lpno;
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    
	}
	    
	@Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
