/*
 * Tests the city tab of MainFrame, which opens on that tab because MMApplication.openingTab is set
 * to 3 before the activity is built and reset to 0 after each test. open stores a local city and
 * builds MainFrame, then idle waits until the progress view is hidden and a thread list, a forum
 * list or the error view is ready. Main-site cities show a thread list with three extra adapter
 * rows. Cities with their own site show an expandable forum list with a headline header. get talks
 * to the server, and its paths "down" and "up" switch the server's answers off and on within a
 * test.
 */
package cn.albevex.women;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import cn.albevex.women.activity.ChooseCity;
import cn.albevex.women.activity.CircleWritePosts;
import cn.albevex.women.activity.MainFrame;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.MMApplication;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.SignUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The city tab (SameCityFragment in MainFrame) against the stand-in server. */
public class SameCityTest extends AppTest {
	Application app = RuntimeEnvironment.getApplication();
	MainFrame f;
	/**
	 * Login values for uid 1 with hash1 and city 北京, saved as user values when a test needs a
	 * logged-in user.
	 */
	static final String[] MAMA1 = {"uid", "1", "hash", "hash1", "username", "mama1", "cityname", "北京"};

	@After
	public void firstTab() {
		// openingTab is static, so without this reset the next test's MainFrame would also start
		// on the city tab.
		MMApplication.openingTab = 0;
	}

	/** MainFrame on the city tab for a guest in city, once its list came. */
	void open(String city) {
		// A null city leaves the stored city untouched; this is used when the city should come
		// from location.
		if (city != null)
			PreferenceUtil.saveLocalValues(app, new String[] {"cityname", city});
		MMApplication.openingTab = 3;
		f = Robolectric.buildActivity(MainFrame.class).setup().get();
		idle();
	}

	void idle() {
		// Waits until the progress view exists and is hidden, and then either the thread list has
		// an adapter or the forum list or the error view is visible.
		await(() -> v(R.id.progress) != null && !on(R.id.progress)
				&& (list().getAdapter() != null || on(R.id.listview) || on(R.id.erroe_base)));
	}

	boolean on(int id) {
		return v(id).getVisibility() == View.VISIBLE;
	}

	View v(int id) {
		return f.findViewById(id);
	}

	ListView list() {
		return (ListView) v(R.id.refleshListView);
	}

	/** Thread rows (besides refresh header, invite row and footer). */
	int rows() {
		// For example, 23 adapter rows means 20 threads.
		return list().getAdapter().getCount() - 3;
	}

	/**
	 * Clicks the retry target, found by position: child 1 of child 1 of the error view.
	 */
	void retry() {
		((ViewGroup) ((ViewGroup) v(R.id.erroe_base)).getChildAt(1)).getChildAt(1).performClick();
	}

