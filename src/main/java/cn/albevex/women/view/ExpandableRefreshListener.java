/*
 * Implemented by callers of setOnRefreshListener; call stopRefresh when done so the indicator
 * hides.
 */
package cn.albevex.women.view;

/**
 * Told when the user pulls a MyExpandableListView down past its threshold and lets go.
 */
public interface ExpandableRefreshListener {
	void onRefresh();
}
