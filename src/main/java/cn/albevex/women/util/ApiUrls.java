/*
 * Holds the endpoint URLs the app calls as public static non-final strings, so any class can read
 * them and any class can reassign one at run time, which changes it for every later caller. The
 * endpoints are spread over five hosts, and all but the visit-statistics URL share the
 * womanquan/v1_0_0/api path prefix, so moving to another API version means editing each string.
 * Fields with the gz prefix mirror the unprefixed forum fields but point at a second host.
 */
package cn.albevex.women.util;

public class ApiUrls {

	public static String wakeUrl = "http://qzone.women-circle-zone.example/womanquan/v1_0_0/api/wake/wake";

	public static String userCenterFeedUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/mmq_usercenter_feed.php";

	public static String appVisitUrl = "http://statis1.city-circle.example/api/app_visit_lady.php";

	public static String myThreadListUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/mmq_my_thread_list.php";
	public static String userCenterFriendFeedUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/mmq_usercenter_friendfeed.php";
	/**
	 * Login and register are the only endpoints in this class that use https; every other field
	 * here is plain http.
	 */
	public static String loginUrl = "https://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/login.php";
	public static String registerUrl = "https://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/register.php";
	public static String sendPmUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/send_pm.php";
	public static String userImproveUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/user_improve.php";

	public static String hospitalUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/tlq_hospital.php";

	public static String hospitalThreadListUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/tlq_thread_list_hospital.php";

	/**
	 * The six gz fields use the same file names as threadListUrl through hotThreadUrl below but
	 * sit on a different host, so choosing a gz field or its plain twin decides which host serves
	 * the call.
	 */
	public static String gzThreadListUrl = "http://mapi.city-circle.example/womanquan/v1_0_0/api/mamaquan/thread_list.php";

	public static String gzThreadUrl = "http://mapi.city-circle.example/womanquan/v1_0_0/api/mamaquan/thread.php";

	public static String gzNewThreadUrl = "http://mapi.city-circle.example/womanquan/v1_0_0/api/mamaquan/new_thread.php";

	public static String gzNewReplyUrl = "http://mapi.city-circle.example/womanquan/v1_0_0/api/mamaquan/new_reply.php";

	public static String gzFocusPicUrl = "http://mapi.city-circle.example/womanquan/v1_0_0/api/mamaquan/focus_pic.php";
	
	public static String gzHotThreadUrl = "http://mapi.city-circle.example/womanquan/v1_0_0/api/mamaquan/hot_thread.php";
	


	public static String threadListUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/thread_list.php";

	public static String threadUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/thread.php";

	public static String newThreadUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/new_thread.php";

	public static String newReplyUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/new_reply.php";

	public static String focusPicUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/focus_pic.php";
	
	public static String hotThreadUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/hot_thread.php";

	/**
	 * These mmq_ files are separate from focus_pic.php and hot_thread.php above on the same host,
	 * so the two pairs are not interchangeable.
	 */
	public static String mmqFocusPicUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/mmq_focus_pic.php";

	public static String mmqHotThreadListUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/mmq_hot_thread_list.php";

	/**
	 * Endpoints of the screens that open the lists above: nearby users, a user's follows and fans,
	 * same-age circles, my replies and collects, avatar upload and the version check.
	 */
	public static String nearbyUrl = "http://api.example/womanquan/v1_0_0/api/circle/mmq_nearby.php";

	/**
	 * The follow and fan lists share the host and circle path of nearbyUrl, unlike the mamaquan
	 * path used by the fields after them.
	 */
	public static String attentionListUrl = "http://api.example/womanquan/v1_0_0/api/circle/mmq_attention_list.php";

	public static String fansListUrl = "http://api.example/womanquan/v1_0_0/api/circle/mmq_fans_list.php";

	/**
	 * sameAgeCircleUrl shares the tlq_ file prefix with hospitalUrl and hospitalThreadListUrl; the
	 * remaining fields use mmq_ or plain file names.
	 */
	public static String sameAgeCircleUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/tlq_sameage_list.php";

	public static String myReplyListUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/mmq_my_reply_list.php";

	public static String myCollectListUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/mmq_my_collect_list.php";

	public static String uploadAvatarUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/upload_avatar.php";

	public static String versionUrl = "http://mapi.women-circle.example/womanquan/v1_0_0/api/mamaquan/version.php";

}
