/*
 * Opens user profiles, follow and fans lists and the nearby list, as a user or as a guest, and
 * checks how follows, messages, loading and navigation behave, reading the results from views,
 * toasts and started intents. The helpers chain together: profile() and rows() start an activity
 * and wait for its asynchronously loaded list, and tapFollow() waits for a button's new label.
 * next() and assertOpens() pop the intent a tap started, and start() turns that intent into the
 * next screen. Follow states outlive the activity that changed them, so later screens show what
 * earlier taps did.
 */
package cn.albevex.women;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.albevex.women.activity.*;
import cn.albevex.women.util.MMApplication;
import cn.albevex.women.util.PreferenceUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Other users' profiles (UserInfo), their follow and fans lists, and nearby mamas. */
public class UserInfoTest extends AppTest {

	/**
	 * The location client reads this property each time it reports, so it is set before any
	 * activity starts locating; it gives 39.9042, 116.4074 and the city 北京市, which the nearby test
	 * waits for.
	 */
	@Before
	public void locate() {
		System.setProperty("stub.location", "39.9042,116.4074,北京市");
	}

	static void login() {
		PreferenceUtil.saveUserValues(RuntimeEnvironment.getApplication(),
				new String[] { "uid", "1", "hash", "hash1", "username", "mama1" });
	}

