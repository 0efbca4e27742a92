/*
 * Callback through which PieChartView reports a selection: slice index, its size, the total, and
 * the rotation time in ms.
 */
package com.tordalia.app.view.piechartview;

/**
 * Told when a slice of a PieChartView is selected, by a tap or by setShowItem.
 */
public interface OnPieChartItemSelectedLinstener {
	void onPieChartItemSelected(PieChartView parView, int position, String id, float totalSize,
			float currentSize, boolean isDigitImgSame, float animTime);
}