	/** Asks the stand-in server: stub/down, stub/up or a URL. */
	static String get(String url) {
		try {
			// Relative paths get the stub base prepended. Any failure is rethrown unchecked so
			// that lambdas inside await can call this.
			return new String(new URL(url.startsWith("http") ? url : "http://api.example/stub/" + url).openStream().readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the title and answers ChooseCity with result 1 for city. */
	void choose(String city) {
		v(R.id.title).performClick();
		// ChooseCity is not built; the started intent is answered directly with result code 1 and
		// a city extra.
		shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivity(), 1, new Intent().putExtra("city", city));
		idle();
	}

	/** The forum list's header: refresh indicator and headline row (maybe scrolled away). */
	View head() {
		ListView e = (ListView) v(R.id.listview);
		// Renders adapter position 0 afresh, so the header can be read even when it has scrolled
		// off screen.
		return e.getAdapter().getView(0, null, e);
	}

	/** "加载更多" */
	View footer() {
		// The footer sits after the refresh header, invite row and thread rows. With 20 threads it
		// is at position 22.
		return ((ViewGroup) list().getAdapter().getView(rows() + 2, null, list())).getChildAt(0);
	}

	@Test
	public void cityThreadsRowOpensDetail() {
		open("北京市");
		assertEquals(20, rows());
		assertTrue(texts(list()).containsAll(List.of("邀请朋友一起加入北京市圈", "mama1", "宝宝夜里总醒怎么办")));
		// Position 2 is the first thread row, after the refresh header and the invite row.
		list().performItemClick(list().getChildAt(2), 2, 2);
		Intent detail = shadowOf(f).getNextStartedActivity();
		assertTrue(detail.getComponent().getClassName().endsWith("CirclePostDetail"));
		assertEquals(List.of("1", "宝宝夜里总醒怎么办", "mama1", "mmq"),
				Stream.of("tid", "title", "author", "site").map(detail::getStringExtra).toList());
	}

	@Test
	public void ownSiteForumsAndHeadline() throws Exception {
		open("深圳市");
		await(() -> texts(head()).contains("深圳育儿交流第一帖") && texts(v(R.id.listview)).contains("深圳妈妈"));
		assertTrue(texts(v(R.id.listview)).containsAll(List.of("深圳育儿", "深圳生活", "亲子活动")));
		// Only the groups there are get expanded.
		ExpandableListView groups = (ExpandableListView) v(R.id.listview);
		// An index equal to the group count is past the last group, and it must not be expanded.
		assertFalse(groups.isGroupExpanded(groups.getExpandableListAdapter().getGroupCount()));
		// A city with its own site hides the thread list and the write button.
		assertFalse(list().isShown() || on(R.id.ivcity_write));
		// After 5 s of looper time the header must show a different headline than before.
		shadowOf(f.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(List.of("下拉刷新", "头条", "深圳孕期产检时间表"), texts(head()));
		((ViewGroup) head()).getChildAt(1).performClick();
		assertTrue(shadowOf(f).getNextStartedActivity().getComponent().getClassName().endsWith("HeadLine"));
		// A regional site's forums and headlines come from its own host only.
		open("广州市");
		await(() -> texts(head()).contains("广州育儿交流第一帖") && texts(v(R.id.listview)).contains("广州妈妈"));
		((ViewGroup) head()).getChildAt(1).performClick();
		assertEquals(List.of("返回", "头条", "gzmama", "广州育儿交流第一帖"),
				rowsOf(threads(shadowOf(f).getNextStartedActivity()).getRootView()).subList(0, 4));
		// Clicks every visible forum row whose texts include 广州孕期. The forum thread list it starts
		// must begin with that forum's thread.
		ViewGroup forums = (ViewGroup) v(R.id.listview);
		for (int c = 0; c < forums.getChildCount(); c++)
			if (texts(forums.getChildAt(c)).contains("广州孕期"))
				forums.getChildAt(c).performClick();
		assertEquals(List.of("返回", "广州孕期", "gzmama", "广州孕期经验"),
				rowsOf(threads(shadowOf(f).getNextStartedActivity()).getRootView()).subList(0, 4));
	}

	@Test
	public void noAnswerShowsErrorAndRetryReloads() {
		get("down");
		open("北京市");
		View error = v(R.id.erroe_base);
		assertEquals(List.of("连接出错", "点击重试"), texts(error));
		assertFalse(list().isShown() || on(R.id.progress));
		get("up");
		// With the server back up, retry reloads the same city and 20 threads appear.
		retry();
		idle();
		assertEquals(20, rows());
		assertTrue(list().isShown() && !error.isShown());
	}

	@Test
	public void chosenCitySwitchesSiteAndIsStored() {
		open("北京市");
		v(R.id.title).performClick();
		Intent start = shadowOf(f).getNextStartedActivity();
		ChooseCity choose = Robolectric.buildActivity(ChooseCity.class, start).setup().get();
		ListView cities = choose.findViewById(R.id.list);
		// Row 5 of ChooseCity leads to 深圳市, as the stored values show.
		cities.performItemClick(cities.getChildAt(5), 5, 5);
		shadowOf(f).receiveResult(start, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		await(() -> texts(v(R.id.listview)).contains("深圳妈妈"));
		assertFalse(list().isShown());
		assertEquals(List.of("深圳"), texts(v(R.id.title)));
		// A site city stores its site code and full city name locally and broadcasts the change.
		// The title and the r3 tab show the short name.
		assertEquals("sz", PreferenceUtil.getLocalValue(app, "site"));
		assertEquals("深圳市", PreferenceUtil.getLocalValue(app, "cityname"));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
				i -> "cn.albevex.come.city".equals(i.getAction()) && "深圳市".equals(i.getStringExtra("cityname"))));
		assertEquals(List.of("深圳"), texts(v(R.id.r3_tx)));
	}

	@Test
	public void writeButtonLoginOrWriteThenReload() {
		open("北京市");
		// A guest tapping write is sent to Login with show_type 1.
		v(R.id.ivcity_write).performClick();
		Intent login = shadowOf(f).getNextStartedActivity();
		assertTrue(login.getComponent().getClassName().endsWith("Login"));
		assertEquals("1", login.getStringExtra("show_type"));
		PreferenceUtil.saveUserValues(app, MAMA1);
		// After the login values are saved, the same button opens CircleWritePosts with the city.
		v(R.id.ivcity_write).performClick();
		Intent write = shadowOf(f).getNextStartedActivity();
		assertEquals("北京市", write.getStringExtra("cityname"));
		CircleWritePosts w = Robolectric.buildActivity(CircleWritePosts.class, write).setup().get();
		((EditText) w.findViewById(R.id.et_subject)).setText("同城新帖");
		((EditText) w.findViewById(R.id.et_message)).setText("大家好");
		w.findViewById(R.id.btn_send).performClick();
		await(w::isFinishing);
		// Only the result code is returned, with no data. It makes the list reload, which then
		// shows the new post and still 20 rows.
		shadowOf(f).receiveResult(write, shadowOf(w).getResultCode(), null);
		await(() -> texts(list()).contains("同城新帖"));
		assertEquals(20, rows());
	}

	@Test
	public void inviteRowOpensSharePopup() {
		open("北京市");
		v(R.id.toinvite).performClick();
		PopupWindow share = shadowOf(app).getLatestPopupWindow();
		assertTrue(share.isShowing() && texts(share.getContentView()).contains("邀请朋友加入"));
		// Choosing SMS closes the popup and starts an intent whose sms_body names the city's
		// circle.
		share.getContentView().findViewById(R.id.share_sms).performClick();
		assertFalse(share.isShowing());
		assertTrue(shadowOf(f).getNextStartedActivity().getStringExtra("sms_body").contains("女人圈的北京市圈"));
	}

	@Test
	public void pagingStopsAtEndAndPullReloadsFirstPage() {
		open("北京市");
		// The first extra page adds 5 threads, giving 25. The next page is empty: it toasts,
		// leaves the count unchanged and hides the footer.
		footer().performClick();
		await(() -> rows() == 25);
		footer().performClick();
		await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(25, rows());
		assertNotEquals(View.VISIBLE, footer().getVisibility());
		// A city that has threads shows no empty-city hint popup.
		assertNull(shadowOf(app).getLatestPopupWindow());
		// Drags from y 0 to 600 in 50-pixel steps: DOWN at 0, MOVE up to 550, UP at 600. This
		// pulls to refresh, which returns the list to the first page of 20 and shows the footer
		// again.
		for (int y = 0; y <= 600; y += 50) {
			list().dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? MotionEvent.ACTION_DOWN : y < 600 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 50, y, 0));
		}
		await(() -> rows() == 20);
		assertEquals(View.VISIBLE, footer().getVisibility());
	}

