/*
 * Subclasses make a bare row view in onCreateView and fill a given one in onBindView, so one view
 * can be reused for any row whose getType matches; getType depends only on the subclass.
 */
package evvirel.commons.ui.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a RecyclerAdapter: it builds its view and fills it. Rows of the same type share
 * views.
 */
public abstract class RecyclerDataHolder {

	public int getType() {
		// Built from the class name alone, so every instance of one subclass reports the same type
		// whatever its data.
		return getClass().getName().hashCode();
	}

	public abstract View onCreateView(Context context, ViewGroup parent);

	public abstract void onBindView(Context context, int position, View view);
}
