/*
 * Makes CircleFragment list the threads from mmqHotThreadListUrl under its own title.
 */
package cn.albevex.women.fragment;

import cn.albevex.women.util.ApiUrls;

/**
 * The hot-point tab: the circle list of hot threads.
 */
public class HotPointFragment extends CircleFragment {
	public HotPointFragment() {
		listUrl = ApiUrls.mmqHotThreadListUrl;
		title = "美图";
	}
}
