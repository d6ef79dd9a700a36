/*
 * Finish the refresh by calling stopRefresh, which lets pulling work again.
 */
package cn.albevex.women.view;

/**
 * Told when the user pulls a RefleshListView down past its threshold and lets go.
 */
public interface PullToRefreshListener {
	void onRefresh();
}
