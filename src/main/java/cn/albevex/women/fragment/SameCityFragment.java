/*
 * Shows a city-specific screen in one of two modes, picked by the site code derived from the
 * chosen city: a forum view (an expandable list of module groups under a scrolling headline strip)
 * or a paged list of posts. onActivityCreated reads the user or guest city from preferences,
 * stores the derived site and calls isHaveHead, which picks the mode and starts the first network
 * load. Each AQuery request names a public callback method on this fragment, so those callback
 * names must keep matching the method names. Shared fields such as site, uid, cityName, PAGENOW
 * and tag link the requests, their callbacks and the pull-to-refresh, load-more and retry
 * listeners.
 */
package cn.albevex.women.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.activity.ChooseCity;
import cn.albevex.women.activity.CirclePostDetail;
import cn.albevex.women.activity.CircleWritePosts;
import cn.albevex.women.activity.HeadLine;
import cn.albevex.women.activity.Login;
import cn.albevex.women.activity.MainFrame;
import cn.albevex.women.adapter.ForumExpandableAdapter;
import cn.albevex.women.adapter.PostListAdapter;
import cn.albevex.women.bean.CirclePostListBean;
import cn.albevex.women.bean.CricleBean;
import cn.albevex.women.bean.HeadLineListBean;
import cn.albevex.women.bean.ModuleBean;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.CityNameUtil;
import cn.albevex.women.util.EventTracker;
import cn.albevex.women.util.JsonParser;
import cn.albevex.women.util.PopupHelper;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.ResultCallback;
import cn.albevex.women.util.SignUtil;
import cn.albevex.women.util.ToastUtil;
import cn.albevex.women.util.ShareHelper;
import cn.albevex.women.util.HintPopupHelper;
import cn.albevex.women.view.ExpandableRefreshListener;
import cn.albevex.women.view.LoadMoreListener;
import cn.albevex.women.view.MyExpandableListView;
import cn.albevex.women.view.PullToRefreshListener;
import cn.albevex.women.view.RefleshListView;
import cn.albevex.women.view.ScrollTextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SameCityFragment extends Fragment {
	String cityName;
	String site;
	/**
	 * Created again, together with list, each time isHaveHead chooses post-list mode.
	 */
	PostListAdapter cListAdapter;
	CricleBean criclebean;
	String uid, city;
	LinearLayout mchooseCity;
	View iv_guildbg, headline_lay, mmq_header;
	// 获取热帖标题
	private ScrollTextView mHeadContent;
	ForumExpandableAdapter adapter;
	TextView tx_title;
	TextView mCity, tv;

	View progressBar;
	RelativeLayout call_friends;
	/**
	 * When true, getForumData leaves the progress bar hidden, so a pull-to-refresh does not show
	 * it on top of the list's own indicator; reqCallback resets it after a successful load.
	 */
	boolean isRelod = false;

	View vw;
	AQuery aq;
	/** mmq帖子 **/
	RefleshListView refleshListView;
	MyExpandableListView listview;
	/**
	 * Backing data for cListAdapter; it is null until isHaveHead first enters post-list mode.
	 */
	List<CirclePostListBean> list;
	List<String> groups;
	List<List<ModuleBean>> childs;
	List<HeadLineListBean> lists = new ArrayList<HeadLineListBean>();
	/**
	 * Page size sent as perpage; PAGENOW is the next page to request and rises by one after each
	 * non-empty page.
	 */
	public int PAGECOUNT = 20;
	public int PAGENOW = 1;
	/**
	 * type, top and digest are fixed filter values sent with every post-list request.
	 */
	String type = "1";
	String top = "0";
	String digest = "0";
	String fidName = "";
	/**
	 * Decides how dataajaxcallback merges a page: 2 replaces the current posts (refresh), 1
	 * appends them (load more).
	 */
	int tag = 1;
	PopupHelper erroeMessageUtil;
	ImageView ivcity_write;
	/**
	 * Set by isHaveHead; the error popup's retry uses it to reload the forum view when true and
	 * the post list when false.
	 */
	boolean hasOwnSite = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vw = inflater.inflate(R.layout.same_city_fragment, null);
		Log.i("msg", "同城fragment");
		return vw;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The order matters: init must run first because it fills uid, city and the views that the
	 * later steps and isHaveHead use.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();
		// The site is kept in guest preferences when no uid is stored and in user preferences
		// otherwise.
		site = CityNameUtil.getSite(city);
		if (uid.equals(""))
			PreferenceUtil.saveGuestValues(getActivity(), new String[] { "site", site });
		else
			PreferenceUtil.saveUserValues(getActivity(), new String[] { "site", site });
		vw.findViewById(R.id.chooseCity).setVisibility(View.VISIBLE);
		setCity(city);
		cityName = city;
		// If the stored city is empty and the site comes back as "mmq", this retries with the
		// guest's saved city name and derives the site again, storing it for the user only when
		// the user has no saved city.
		if ("mmq".equals(site) && (null == cityName || "".equals(cityName))) {
			cityName = PreferenceUtil.getGuestValue(getActivity(), "cityname");
			site = CityNameUtil.getSite(cityName);
			// 给用户保存对应的站点
			if ("".equals(PreferenceUtil.getUserValue(getActivity(), "cityname")))
				PreferenceUtil.saveUserValues(getActivity(), new String[] { "site", site });

			tx_title.setText(CityNameUtil.getShortName(cityName));
		}
		isHaveHead(site);

	}

	/**
	 * Three outcomes are handled: resultCode 1 carries a newly chosen city in the "city" extra;
	 * resultCode 2 reloads the stored uid and, if no site is set, the stored site; RESULT_OK for
	 * request 100 (the write-post screen) reloads page 1 and replaces the shown posts.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			// Paging restarts, because the new city's posts begin again at page 1.
			PAGENOW = 1;
			cityName = data.getStringExtra("city");
			setCity(cityName);
			Log.i("msg", cityName);
			site = CityNameUtil.getSite(cityName);

			tx_title.setText(cityName.replace("市", ""));
			if (uid.equals("")) {
				// 给游客保存对应的站点和城市
				PreferenceUtil.saveGuestValues(getActivity(), new String[] { "site", site });
				PreferenceUtil.saveGuestValues(getActivity(), new String[] { "cityname",
						cityName });
			} else {
				// Logged-in users also sync the new site to the server; their saved city is
				// written only if none was stored yet, while guests always store both site and
				// city.
				requestSite();
				String u_city = PreferenceUtil
						.getUserValue(getActivity(), "cityname");
				if (null == u_city || "".equals(u_city)) {
					PreferenceUtil.saveUserValues(getActivity(), new String[] {
							"cityname", cityName });
				}
				PreferenceUtil.saveUserValues(getActivity(), new String[] { "site", site });
			}
			// Runs after the site is updated, so the mode switch and first load use the new city.
			isHaveHead(site);
			sendAction(cityName);
		} else if (resultCode == 2) {
			uid = PreferenceUtil.getUserValue(getActivity(), "uid");
			if (site == null)
				site = PreferenceUtil.getUserValue(getActivity(), "site");
		} else {
			if (Activity.RESULT_OK == resultCode && requestCode == 100) {
				PAGENOW = 1;
				tag = 2;
				getPostsData(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Wires up all views and listeners, reads uid and the saved city, and builds the forum
	 * adapter. It is called from onActivityCreated before site is recomputed, so the adapter is
	 * built with the site value held at that moment and isHaveHead later updates it through
	 * setSite.
	 */
	void init() {
		aq = new AQuery(getActivity());

		uid = PreferenceUtil.getUserValue(getActivity(), "uid");
		if (!uid.equals("")) {
			city = PreferenceUtil
					.getUserValue(getActivity(), "cityname");
		} else
			city = PreferenceUtil.getGuestValue(getActivity(), "cityname");

		refleshListView = (RefleshListView) vw
				.findViewById(R.id.refleshListView);
		headline_lay = LayoutInflater.from(getActivity()).inflate(
				R.layout.post_list_headline_item, null);
		mmq_header = LayoutInflater.from(getActivity()).inflate(
				R.layout.post_list_invitefriend_item, null);
		tv = (TextView) mmq_header.findViewById(R.id.account);
		LinearLayout rl = (LinearLayout) mmq_header.findViewById(R.id.toinvite);
		tx_title = (TextView) vw.findViewById(R.id.title);

		rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventTracker
						.onEvent(getActivity(), "city_except10_share ");
				ShareHelper.showSharePopup(MainFrame.mf, refleshListView,
						cityName + "圈");
			}
		});

		listview = (MyExpandableListView) vw
				.findViewById(R.id.listview);
		listview.setOnRefreshListener(new ExpandableRefreshListener() {

			@Override
			public void onRefresh() {
				isRelod = true;
				getTitleData();
				getForumData();

			}
		});
		// The invite header is added as a header row that cannot be selected; the item click
		// handler below relies on the header offset.
		refleshListView.addHeaderView(mmq_header, null, false);
		refleshListView.setOnRefreshListener(new PullToRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh asks for page 1 again with tag 2, so the reply replaces the list
				// instead of adding to it.
				tag = 2;
				PAGENOW = 1;
				vw.findViewById(R.id.erroe_base).setVisibility(View.GONE);
				getPostsData(false);
			}
		});
		refleshListView.setOnLoadMoreListener(new LoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load more keeps PAGENOW as it is, since it already points past the last loaded
				// page.
				tag = 1;
				getPostsData(false);
			}
		});
		refleshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 统计
				EventTracker.onEvent(getActivity(),
						"city_except11_detail");

				// Subtracts two from the adapter position to get the index into list, so the row
				// at position 2 opens list.get(0).
				CirclePostListBean listbean = list.get(position - 2);
				Intent intent = new Intent(getActivity(),
						CirclePostDetail.class);
				intent.putExtra("fid", listbean.getFid());
				intent.putExtra("fname", fidName);
				intent.putExtra("tid", listbean.getTid());
				intent.putExtra("authorid", listbean.getAuthorid());
				intent.putExtra("author", listbean.getAuthor());
				intent.putExtra("title", listbean.getSubject());
				intent.putExtra("views", listbean.getViews());
				intent.putExtra("replies", listbean.getReplies());
				intent.putExtra("site", listbean.getSiteflag());

				ActivityCollector.getInstance().startActivity(getActivity(),
						intent);
			}
		});

		/********* 热帖标题开始 *******/

		mHeadContent = (ScrollTextView) headline_lay
				.findViewById(R.id.content);
		// Sets a stop time of 5000 on the scrolling headline text.
		mHeadContent.setStopTime(5000);
		vw.findViewById(R.id.title).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						vw.findViewById(R.id.erroe_base)
								.setVisibility(View.GONE);
						// Request code 0 opens the city picker; its reply with resultCode 1 is
						// handled in onActivityResult.
						startActivityForResult(new Intent(getActivity(),
								ChooseCity.class), 0);
						getActivity().overridePendingTransition(
								R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				});
		headline_lay.setVisibility(View.GONE);

		headline_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 统计
				EventTracker.onEvent(getActivity(),
						"city_headlines");

				ActivityCollector.getInstance().startActivityByClass(
						getActivity(), HeadLine.class);
			}
		});
		/********* 热帖标题结束 *******/

		vw.findViewById(R.id.ib_mamalogin).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 统计
						EventTracker.onEvent(getActivity(),
								"square_city");

						// 进入侧滑菜单
						MainFrame.sm.showMenu();
					}
				});

		progressBar = vw.findViewById(R.id.progress);
		mchooseCity = (LinearLayout) vw.findViewById(R.id.chooseCity);
		mCity = (TextView) vw.findViewById(R.id.city);
		mchooseCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the city hint bar acts the same as tapping the title.
				tx_title.performClick();
			}
		});

		childs = new ArrayList<List<ModuleBean>>();
		groups = new ArrayList<String>();
		adapter = new ForumExpandableAdapter(getActivity(), getActivity(),
				groups, childs, site);
		listview.setAdapter(adapter);

		listview.addHead(headline_lay);

		iv_guildbg = vw.findViewById(R.id.iv_guildbg);
		ivcity_write = (ImageView) vw.findViewById(R.id.ivcity_write);
		ivcity_write.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// uid is read again here because the user may have logged in since init, and the
				// write action decides between login and posting on it.
				if ("".equals(uid))
					uid = PreferenceUtil
							.getUserValue(getActivity(), "uid");
				if (uid.equals("")) {
					Intent passport = new Intent(getActivity(), Login.class);
					passport.putExtra("show_type", "1");
					ActivityCollector.getInstance().startActivityForResult(
							getActivity(), passport);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					EventTracker.onEvent(
							getActivity(), "city_except10_writecity");

					Intent intent = new Intent(getActivity(),
							CircleWritePosts.class);
					intent.putExtra("cityname", cityName);
					// Request code 100 is matched in onActivityResult, where RESULT_OK reloads the
					// first page.
					startActivityForResult(intent, 100);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}

			}
		});
		erroeMessageUtil = new PopupHelper(getActivity());
		erroeMessageUtil.setCallback(new ResultCallback() {

			@Override
			public void Result() {
				// Retry after an error reloads whichever mode isHaveHead last chose.
				if (!hasOwnSite) {
					getPostsData(true);
				} else {
					isRelod = true;
					getTitleData();
					getForumData();
				}
			}
		});

		if (city != null && !"".equals(city)) {
			tx_title.setText(city);
			// A city broadcast is sent only when the city differs from the guest value stored
			// under "my_loadname".
			if (!city
					.equals(PreferenceUtil.getGuestValue(getActivity(), "my_loadname"))) {
				Intent intent = new Intent();
				intent.putExtra("cityname", city);
				intent.setAction("cn.albevex.come.city");
				getActivity().sendBroadcast(intent);
			}
		}
	}

	/** 获取标题栏 标题 **/
	final void getTitleData() {
		// Asks for the hot-thread titles shown in the headline strip, using the regional host when
		// CityNameUtil marks the site as regional and the main host otherwise. The t parameter is
		// the current time in whole seconds, for example 12,345 ms gives 12, and SignUtil.signUrl
		// adds the signed parameters to the URL.
		String url = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("site", site);
		params.put("uid", uid);
		params.put("t",
				String.valueOf(new Date().getTime() / 1000));
		params.put("source", "1");
		if (CityNameUtil.isRegionalSite(site)) {
			url = "http://api-gz.circle.example/womanquan/v1_0_0/api/circle/three_hot_thread.php";
		} else {
			url = "http://api.circle.example/womanquan/v1_0_0/api/circle/three_hot_thread.php";
		}

		url = SignUtil.signUrl(url, params);
		aq.ajax(url, String.class, this, "requestTitle");

	}

	/**
	 * Called by AQuery with the raw response. Titles of 18 or more characters are cut to their
	 * first 17 plus "..", so a 20-character title becomes 19 characters. Each title is followed by
	 * "k#", and the last '#' and then the last 'k' are removed, so titles A and B give "Ak#B",
	 * with "k#" only between titles. An empty result returns early and leaves the strip unchanged.
	 */
	public void requestTitle(String url, String json, AjaxStatus status) {

		if (null != json && ResponseChecker.check(this.getActivity(), json, true)) {
			JsonParser<HeadLineListBean> parser = new JsonParser<HeadLineListBean>(
					HeadLineListBean.class);
			List<HeadLineListBean> datas = parser.parseList(json);
			if (datas.size() == 0)
				return;
			lists.addAll(datas);
			StringBuilder texts = new StringBuilder();

			for (HeadLineListBean headItem : datas) {
				String input = headItem.getTitle().trim();
				if (input.length() >= 18) {
					input = input.substring(0, 17) + "..";
				}
				texts.append(input).append("k#");
			}
			texts.deleteCharAt(texts.lastIndexOf("#")).deleteCharAt(
					texts.lastIndexOf("k"));
			mHeadContent.setScrollText(texts.toString());
		}

	}

	/**
	 * 加载选择的城市
	 **/
	private void setCity(String cityname) {

		// Shows the city bar and puts the city into the invite text; a null or empty city switches
		// the hint to the located-city-failed message.
		mchooseCity.setVisibility(View.VISIBLE);
		tv.setText("邀请朋友一起加入" + cityname + "圈");
		mCity.setText((null == cityname || cityname.equals("")) ? "定位失败,点击这里选择城市"
				: "点击可以切换城市,查看更多的帖子..");
	}

	/**
	 * Loads the forum modules for the current site, choosing the host the same way as
	 * getTitleData; the reply goes to reqCallback.
	 */
	void getForumData() {
		if (!isRelod)
			progressBar.setVisibility(View.VISIBLE);
		String url = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("site", site);
		params.put("uid", uid);
		params.put("t",
				String.valueOf(new Date().getTime() / 1000));
		params.put("source", "1");
		if (CityNameUtil.isRegionalSite(site)) {
			url = "http://api-gz.circle.example/womanquan/v1_0_0/api/circle/forum_list.php";
		} else {
			url = "http://api.circle.example/womanquan/v1_0_0/api/circle/forum_list.php";
		}

		url = SignUtil.signUrl(url, params);
		aq.ajax(url, String.class, this, "reqCallback");
	}

	/**
	 * Any reply, even an empty one, ends the list's refresh and load-more states and shows the
	 * list and headline strip. On success the groups and children are replaced and every group is
	 * expanded. With no reply, the full error state appears only when nothing is loaded yet;
	 * otherwise a toast is shown and the old data stays.
	 */
	public void reqCallback(String url, String json, AjaxStatus status) {
		progressBar.setVisibility(View.GONE);
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefresh(true);
		listview.setVisibility(View.VISIBLE);
		headline_lay.setVisibility(View.VISIBLE);

		if (null != json) {
			groups.clear();
			childs.clear();
			JsonParser<ModuleBean> parser = new JsonParser<ModuleBean>(
					ModuleBean.class);
			childs.addAll(parser.parseChildren(json));
			groups.addAll(parser.getGroups());

			adapter.notifyDataSetChanged();
			int count = adapter.getGroupCount();

			isRelod = false;
			for (int i = 0; i < count; i++) {
				listview.expandGroup(i);
			}
			listview.setSelectedChild(0, 0, true);
		} else {
			if (childs.size() < 1) {
				erroeMessageUtil.showErrorState(listview, progressBar,
						vw.findViewById(R.id.erroe_base));
			} else {
				ToastUtil.show(getActivity(), "网络不给力");
			}
		}
	}

	/**
	 * Broadcasts the chosen city so that other components listening for this action can react.
	 */
	private void sendAction(String cityname) {
		Intent intent = new Intent();
		intent.putExtra("cityname", cityname);
		intent.setAction("cn.albevex.come.city");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Requests one page of posts for cityName using PAGENOW and PAGECOUNT; the reflesh flag only
	 * decides whether the progress bar is shown, and merging is controlled by tag in
	 * dataajaxcallback.
	 */
	public void getPostsData(boolean reflesh) {
		if (reflesh) {
			progressBar.setVisibility(View.VISIBLE);
		}
		String url = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityname", cityName);
		params.put("uid", uid);
		params.put("t",
				String.valueOf(new Date().getTime() / 1000));
		params.put("type", type);
		params.put("top", top);
		params.put("digest", digest);
		params.put("page", String.valueOf(PAGENOW));
		params.put("perpage", String.valueOf(PAGECOUNT));
		params.put("source", "1");
		url = "http://api.circle.example/womanquan/v1_0_0/api/circle/mmq_thread_list.php";
		url = SignUtil.signUrl(url, params);
		aq.ajax(url, String.class, this, "dataajaxcallback");
	}

	/**
	 * An empty page whose code is "1" counts as no more data: on a refresh it clears the list, and
	 * if the list is then empty it shows a first-time hint and the guide image. Any empty page
	 * turns load-more off. A non-empty page replaces or appends by tag, increments PAGENOW and
	 * turns load-more back on. A rejected or missing reply shows the error state only when nothing
	 * is listed yet.
	 */
	public void dataajaxcallback(String url, String json, AjaxStatus status) {
		progressBar.setVisibility(View.GONE);
		refleshListView.setBackgroundDrawable(null);
		refleshListView.stopRefresh();
		refleshListView.stopLoadMore();
		refleshListView.setVisibility(View.VISIBLE);
		if (json != null) {
			if (ResponseChecker.check(getActivity(), json, true)) {
				JsonParser<CirclePostListBean> parser = new JsonParser<CirclePostListBean>(
						CirclePostListBean.class);
				List<CirclePostListBean> datas = parser.parseList(json);
				if (datas.size() == 0) {
					if (JsonParser.getCode(json).equals("1")) {
						if (tag == 2)
							list.clear();
						if (list.size() == 0) {
							new HintPopupHelper(getActivity()).showIfFirstTime(
									vw.findViewById(R.id.nodata_anchor),
									mchooseCity,
									R.layout.cicle_listview_nodata_othercity,
									"othercity");
							iv_guildbg.setVisibility(View.VISIBLE);
						}
						ToastUtil.show(getActivity(), "暂无数据");
					}
					refleshListView.setLoadMoreable(false);
				} else {
					if (tag == 2)
						list.clear();
					list.addAll(datas);
					PAGENOW++;
					refleshListView.setLoadMoreable(true);
					refleshListView.setBackgroundDrawable(null);
					iv_guildbg.setVisibility(View.GONE);
				}
				cListAdapter.notifyDataSetChanged();

			} else {
				if (list.size() == 0) {
					erroeMessageUtil.showErrorState(refleshListView,
							progressBar,
							vw.findViewById(R.id.erroe_base));
				} else {
					ToastUtil.show(getActivity(), "网络不给力");
				}
			}
		} else {
			mmq_header.setVisibility(View.VISIBLE);
			if (list.size() == 0) {
				erroeMessageUtil.showErrorState(refleshListView, progressBar,
						vw.findViewById(R.id.erroe_base));
			} else {
				ToastUtil.show(getActivity(), "网络不给力");
			}
		}
	}

	/**
	 * Sends the user's new site to the server as a form post. The token is computed over site, t,
	 * uid and source before it is added to params, and no callback method name is given.
	 */
	private void requestSite() {
		String url = "http://api.circle.example/womanquan/v1_0_0/api/circle/user_sync.php";
		Map<String, String> params = new HashMap<String, String>();
		params.put("site", site);
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("uid", uid);
		params.put("source", "1");
		params.put("token", SignUtil.sign(params));
		aq.ajax(url, params, String.class, this, null);
	}

	/**
	 * A non-null site other than "mmq" selects forum mode and loads the headline and forum list.
	 * Any other value selects post-list mode: it clears the forum data, builds a fresh post list
	 * and adapter, and loads the first page with the progress bar shown.
	 */
	private void isHaveHead(String site) {
		if (null != site && !"mmq".equals(site)) {
			hasOwnSite = true;
			ivcity_write.setVisibility(View.GONE);
			refleshListView.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			iv_guildbg.setVisibility(View.GONE);
			// Cleared so that getForumData shows the progress bar for this first forum load.
			isRelod = false;
			adapter.setSite(site);
			getTitleData();
			// 统计
			EventTracker.onEvent(getActivity(),
					"city_forum");
			getForumData();
		} else {
			hasOwnSite = false;
			listview.setVisibility(View.GONE);
			refleshListView.setVisibility(View.VISIBLE);
			ivcity_write.setVisibility(View.VISIBLE);
			if (adapter != null) {
				groups.clear();
				childs.clear();
				adapter.notifyDataSetChanged();
			}
			progressBar.setVisibility(View.VISIBLE);
			// A new list is made on each switch into post-list mode, so the tag 1 default appends
			// the first page to an empty list.
			list = new ArrayList<CirclePostListBean>();
			cListAdapter = new PostListAdapter(getActivity(), getActivity(),
					list);
			refleshListView.setAdapter(cListAdapter);
			// 统计主题列表
			EventTracker.onEvent(getActivity(),
					"city_except10_list");
			getPostsData(true);
		}
	}

}