	/**
	 * setup() runs create, start and resume, so the returned activity is already showing.
	 */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static UserInfo profile(String uid, String name) {
		// The profile's user id and name travel as the extras onesuid and onesname; more than two
		// rows is taken to mean the feed has arrived.
		UserInfo p = start(UserInfo.class, new Intent().putExtra("onesuid", uid).putExtra("onesname", name));
		ListView l = p.findViewById(R.id.listView);
		await(() -> l.getCount() > 2);
		return p;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListView rows(Activity a, int n) {
		ListView l = a.findViewById(R.id.list);
		// getChildAt needs rows that have been laid out, so waiting only for the adapter count
		// would not be enough.
		await(() -> l.getCount() == n && l.getChildCount() > 0);
		return l;
	}

	/** Taps the follow button of row i and waits until it reads want. */
	static void tapFollow(ListView l, int i, String want) {
		// The label changes only when the follow request's answer arrives, and the row is looked
		// up afresh on every poll.
		l.getChildAt(i).findViewById(R.id.follow_button).performClick();
		await(() -> want.equals(((TextView) l.getChildAt(i).findViewById(R.id.follow_button)).getText().toString()));
	}

	/** Pulls the list down past the refresh threshold and lets go. */
	static void pull(ListView l) {
		// All four events share one down time and form one gesture at x 100 that drags from y 10
		// to y 400.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			l.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	/**
	 * Consumes the next started intent and checks its target class and one string extra.
	 */
	static void assertOpens(Activity a, Class<?> c, String key, String value) {
		Intent i = next(a);
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(value, i.getStringExtra(key));
	}

	@Test
	public void messageSentCountsInTheRecipientsWake() {
		login();
		UserInfo p = profile("4", "sinamama");
		p.findViewById(R.id.tv_send).performClick();
		SendMessage s = start(SendMessage.class, next(p));
		assertEquals("sinamama", text(s, R.id.tv_title));
		s.findViewById(R.id.btn_send).performClick();
		// An empty message is refused with a toast before anything is sent.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((TextView) s.findViewById(R.id.et_message)).setText("你好");
		s.findViewById(R.id.btn_send).performClick();
		await(s::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		// Switching the stored user to the recipient (uid 4) makes the reminder check count her
		// messages; pmnum "1" is the message sent above.
		PreferenceUtil.saveUserValues(s, new String[] { "uid", "4", "hash", "hash4" });
		startRemind(null);
		await(() -> shadowOf(s.getApplication()).getBroadcastIntents().size() > 0);
		assertEquals("1", shadowOf(s.getApplication()).getBroadcastIntents().get(0).getStringExtra("pmnum"));
	}

	@Test
	public void followFromFansListShowsOnProfiles() {
		login();
		UserInfo me = profile("1", "mama1");
		me.findViewById(R.id.ll_us_fans).performClick();
		FansList fans = start(FansList.class, next(me));
		ListView l = rows(fans, 3);
		// The row shows name, baby's birthday, city and the 关注 label, so this fan is not yet
		// followed.
		assertEquals(List.of("gzmama", "宝宝生日 2012-06-15", "广州", "关注"), texts(l.getChildAt(2)));
		tapFollow(l, 2, "已关注");
		l.performItemClick(l.getChildAt(2), 2, 0);
		UserInfo her = start(UserInfo.class, next(fans));
		// Her fans count loads asynchronously; "1" reflects the follow just made.
		await(() -> text(her, R.id.tv_us_fans).equals("1"));
		assertEquals("已关注", text(her, R.id.tv_attention));
		// The own profile now counts three follows, the new one included.
		assertEquals("3", text(profile("1", "mama1"), R.id.tv_us_attention));
	}

	@Test
	public void nearbyMamasForStoredLocation() {
		login();
		// The app stores the reported position in MMApplication.latitude, and the nearby list is
		// opened only after that, so it asks for this location.
		await(() -> MMApplication.latitude == 39.9042);
		NearbyMama near = start(NearbyMama.class, new Intent());
		// As user 1 the list has 5 rows, whereas a guest sees 6 (guestFollowOrMessageOpensLogin).
		ListView l = rows(near, 5);
		// The row fields are name, baby's birthday, distance and follow label.
		assertEquals(List.of("newmama", "2014-03-01", "1.3km", "关注"), texts(l.getChildAt(0)));
		assertEquals(List.of("sinamama", "2013-12-01", "10.5km", "已关注"), texts(l.getChildAt(1)));
		tapFollow(l, 0, "已关注");
		tapFollow(l, 1, "关注");
		l.performItemClick(l.getChildAt(0), 0, 0);
		assertOpens(near, UserInfo.class, "onesuid", "2");
		// A fresh list shows the toggled states, so they were stored and not just redrawn.
		ListView again = rows(start(NearbyMama.class, new Intent()), 5);
		assertEquals("已关注", texts(again.getChildAt(0)).get(3));
		assertEquals("关注", texts(again.getChildAt(1)).get(3));
	}

	@Test
	public void profileFeedLoadsMoreUntilEndAndRefreshes() {
		UserInfo p = profile("1", "mama1");
		ListView l = p.findViewById(R.id.listView);
		assertTrue(texts(l.getChildAt(0)).containsAll(List.of("mama1", "宝宝生日 2012-05-01", "北京", "11", "2", "3")));
		// 13 rows, the last of which (position 12) holds the load-more control.
		assertEquals(13, l.getCount());
		// The later visibility checks rely on getView(12) returning the footer view the list
		// shows; its first child is the load-more control.
		View more = ((ViewGroup) l.getAdapter().getView(12, null, l)).getChildAt(0);
		more.performClick();
		// With no more data the count stays 13 and the control hides; a pull to refresh shows it
		// again.
		await(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, l.getCount());
		assertEquals(View.GONE, more.getVisibility());
		pull(l);
		await(() -> more.getVisibility() == View.VISIBLE);
		assertEquals(13, l.getCount());
	}

	@Test
	public void failedProfileRequestStopsRefreshAndLoadMore() {
		UserInfo p = profile("1", "mama1");
		ListView l = p.findViewById(R.id.listView);
		View more = ((ViewGroup) l.getAdapter().getView(12, null, l)).getChildAt(0);
		// After get("down") the requests fail: the header must go from 正在刷新 back to 下拉刷新 rather
		// than stay stuck, and load-more must work again after get("up").
		SameCityTest.get("down");
		more.performClick();
		pull(l);
		assertTrue(texts(l.getChildAt(0)).contains("正在刷新"));
		await(() -> texts(l.getChildAt(0)).contains("下拉刷新"));
		SameCityTest.get("up");
		// Clicking inside the poll retries until a load-more goes through and reports the end.
		await(() -> {
			more.performClick();
			return "没有数据了".equals(ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void guestFollowOrMessageOpensLogin() {
		UserInfo p = profile("4", "sinamama");
		p.findViewById(R.id.tv_attention).performClick();
		// With no login, every follow button opens Login with show_type 3, and messaging opens it
		// with 4.
		assertOpens(p, Login.class, "show_type", "3");
		p.findViewById(R.id.tv_send).performClick();
		assertOpens(p, Login.class, "show_type", "4");
		p.findViewById(R.id.ll_us_attention).performClick();
		AttentionList follows = start(AttentionList.class, next(p));
		rows(follows, 1).getChildAt(0).findViewById(R.id.follow_button).performClick();
		assertOpens(follows, Login.class, "show_type", "3");
		NearbyMama near = start(NearbyMama.class, new Intent());
		rows(near, 6).getChildAt(0).findViewById(R.id.follow_button).performClick();
		assertOpens(near, Login.class, "show_type", "3");
	}

	/** A refused follow keeps the state; the toggle follows the stored state both ways; a user opens 私信. */
	@Test
	public void profileFollowToggles() {
		// A stored hash of "bad" gets the follow request refused with 请先登录, and the label keeps
		// 已关注.
		PreferenceUtil.saveUserValues(RuntimeEnvironment.getApplication(), new String[] { "uid", "1", "hash", "bad" });
		UserInfo stale = profile("4", "sinamama");
		stale.findViewById(R.id.tv_attention).performClick();
		await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已关注", text(stale, R.id.tv_attention));
		login();
		UserInfo p = profile("4", "sinamama");
		assertEquals("已关注", text(p, R.id.tv_attention));
		// Each click flips the label once the answer arrives; three clicks starting from 已关注 end
		// at 关注.
		for (String want : new String[] { "关注", "已关注", "关注" }) {
			p.findViewById(R.id.tv_attention).performClick();
			await(() -> want.equals(text(p, R.id.tv_attention)));
		}
		UserInfo q = profile("4", "sinamama");
		assertEquals("关注", text(q, R.id.tv_attention));
		// A fresh profile confirms the unfollow: the label reads 关注 and the fans count 0.
		assertEquals("0", text(q, R.id.tv_us_fans));
		q.findViewById(R.id.tv_send).performClick();
		assertOpens(q, SendMessage.class, "touid", "4");
	}

	@Test
	public void feedRowOpensDetailBySiteflag() {
		UserInfo p = profile("3", "qqmama");
		ListView l = p.findViewById(R.id.listView);
		// Each entry holds a list position, the expected detail activity and the tid it must
		// receive.
		Object[][] rows = { { 1, SameCircleDetail.class, "33" }, { 2, CirclePostDetail.class, "3" }, { 4, PostsDetail.class, "53" } };
		for (Object[] r : rows) {
			int at = (Integer) r[0];
			View row = l.getAdapter().getView(at, null, l);
			l.performItemClick(row, at, 0);
			// The intent is peeked first because assertOpens pops it and its title is still needed
			// below.
			Intent i = shadowOf(p).peekNextStartedActivity();
			assertOpens(p, (Class<?>) r[1], "tid", (String) r[2]);
			assertTrue(texts(row).contains(i.getStringExtra("title")));
		}
	}

	@Test
	public void zeroCountsOpenNothing() throws Exception {
		UserInfo p = profile("2", "newmama");
		// User 2 has zero follows and zero fans, so neither tap starts an activity.
		p.findViewById(R.id.ll_us_attention).performClick();
		p.findViewById(R.id.ll_us_fans).performClick();
		assertNull(next(p));
		p.findViewById(R.id.ll_us_send).performClick();
		// Her posts entry opens the thread list, whose first texts are the back button, the title,
		// her name and her post.
		assertEquals(List.of("返回", "发表的帖子", "newmama", "一岁宝宝不爱喝奶"), rowsOf(threads(next(p)).getRootView()).subList(0, 4));
	}
}
