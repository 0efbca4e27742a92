/*
 * Passed to the refresh listener, and used by setRefreshing to place the indicator at that end.
 */
package evvirel.commons.ui.swipyrefresh;

/**
 * The end of the list a refresh swipe started from.
 */
public enum SwipyRefreshLayoutDirection {
	TOP, BOTTOM
}
