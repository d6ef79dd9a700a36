/*
 * Load more rows, then call stopLoadMore so another load can start.
 */
package cn.albevex.women.view;

/**
 * Told when a RefleshListView that may load more reaches its last row; called once until stopLoadMore.
 */
public interface LoadMoreListener {
	void onLoadMore();
}
