/*
 * Bundles items that AMapFragment's grouping found close together; the group takes its id,
 * position, icon and title from the first item.
 */
package com.tordalia.app.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Items close together on screen, shown as one marker at the first item's place.
 */
public class MarkableGroup extends Markable {

	/**
	 * The linked set keeps insertion order and holds the same object only once.
	 */
	private final Set<Markable> markableSet = new LinkedHashSet<Markable>();
	private final Markable first;

	public MarkableGroup(Markable first) {
		this.first = first;
		markableSet.add(first);
	}

	public void add(Markable markable) {
		markableSet.add(markable);
	}

	/** The members, first one first; never empty. */
	public Set<Markable> getMarkableSet() {
		return markableSet;
	}

	@Override
	public String ID() {
		return first.ID();
	}

	@Override
	public LatLng position() {
		return first.position();
	}

	@Override
	public int iconRes() {
		return first.iconRes();
	}

	@Override
	public String title() {
		return first.title();
	}

	@Override
	public int direction() {
		// A group of several members gets no rotation, because its marker shows a count rather
		// than one heading.
		return markableSet.size() == 1 ? first.direction() : -1;
	}
}