	@Test
	public void emptyCityHintShownOnce() {
		open("杭州市");
		// 杭州市 has no threads, so the tab toasts, shows the guide background and opens a hint
		// popup.
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertTrue(on(R.id.iv_guildbg));
		PopupWindow hint = shadowOf(app).getLatestPopupWindow();
		assertTrue(hint.isShowing() && texts(hint.getContentView()).contains("这个城市还没有帖子，点右上角发第一帖吧"));
		// Tapping the hint stores othercity as "1". Reopening then shows no new popup, so the
		// latest one is still the old hint.
		hint.getContentView().performClick();
		assertFalse(hint.isShowing());
		assertEquals("1", PreferenceUtil.getLocalValue(app, "othercity"));
		open("杭州市");
		assertSame(hint, shadowOf(app).getLatestPopupWindow());
	}

	@Test
	public void forumErrorRetriesAndShownRowsOnlyToast() {
		get("down");
		open("深圳市");
		// When the forum list fails to load, the error view replaces it.
		assertTrue(on(R.id.erroe_base) && !on(R.id.listview));
		get("up");
		retry();
		await(() -> texts(v(R.id.listview)).contains("深圳妈妈") && texts(head()).contains("深圳育儿交流第一帖"));
		assertFalse(on(R.id.erroe_base));
		open("北京市");
		get("down");
		// On a thread list, a failed next page only toasts "网络不给力" and keeps the 20 rows, without
		// switching to the error view.
		footer().performClick();
		await(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, rows());
		assertFalse(on(R.id.erroe_base));
	}

