/*
 * Builds a tree rooted at the user's department, or at the company when the user has none, and
 * fills each branch lazily. Opening a branch posts a mobVecTree request that carries the node, and
 * uiSuccess attaches the reply's departments and vehicles to that node. Preset ids are checked as
 * nodes are created, so an earlier choice survives lazy loading.
 */
package com.tordalia.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseFragment;
import com.tordalia.app.bean.MobVecTreeBean;
import com.tordalia.app.bean.SubDept;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.view.TreeView;
import com.tordalia.oxygen.net.NetMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree of the company's departments and their vehicles (mobVecTree, one department per request,
 * loaded when it is opened). Single mode: a tap hands the node to the listeners. Multi mode: a
 * tap checks or unchecks the node; getChoiseSubDept returns the checked ones. Opened from the
 * fence form, it starts with the form's own choice checked (transfer "carIds", "deptIds",
 * "corpIds").
 */
public class LocationServiceBehindFragment extends BaseFragment implements TreeView.OnLeafClickListener, TreeView.OnBranchOpenListener {

	public interface SigleChoseClose {
		void setonChoseClose(SubDept subDept);
	}

	private TreeView treeView;
	private SubDept root;
	private boolean singleMode = true;
	private TreeView.OnLeafClickListener onLeafClickListener;
	private SigleChoseClose sigleChoseClose;
	/**
	 * Presets are matched against each node as it is created, in preset. They are never removed,
	 * so getChoiseSubDept can still return the ones whose node was not loaded.
	 */
	private List<String> presetCarIds = new ArrayList<String>();
	private List<String> presetDeptIds = new ArrayList<String>();

