/*
 * Drives the guest mine tab of MainFrame. Each test stores local preferences, opens the tab,
 * clicks a row and builds the activity that row started. When that screen returns a result, back
 * hands it to the tab with receiveResult, so the tab's onActivityResult path runs. The tests then
 * check the tab's labels, the values saved through PreferenceUtil, the broadcasts sent and the
 * extras of the next started activity. Lists are read only after await sees rows from the API
 * server. The last test builds SameAgeCircleAdapter directly and checks its label rule on both new
 * and reused rows.
 */
package cn.albevex.women;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.albevex.women.activity.*;
import cn.albevex.women.adapter.SameAgeCircleAdapter;
import cn.albevex.women.bean.SameAgeCircleBean;
import cn.albevex.women.util.PreferenceUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The guest "mine" page (MineNoLoadFragment on MainFrame's mine tab) and the screens its rows open. */
public class GuestMineTest extends AppTest {
	/**
	 * The application context the screens also use, so the preferences written here are the ones
	 * they read.
	 */
	final Context ctx = RuntimeEnvironment.getApplication();
	ActivityController<MainFrame> page;

	/** A guest in 北京 with the given local values opens the mine tab. */
	MainFrame mine(String... local) {
		// The city is saved before the caller's pairs.
		PreferenceUtil.saveLocalValues(ctx, new String[] { "cityname", "北京市" });
		PreferenceUtil.saveLocalValues(ctx, local);
		page = Robolectric.buildActivity(MainFrame.class).setup();
		// r5 is the mine tab button.
		page.get().findViewById(R.id.r5).performClick();
		// An always-true condition just idles the main looper once, running the work the click
		// posted.
		await(() -> true);
		return page.get();
	}

	static Intent click(Activity a, int id, Class<?> opened) {
		a.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each click call takes one
		// started screen.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(opened.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen's list once the stand-in server's rows are shown. */
	static ListView rows(Activity a) {
		ListView l = a.findViewById(R.id.list);
		// At least one child view means rows from the server have been laid out.
		await(() -> l.getChildCount() > 0);
		return l;
	}

	/** Hands the finished screen's result back to the mine page. */
	void back(Intent started, Activity done) {
		// Passes the original request intent together with the finished screen's result code and
		// data.
		shadowOf(page.get()).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		await(() -> true);
	}

	@Test
	public void cityChosenIsShownSavedAndBroadcast() {
		MainFrame f = mine();
		Intent i = click(f, R.id.city_lay, ChooseCity.class);
		ChooseCity c = open(ChooseCity.class, i);
		ListView l = c.findViewById(R.id.list);
		l.performItemClick(l.getChildAt(2), 2, 0);
		// Result code 1 is how ChooseCity reports a chosen city; the row at position 2 is 杭州市 in
		// the server data.
		assertEquals(1, shadowOf(c).getResultCode());
		back(i, c);
		assertEquals("杭州市", text(f, R.id.city_tx));
		assertEquals("杭州市", PreferenceUtil.getLocalValue(ctx, "cityname"));
		boolean sent = false;
		for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// The |= makes one matching broadcast anywhere in the sent list enough.
			sent |= "cn.albevex.user.change".equals(b.getAction()) && b.getBooleanExtra("isChangeCity", false);
		}
		assertTrue(sent);
	}

	@Test
	public void hospitalJoinedIsShownStoredAndMarked() throws Exception {
		MainFrame f = mine();
		Intent i = click(f, R.id.mycircle_hospital, MyHospitalCircle.class);
		MyHospitalCircle h = open(MyHospitalCircle.class, i);
		ListView l = rows(h);
		// Each row flattens to four texts: name, the 帖子： label, the post count and the join
		// button.
		assertEquals(List.of("北京协和医院", "帖子：", "120", "加入", "北京大学第一医院妇产科", "帖子：", "85", "加入",
				"海淀区妇幼保健院", "帖子：", "64", "加入"), texts(l));
		l.getChildAt(1).findViewById(R.id.join_button).performClick();
		// Joining ends the screen with result code 4.
		assertEquals(4, shadowOf(h).getResultCode());
		assertTrue(h.isFinishing());
		back(i, h);
		String name = "北京大学第一医院妇产科";
		assertEquals(name, text(f, R.id.hospital_tx));
		assertEquals(name, PreferenceUtil.getLocalValue(ctx, "hospital"));
		// The fid 502 is stored both locally and in the user values.
		assertEquals("502", PreferenceUtil.getLocalValue(ctx, "hospital_fid"));
		assertEquals("502", PreferenceUtil.getUserValue(ctx, "hospital_fid"));
		// With a hospital set, the row opens its circle.
		i = click(f, R.id.mycircle_hospital, SameHospitalList.class);
		// The hospital extra is URL-encoded as UTF-8, while hospital_fid is passed as is.
		assertEquals(URLEncoder.encode(name, "utf-8"), i.getStringExtra("hospital"));
		assertEquals("502", i.getStringExtra("hospital_fid"));
		// The first four texts are the back button, the hospital name as title, and the first
		// thread's author and subject.
		assertEquals(List.of("返回", name, "szmama", "产检排队攻略"), rowsOf(threads(i).getRootView()).subList(0, 4));
		// Reopened with no intent, the list marks the joined hospital 已加入 and leaves the others
		// 加入.
		l = rows(open(MyHospitalCircle.class, null));
		assertEquals("加入", ((TextView) l.getChildAt(0).findViewById(R.id.join_button)).getText());
		assertEquals("已加入", ((TextView) l.getChildAt(1).findViewById(R.id.join_button)).getText());
	}

	/** A user's join lists the user's city and goes to tlq_hospital_add, whose error is shown. */
	@Test
	public void userJoinReachesServer() {
		PreferenceUtil.saveLocalValues(ctx, new String[] { "cityname", "杭州市" });
		// A logged-in user whose hash the server refuses, with a user city that differs from the
		// local one.
		PreferenceUtil.saveUserValues(ctx, new String[] { "uid", "1", "hash", "stale", "cityname", "北京市" });
		MyHospitalCircle h = open(MyHospitalCircle.class, null);
		rows(h).getChildAt(0).findViewById(R.id.join_button).performClick();
		// The hospital is saved on the tap, before the server's answer arrives.
		assertEquals("北京协和医院", PreferenceUtil.getUserValue(ctx, "hospital"));
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The server's error text is shown as a toast.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void circleSetUpThroughIsHaveBB() {
		MainFrame f = mine();
		// The circle label stays empty until a baby type and birthday are set.
		assertEquals("", text(f, R.id.same_circle_tx));
		Intent i = click(f, R.id.mycircle_lay, IsHaveBB.class);
		IsHaveBB b = open(IsHaveBB.class, i);
		b.findViewById(R.id.type_baby).performClick();
		// Drag the year wheel down: earlier years.
		View year = b.findViewById(R.id.year);
		long t = SystemClock.uptimeMillis();
		// A 100-pixel downward drag on the year wheel (y 100 to 200) over one second.
		year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		year.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 200, 0));
		year.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 200, 0));
		String d = text(b, R.id.tv_date);
		// The shown date begins with its four-digit year.
		assertTrue(Integer.parseInt(d.substring(0, 4)) < Calendar.getInstance().get(Calendar.YEAR));
		b.findViewById(R.id.btn_sure).performClick();
		assertEquals(3, shadowOf(b).getResultCode());
		assertEquals("3", PreferenceUtil.getLocalValue(ctx, "bb_type"));
		// The stored birthday joins characters 0-4, 5-7 and 8-10 of the shown date with dashes.
		assertEquals(d.substring(0, 4) + "-" + d.substring(5, 7) + "-" + d.substring(8, 10),
				PreferenceUtil.getLocalValue(ctx, "bb_birthday"));
		back(i, b);
		// The first eight characters of the shown date, followed by 宝宝圈, become the tab's circle
		// label.
		assertEquals(d.substring(0, 8) + "宝宝圈", text(f, R.id.same_circle_tx));
	}

	/** From 2011 the circle is the full date, 2006 to 2010 the year, up to 2005 the same-age list; no birthday, none. */
	@Test
	public void circleOpensByBirthYear() throws Exception {
		// bb_type 2 gives 准妈圈 titles, as the next line checks.
		MainFrame f = mine("bb_type", "2", "bb_birthday", "2011-01-01");
		Intent i = click(f, R.id.mycircle_lay, SameCirclePosts.class);
		assertEquals("2011-01-01", i.getStringExtra("fname"));
		assertEquals("2011年01月准妈圈", text(open(SameCirclePosts.class, i), R.id.tv_title));
		String[][] years = { { "2010-12-31", "2010" }, { "2006-01-01", "2006" } };
		for (String[] y : years) {
			PreferenceUtil.saveLocalValues(ctx, new String[] { "bb_birthday", y[0] });
			// Pausing and resuming the tab makes it show the newly saved birthday.
			page.pause().resume();
			i = click(f, R.id.mycircle_lay, SameCirclePosts.class);
			assertEquals(y[1], i.getStringExtra("fname"));
			// The title takes the circle year and the birthday's month.
			assertEquals(y[1] + "年" + y[0].substring(5, 7) + "月准妈圈", i.getStringExtra("sametitle"));
		}
		PreferenceUtil.saveLocalValues(ctx, new String[] { "bb_birthday", "2005-12-31" });
		page.pause().resume();
		i = click(f, R.id.mycircle_lay, AllSameAgeCircleList.class);
		AllSameAgeCircleList a = open(AllSameAgeCircleList.class, i);
		ListView l = rows(a);
		l.performItemClick(l.getChildAt(1), 1, 0);
		i = shadowOf(a).getNextStartedActivity();
		// The second row of the same-age list opens the bb201206 circle.
		assertEquals("bb201206", i.getStringExtra("fname"));
		ListView t = threads(i);
		assertEquals(List.of("返回", "2012年06月宝宝", "gzmama", "顺产还是剖腹产"), rowsOf(t.getRootView()).subList(0, 4));
		t.performItemClick(t.getChildAt(1), 1, 0);
		Intent detail = shadowOf((Activity) t.getContext()).getNextStartedActivity();
		// Tapping the thread list's row 1 opens CirclePostDetail for thread 34.
		assertEquals(CirclePostDetail.class.getName() + " 34", detail.getComponent().getClassName() + " " + detail.getStringExtra("tid"));
		t.getRootView().findViewById(R.id.open_menu).performClick();
		// open_menu on the thread list closes that screen.
		assertTrue(((Activity) t.getContext()).isFinishing());
		PreferenceUtil.saveLocalValues(ctx, new String[] { "bb_birthday", "" });
		page.pause().resume();
		f.findViewById(R.id.mycircle_lay).performClick();
		// With an empty birthday, the row starts nothing.
		assertNull(shadowOf(f).getNextStartedActivity());
	}

	/** The menu's same-birthday circle (born 2012-05) has 21 threads: a second page of one, then no more. */
	@Test
	public void sameBirthdayCirclePagesToTheEnd() throws Exception {
		MainFrame f = mine("bb_type", "3", "bb_birthday", "2012-05-01");
		// sm is MainFrame's static sliding menu.
		MainFrame.sm.showMenu();
		ListView l = threads(click(f, R.id.ll_Samebabycircle, SyngeneticLot.class));
		// Takes position 21 from the adapter and uses its first child as the load-more control;
		// the same view object is clicked twice.
		View more = ((ViewGroup) l.getAdapter().getView(21, null, l)).getChildAt(0);
		more.performClick();
		// The one-thread second page brings the count to 23.
		await(() -> l.getCount() == 23);
		more.performClick();
		// The second click finds no more threads and hides the control, so the count stays at 23.
		await(() -> more.getVisibility() == View.GONE);
		assertEquals(23, l.getCount());
	}

	static SameAgeCircleBean circle(boolean show, String isMm) {
		SameAgeCircleBean c = new SameAgeCircleBean();
		c.setShow(show);
		c.setIs_mm(isMm);
		return c;
	}

	/** The label shows 准妈圈 for is_mm 1 and 宝宝圈 for 0 only when show is set; a reused row loses it. */
	@Test
	public void sameAgeLabelRule() {
		// Five beans: show on with is_mm 1, show on with 0, show off, is_mm null and is_mm 2.
		List<SameAgeCircleBean> list = new ArrayList<>(List.of(circle(true, "1"), circle(true, "0"),
				circle(false, "1"), circle(true, null), circle(true, "2")));
		SameAgeCircleAdapter ad = new SameAgeCircleAdapter(ctx, list);
		String[] want = { "准妈圈", "宝宝圈", null, null, null };
		for (int p = 0; p < want.length; p++) {
			// Each row is first bound for position 0, which shows the label, and then reused for
			// position p, so a label left visible must be hidden again.
			View row = ad.getView(0, null, null);
			TextView label = ad.getView(p, row, null).findViewById(R.id.subject);
			assertEquals(want[p] == null ? View.GONE : View.VISIBLE, label.getVisibility());
			if (want[p] != null) {
				assertEquals(want[p], label.getText().toString());
			}
		}
	}
}