	@Test
	public void userSiteSwitchSyncsAndBackToThreads() {
		PreferenceUtil.saveUserValues(app, MAMA1);
		open("");
		choose("广州市");
		await(() -> texts(v(R.id.listview)).contains("广州妈妈"));
		// Switching sites as a logged-in user writes the site into user values while the user's
		// city stays 北京.
		assertEquals("gz", PreferenceUtil.getUserValue(app, "site"));
		assertEquals("北京", PreferenceUtil.getUserValue(app, "cityname"));
		String login = SignUtil.signUrl(ApiUrls.loginUrl, Map.of("username", "mama1", "password", "pass1234", "t", "1", "source", "1"));
		// The server's login answer must carry the new site, which shows the switch was sent to
		// the server.
		await(() -> get(login).contains("\"site\":\"gz\""));
		choose("上海市");
		// 上海市 has no site of its own: the user's site goes back to mmq, and the thread list
		// returns with 2 thread rows, the write button and an empty forum list.
		assertEquals(2, rows());
		assertTrue(list().isShown() && on(R.id.ivcity_write) && texts(v(R.id.listview)).isEmpty());
		assertEquals("mmq", PreferenceUtil.getUserValue(app, "site"));
	}

	@Test
	public void locatedCityBecomesGuestCityUnlessOneIsStored() {
		System.setProperty("stub.location", "39.9042,116.4074,北京市");
		// A stored city (上海市) wins over the located one, and an empty stored city is replaced by
		// the located 北京市.
		for (String stored : new String[] {"上海市", ""}) {
			PreferenceUtil.saveLocalValues(app, new String[] {"cityname", stored});
			((MMApplication) app).locationClient.start();
			await(() -> true);
			open(null);
			assertEquals(stored.isEmpty() ? "北京市" : stored, PreferenceUtil.getLocalValue(app, "cityname"));
		}
		assertEquals(20, rows());
		// The title shows the full city name, while the r3 tab shows the short one.
		assertEquals(List.of("北京市", "北京"), List.of(texts(v(R.id.title)).get(0), texts(v(R.id.r3_tx)).get(0)));
		v(R.id.r5).performClick();
		await(() -> true);
		// The mine tab's city row shows the located city as well.
		assertEquals(List.of("北京市"), texts(v(R.id.city_tx)));
	}

	@Test
	public void noCityRowOpensChooseCity() {
		open("");
		// With no city stored, the tab shows a row that leads to ChooseCity.
		assertEquals(List.of("定位失败,点击这里选择城市"), texts(v(R.id.chooseCity)));
		v(R.id.chooseCity).performClick();
		assertTrue(shadowOf(f).getNextStartedActivity().getComponent().getClassName().endsWith("ChooseCity"));
	}
}
