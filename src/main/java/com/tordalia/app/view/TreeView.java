/*
 * Flattens a tree of Leaf nodes into ListView rows. refresh walks the roots depth first and enters
 * a node's children only when they are loaded and the node is expanded. Every change (setRoots,
 * setChildren, toggle, or a check in multi mode) ends in refresh, which rebuilds rows and notifies
 * the adapter. Children load lazily: toggling a branch whose children are null asks the
 * OnBranchOpenListener, and its answer comes back through setChildren, which opens the branch.
 */
package com.tordalia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree shown as a list: a branch row opens or closes with its "+"/"-" sign, a tap on a row hands
 * the leaf to the OnLeafClickListener; in multi mode each row has a check box.
 */
public class TreeView extends ListView implements AdapterView.OnItemClickListener {

	/** A node of the tree; children stay null until they are loaded. */
	public static abstract class Leaf {
		/**
		 * Set by setRoots and setChildren, 0 for a root and one more per generation; it indents
		 * the row and is passed to the click listener.
		 */
		public int level;
		/**
		 * The check state shown in multi mode.
		 */
		public boolean status;
		public boolean expanded;
		public List<Leaf> children;

		public void setStatus(boolean status) {
			this.status = status;
		}

		public abstract String getText();

		public abstract boolean isBranch();
	}

	public interface OnLeafClickListener {
		void onLeafClick(Leaf leaf, int layID, View view);
	}

	/** Asked for the children of a branch opened for the first time; answer with setChildren. */
	public interface OnBranchOpenListener {
		void onBranchOpen(Leaf leaf);
	}

	/**
	 * roots holds the tree; rows is the visible flattened list, the one ListView positions index
	 * into.
	 */
	private final List<Leaf> roots = new ArrayList<>();
	private final List<Leaf> rows = new ArrayList<>();
	private final TreeAdapter adapter = new TreeAdapter();
	private boolean singleMode = true;
	private OnLeafClickListener onLeafClickListener;
	private OnBranchOpenListener onBranchOpenListener;

	public TreeView(Context context) {
		super(context);
		init();
	}

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	public void setSingleMode(boolean singleMode) {
		this.singleMode = singleMode;
		refresh();
	}

	public void setOnLeafClickListener(OnLeafClickListener listener) {
		this.onLeafClickListener = listener;
	}

	public void setOnBranchOpenListener(OnBranchOpenListener listener) {
		this.onBranchOpenListener = listener;
	}

	public void setRoots(List<? extends Leaf> leaves) {
		roots.clear();
		for (Leaf leaf : leaves) {
			// Roots get level 0 whatever level they carried before.
			leaf.level = 0;
			roots.add(leaf);
		}
		refresh();
	}

	public List<Leaf> getRoots() {
		return roots;
	}

	public void setChildren(Leaf parent, List<? extends Leaf> children) {
		// A new list replaces any earlier children, so a second call does not duplicate them.
		// Children of a checked parent start checked; under an unchecked parent they keep the
		// status they came with.
		parent.children = new ArrayList<>();
		for (Leaf child : children) {
			child.level = parent.level + 1;
			if (parent.status)
				child.status = true;
			parent.children.add(child);
		}
		// Opening the branch here completes the toggle that asked for the children.
		parent.expanded = true;
		refresh();
	}

	public void toggle(Leaf leaf) {
		// An open branch closes, and a loaded closed one opens. An unloaded one only asks the
		// listener and changes nothing yet; with no listener, it never opens.
		if (leaf.expanded) {
			leaf.expanded = false;
		} else if (leaf.children == null) {
			if (onBranchOpenListener != null)
				onBranchOpenListener.onBranchOpen(leaf);
			return;
		} else {
			leaf.expanded = true;
		}
		refresh();
	}

	/** Every leaf of the tree, loaded ones only, depth first. */
	public List<Leaf> getAllLeaves() {
		List<Leaf> all = new ArrayList<>();
		collect(roots, all, false);
		return all;
	}

	public void refresh() {
		rows.clear();
		collect(roots, rows, true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * With openOnly true this gives the visible rows; with false, every loaded node. For roots A
	 * (open; A1, A2) and B (closed; B1), rows are A, A1, A2, B, while getAllLeaves gives A, A1,
	 * A2, B, B1.
	 */
	private void collect(List<Leaf> leaves, List<Leaf> out, boolean openOnly) {
		for (Leaf leaf : leaves) {
			out.add(leaf);
			if (leaf.children != null && (leaf.expanded || !openOnly))
				collect(leaf.children, out, openOnly);
		}
	}

	/**
	 * The new state spreads to every loaded descendant, so a whole subtree flips together;
	 * ancestors are not updated.
	 */
	private void check(Leaf leaf, boolean status) {
		leaf.setStatus(status);
		if (leaf.children != null)
			for (Leaf child : leaf.children)
				check(child, status);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Leaf leaf = rows.get(position);
		if (!singleMode) {
			// In multi mode a tap flips the row and its subtree and redraws before the listener is
			// told.
			check(leaf, !leaf.status);
			refresh();
		}
		// The listener is told in both modes, with the leaf's level passed as layID.
		if (onLeafClickListener != null)
			onLeafClickListener.onLeafClick(leaf, leaf.level, view);
	}

	private class TreeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Leaf leaf = rows.get(position);
			Context ctx = parent.getContext();
			// unit is 24 dp: rows are at least 48 dp high and indented one unit per level, so a
			// level-2 row starts 48 dp in.
			int unit = (int) (24 * ctx.getResources().getDisplayMetrics().density);
			// A new row is built every time and convertView is ignored, so nothing from another
			// leaf carries over.
			LinearLayout row = new LinearLayout(ctx);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setMinimumHeight(unit * 2);
			row.setPadding(unit * leaf.level, 0, unit / 2, 0);

			TextView sign = new TextView(ctx);
			sign.setGravity(Gravity.CENTER);
			// Only branches get a sign and a click handler; leaves keep an empty sign cell so
			// their text lines up.
			sign.setText(leaf.isBranch() ? (leaf.expanded ? "-" : "+") : "");
			if (leaf.isBranch()) {
				sign.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toggle(leaf);
					}
				});
			}
			row.addView(sign, new LinearLayout.LayoutParams(unit * 2, unit * 2));

			if (!singleMode) {
				CheckBox box = new CheckBox(ctx);
				box.setChecked(leaf.status);
				// The box is display-only and takes no focus, so the tap reaches onItemClick,
				// which does the toggling.
				box.setClickable(false);
				box.setFocusable(false);
				row.addView(box);
			}

			TextView text = new TextView(ctx);
			text.setText(leaf.getText());
			row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			return row;
		}
	}
}
