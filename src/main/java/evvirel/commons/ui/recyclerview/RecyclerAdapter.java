/*
 * RecyclerView adapter whose rows are RecyclerDataHolder objects. Each holder supplies its view
 * type, creates its view and binds it, so the adapter only routes calls by position and type.
 */
package evvirel.commons.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of RecyclerDataHolder rows.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context context;
	private List<RecyclerDataHolder> holders = new ArrayList<RecyclerDataHolder>();

	public RecyclerAdapter(Context context) {
		this.context = context;
	}

	public void setDataHolders(List<RecyclerDataHolder> holders) {
		// Null becomes an empty list. Otherwise the caller's list itself is kept, so later edits
		// to it need another setDataHolders call or a notify.
		this.holders = holders == null ? new ArrayList<RecyclerDataHolder>() : holders;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return holders.size();
	}

	@Override
	public int getItemViewType(int position) {
		return holders.get(position).getType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view is created by the first holder of the requested type, so holders that share a
		// type must build the same kind of view.
		for (RecyclerDataHolder holder : holders) {
			if (holder.getType() == viewType) {
				// ViewHolder is abstract, hence the empty anonymous subclass.
				return new RecyclerView.ViewHolder(holder.onCreateView(context, parent)) {
				};
			}
		}
		throw new IllegalStateException("no row of type " + viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		holders.get(position).onBindView(context, position, viewHolder.itemView);
	}
}