	public static LocationServiceBehindFragment getInstance(int carOrDepartStaus, boolean fromFence) {
		LocationServiceBehindFragment fragment = new LocationServiceBehindFragment();
		Bundle args = new Bundle();
		args.putInt("carOrDepartStaus", carOrDepartStaus);
		args.putBoolean("fromFence", fromFence);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Presets are read only when the fragment came from the fence form; otherwise both lists
		// stay empty and nothing starts checked.
		if (getArguments() != null && getArguments().getBoolean("fromFence")) {
			List<String> carIds = (List<String>) MyApplication.getFromTransfer("carIds");
			List<String> deptIds = (List<String>) MyApplication.getFromTransfer("deptIds");
			String corpIds = (String) MyApplication.getFromTransfer("corpIds");
			if (carIds != null)
				presetCarIds.addAll(carIds);
			if (deptIds != null)
				presetDeptIds.addAll(deptIds);
			// The company id is kept only when it is the user's own. That lets it check the root
			// node, which carries the company id when the user has no department.
			if (corpIds != null && corpIds.equals(MyApplication.getPref().corpId))
				presetDeptIds.add(corpIds);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		treeView = new TreeView(inflater.getContext());
		// A mode set before the view existed was only stored in the field; it reaches the tree
		// here.
		treeView.setSingleMode(singleMode);
		treeView.setOnLeafClickListener(this);
		treeView.setOnBranchOpenListener(this);
		return treeView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		root = new SubDept();
		if (TextUtils.isEmpty(MyApplication.getPref().deptId)) {
			root.deptId = MyApplication.getPref().corpId;
			root.deptName = MyApplication.getPref().corpName;
		} else {
			root.deptId = MyApplication.getPref().deptId;
			root.deptName = MyApplication.getPref().deptName;
		}
		preset(root);
		List<SubDept> roots = new ArrayList<SubDept>();
		roots.add(root);
		treeView.setRoots(roots);
		// The root is opened at once, so its first level loads without a tap.
		onBranchOpen(root);
	}

	@Override
	public void onBranchOpen(TreeView.Leaf leaf) {
		// The top node asks with the user's own department ("" = the whole company).
		String deptId = leaf == root ? MyApplication.getPref().deptId : ((SubDept) leaf).deptId;
		// The node travels with the request as its object, so each reply is attached to the branch
		// that asked, whatever order replies arrive in.
		netPost("mobVecTree", PackagePostData.mobVecTree(deptId == null ? "" : deptId), MobVecTreeBean.class, leaf);
	}

	@Override
	public void uiSuccess(NetMessageInfo reqinfo) {
		super.uiSuccess(reqinfo);
		// Replies to other requests, and replies that arrive after the fragment has left its
		// activity, are ignored.
		if (!isAdded() || !"mobVecTree".equals(reqinfo.threadName))
			return;
		MobVecTreeBean bean = (MobVecTreeBean) reqinfo.responsebean;
		List<SubDept> children = new ArrayList<SubDept>();
		if (bean != null && bean.detail != null) {
			if (bean.detail.orgList != null) {
				for (MobVecTreeBean.OrginBean org : bean.detail.orgList) {
					SubDept dept = new SubDept();
					dept.deptId = org.deptId;
					dept.deptName = org.deptName;
					children.add(preset(dept));
				}
			}
			if (bean.detail.vehicleList != null) {
				for (MobVecTreeBean.TreeVehicleBean vehicle : bean.detail.vehicleList) {
					SubDept car = new SubDept();
					car.objId = vehicle.objId;
					car.lpno = TextUtils.isEmpty(vehicle.lpno) ? vehicle.driverName : vehicle.lpno;
					children.add(preset(car));
				}
			}
		}
		treeView.setChildren((TreeView.Leaf) reqinfo.object, children);
	}

	private SubDept preset(SubDept subDept) {
		if ((subDept.deptId != null && presetDeptIds.contains(subDept.deptId))
				|| (subDept.objId != null && presetCarIds.contains(subDept.objId))) {
			subDept.setStatus(true);
		}
		return subDept;
	}

	@Override
	public void onLeafClick(TreeView.Leaf leaf, int layID, View view) {
		// In multi mode, taps are not passed on to either listener.
		if (!singleMode)
			return;
		SubDept subDept = (SubDept) leaf;
		// A branch goes to the close listener when one is set. Every other tap goes to the leaf
		// listener, including a branch tapped when no close listener is set.
		if (subDept.isBranch() && sigleChoseClose != null) {
			sigleChoseClose.setonChoseClose(subDept);
		} else if (onLeafClickListener != null) {
			onLeafClickListener.onLeafClick(leaf, layID, view);
		}
	}

	public void setSingleMode(boolean singleMode) {
		this.singleMode = singleMode;
		if (treeView != null)
			treeView.setSingleMode(singleMode);
	}

	public void setOnTreeItemListener(TreeView.OnLeafClickListener listener) {
		this.onLeafClickListener = listener;
	}

	public void setonSigleCloseListener(SigleChoseClose listener) {
		this.sigleChoseClose = listener;
	}

	/**
	 * The checked nodes, a checked department standing for everything under it. Preset ids whose
	 * node was never loaded stay chosen.
	 */
	public List<SubDept> getChoiseSubDept() {
		List<SubDept> chosen = new ArrayList<SubDept>();
		List<String> seen = new ArrayList<String>();
		if (treeView != null) {
			collectChecked(treeView.getRoots(), chosen);
			for (TreeView.Leaf leaf : treeView.getAllLeaves()) {
				SubDept subDept = (SubDept) leaf;
				// seen holds the id of every loaded node, checked or not, with departments and
				// vehicles in one list. An unchecked preset therefore drops out once its node has
				// loaded.
				seen.add(subDept.isBranch() ? subDept.deptId : subDept.objId);
			}
		}
		// Example: presets A and B, where only A was loaded and the user unchecked it. A is in
		// seen and is skipped; B is returned as a bare SubDept holding only its id.
		for (String deptId : presetDeptIds) {
			if (!TextUtils.isEmpty(deptId) && !seen.contains(deptId)) {
				SubDept dept = new SubDept();
				dept.deptId = deptId;
				chosen.add(dept);
			}
		}
		for (String objId : presetCarIds) {
			if (!TextUtils.isEmpty(objId) && !seen.contains(objId)) {
				SubDept car = new SubDept();
				car.objId = objId;
				chosen.add(car);
			}
		}
		return chosen;
	}

	private void collectChecked(List<TreeView.Leaf> leaves, List<SubDept> out) {
		for (TreeView.Leaf leaf : leaves) {
			if (leaf.status) {
				// A checked node is taken whole and its children are not visited, so one
				// department stands for its whole subtree.
				out.add((SubDept) leaf);
			} else if (leaf.children != null) {
				collectChecked(leaf.children, out);
			}
		}
	}

	/** The name of a loaded department, or null. */
	public String getTitleName(String deptId) {
		if (treeView == null || deptId == null)
			return null;
		for (TreeView.Leaf leaf : treeView.getAllLeaves()) {
			// Vehicle nodes are built without a deptId, so only departments can match; the search
			// runs linearly over all loaded leaves.
			if (deptId.equals(((SubDept) leaf).deptId))
				return ((SubDept) leaf).deptName;
		}
		return null;
	}
}
