package com.tordalia.app.fragment;

/**
 * Fleet costs tab of the statistics screen: the month's fee pie.
 */
public class MotorcadeCostFragment extends PieChartFragment {
}
