/*
 * Starts the launcher activity with chosen user preferences and checks the main screen. It covers
 * the tab labels and colours, the fragment in the body, the sliding menu's entries, the city label
 * and badge rules driven by broadcasts, the remind service's counts and the back-key exit dialog.
 * The helpers keep one FragmentActivity in f, and send, click and back each end with a main-looper
 * idle, so receivers and posted work have run before the assertions. next takes the next started
 * activity and writes it as its short class name or action followed by its extras or data, so one
 * expected string compares a whole intent.
 */
package cn.albevex.women;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Arrays;

import cn.albevex.women.activity.*;
import cn.albevex.women.fragment.*;
import cn.albevex.women.service.RemindService;
import cn.albevex.women.util.*;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: launcher start, bottom tabs, Main's broadcasts, sliding menu, mine switcher, exit. */
public class MainScreenTest extends AppTest {
	static final int PINK = 0xFFF86192, GREY = 0xFFAFAFAF;
	FragmentActivity f;

	/** Stores the user values given (none: a guest), then starts the app's launcher activity. */
	void start(String... user) throws Exception {
		// These statics are set on every start so each launch begins with the same tabs.
		MMApplication.openingTab = 0;
		MMApplication.currentTab = 1;
		// With no values, the user is a guest.
		PreferenceUtil.saveUserValues(RuntimeEnvironment.getApplication(), user);
		// The activity comes from the manifest's launcher entry, not from a class named here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cn.albevex.women");
		f = (FragmentActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(FragmentActivity.class), launch).setup().get();
		await(() -> true);
	}

	/** mama1 of the seed, then further values. */
	static String[] mama1(String... more) {
		String[] base = {"uid", "1", "hash", "hash1", "username", "mama1", "cityname", "北京市", "bb_type", "3", "bb_birthday", "2012-05-01"};
		// 12 is the base length and the extra pairs follow it; for example, mama1("newsnum", "5")
		// gives 14 entries.
		String[] all = Arrays.copyOf(base, 12 + more.length);
		System.arraycopy(more, 0, all, 12, more.length);
		return all;
	}

	void send(String action, String... extras) {
		Intent i = new Intent(action);
		// Extras are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		f.sendBroadcast(i);
		await(() -> true);
	}

	String tx(int id) {
		return ((TextView) f.findViewById(id)).getText().toString();
	}

	int vis(int id) {
		return f.findViewById(id).getVisibility();
	}

	String body() {
		return texts(f.findViewById(R.id.body)).toString();
	}

	Object in(int container) {
		return f.getSupportFragmentManager().findFragmentById(container);
	}

	void click(int id) {
		f.findViewById(id).performClick();
		await(() -> true);
	}

	/** The class of the next started activity, then its extras or data. */
	String next() {
		Intent i = shadowOf(f).getNextStartedActivity();
		// getShortClassName is relative to the package, as in ".activity.Login"; a Bundle prints
		// as Bundle[{...}].
		return i == null ? null : (i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName())
				+ " " + (i.getData() == null ? i.getExtras() : i.getData());
	}

	@Test
	public void launcherShowsCircleTabBottomBarAndMenu() throws Exception {
		start();
		assertTrue(f instanceof MainFrame);
		assertEquals("圈子 我的 美图 同城", tx(R.id.r1_tx) + " " + tx(R.id.r5_tx) + " " + tx(R.id.r2_tx) + " " + tx(R.id.r3_tx));
		// Waits for the circle tab's content to arrive from the server.
		await(() -> body().startsWith("[广场, 圈子, ") && body().contains("sinamama, 孕期饮食清单"));
		assertFalse(MainFrame.sm.isMenuShowing());
		MainFrame.sm.showMenu();
		assertEquals("[返回至圈子, 女人圈, 圈子广场, 附近妈妈, 同龄圈全集, 医院圈全集, 试用小样]",
				texts(f.findViewById(R.id.menu_pane)).toString());
		// bt_tx closes the menu.
		click(R.id.bt_tx);
		assertFalse(MainFrame.sm.isMenuShowing());
	}

	@Test
	public void tabsSwitchPages() throws Exception {
		start();
		Object circle = in(R.id.body);
		int[] tabs = {R.id.r5, R.id.r2, R.id.r3, R.id.r1}, labels = {R.id.r5_tx, R.id.r2_tx, R.id.r3_tx, R.id.r1_tx};
		// One text expected in the body after each tab click, in the same order as tabs.
		String[] shows = {"去登录", "宝宝睡眠训练全攻略", "邀请朋友一起加入圈", "宝宝一岁生日派对"};
		for (int t = 0; t < 4; t++) {
			click(tabs[t]);
			String show = shows[t];
			await(() -> body().contains(show));
			// The menu's back label follows the selected tab.
			assertEquals("返回至" + tx(labels[t]), tx(R.id.bt_tx));
			for (int o = 0; o < 4; o++)
				assertEquals(o == t ? PINK : GREY, ((TextView) f.findViewById(labels[o])).getCurrentTextColor());
		}
		// Returning to r1 shows the same circle fragment instance as at the start.
		assertTrue(((Fragment) circle).isVisible());
		click(R.id.write_img);
		// A guest's write button opens Login with show_type 1.
		assertEquals(".activity.Login Bundle[{show_type=1}]", next());
		// The logged-in mine page, opened twice.
		start(mama1());
		// The stored city 北京市 is shown on the tab as 北京.
		assertEquals("北京", tx(R.id.r3_tx));
		for (int t = 0; t < 2; t++) {
			click(R.id.r5);
			await(() -> body().contains("宝宝夜里总醒怎么办"));
			assertTrue(in(R.id.body) instanceof MineFragment);
			click(R.id.r1);
		}
		click(R.id.write_img);
		// A logged-in write opens CircleWritePosts with no extras.
		assertEquals(".activity.CircleWritePosts null", next());
	}

	@Test
	public void broadcastsRebuildRelabelAndOpenTab() throws Exception {
		start();
		Object circle = in(R.id.body);
		click(R.id.r5);
		PreferenceUtil.saveUserValues(f, mama1());
		// user.change turns the guest mine page into MineFragment for mama1.
		send("cn.albevex.user.change");
		await(() -> in(R.id.body) instanceof MineFragment && body().contains("mama1"));
		assertFalse(body(), body().contains("去登录"));
		assertEquals("北京", tx(R.id.r3_tx));
		// The user's city is also saved locally as my_loadname.
		assertEquals("北京市", PreferenceUtil.getLocalValue(f, "my_loadname"));
		click(R.id.r1);
		Fragment now = (Fragment) in(R.id.body);
		// After the rebuild, the circle tab holds a new CircleFragment, not the original one.
		assertTrue(now instanceof CircleFragment && now != circle);
		MMApplication.openingTab = 2;
		// With openingTab set to 2, main.change shows HotPointFragment, removes the previous
		// fragment and colours the r2 label pink.
		send("cn.albevex.main.change");
		assertTrue(in(R.id.body) instanceof HotPointFragment);
		assertFalse(now.isAdded());
		assertEquals(PINK, ((TextView) f.findViewById(R.id.r2_tx)).getCurrentTextColor());
	}

	@Test
	public void cityLabelRule() throws Exception {
		start();
		// city=label pairs: 上海市 drops 市, 广州 stays as it is, and 乌鲁木齐, 哈尔滨市 and an empty name fall
		// back to 同城.
		for (String c : new String[]{"上海市=上海", "广州=广州", "乌鲁木齐=同城", "哈尔滨市=同城", "=同城"}) {
			send("cn.albevex.come.city", "cityname", c.split("=")[0]);
			assertEquals(c, c.split("=")[1], tx(R.id.r3_tx));
		}
	}

	@Test
	public void badgeRuleAndStoredCounts() throws Exception {
		start();
		// split with limit -1 keeps trailing empty fields, so "2 0 " gives an empty noticenum and
		// " 0 " gives an empty pmnum and noticenum. The cases at even k carry a non-zero count and
		// show the badge; the odd ones hide it.
		String[] cases = {"0 3 0", "0 0 0", "2 0 ", " 0 ", "0 0 1"};
		for (int k = 0; k < 5; k++) {
			String[] c = cases[k].split(" ", -1);
			send("cn.albevex.trends.change", "pmnum", c[0], "feeds", c[1], "noticenum", c[2]);
			assertEquals(cases[k], k % 2 == 0 ? VISIBLE : GONE, vis(R.id.pushNotice));
			// feeds is stored as newsnum every time.
			assertEquals(c[1], PreferenceUtil.getUserValue(f, "newsnum"));
		}
		// The last case leaves pmnum at "0" and noticenum at "1".
		assertEquals("01", PreferenceUtil.getUserValue(f, "pmnum") + PreferenceUtil.getUserValue(f, "noticenum"));
	}

	@Test
	public void remindServiceCountsShowBadge() throws Exception {
		start(mama1());
		Intent remind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// A logged-in start asks for a service; the package manager resolves that intent to
		// RemindService.
		assertEquals(RemindService.class.getName(), f.getPackageManager().resolveService(remind, 0).serviceInfo.name);
		assertEquals(GONE, vis(R.id.pushNotice));
		startRemind(remind);
		await(() -> vis(R.id.pushNotice) == VISIBLE);
		// The service's counts are pmnum 1, newsnum 2 and noticenum 0.
		assertEquals("1 2 0", PreferenceUtil.getUserValue(f, "pmnum") + " " + PreferenceUtil.getUserValue(f, "newsnum")
				+ " " + PreferenceUtil.getUserValue(f, "noticenum"));
	}

	@Test
	public void menuEntriesOpenTheirScreens() throws Exception {
		PreferenceUtil.saveLocalValues(RuntimeEnvironment.getApplication(), new String[]{"isopne", "1"});
		start(mama1());
		MainFrame.sm.showMenu();
		int[] ids = {R.id.ll_GoodGravidityGift, R.id.ll_NearbyMama, R.id.ll_SmamecircleAll, R.id.ll_allHointcircle,
				R.id.app_recommend, R.id.iv_setting, R.id.ll_Samebabycircle, R.id.llTrial};
		StringBuilder opened = new StringBuilder();
		for (int id : ids) {
			// isShown needs the view and all of its ancestors to be visible.
			assertTrue(f.findViewById(id).isShown());
			click(id);
			opened.append(next()).append(';');
		}
		assertEquals(".activity.GoodGravidityGift null;.activity.NearbyMama null;.activity.AllSameAgeCircleList null;"
				+ ".activity.AllHospitalCircleList null;.activity.AppRecommend null;.activity.Setting null;"
				+ ".activity.SyngeneticLot Bundle[{bb_birthday=2012-05-01}];android.intent.action.VIEW http://trial.example/;", opened.toString());
		MMApplication.openingTab = 3;
		click(R.id.ll_search);
		// ll_search resets openingTab to 0, closes the menu and starts nothing.
		assertEquals(0, MMApplication.openingTab);
		assertFalse(MainFrame.sm.isMenuShowing());
		assertNull(next());
	}

	@Test
	public void openMenuSettingIconTapOpensSetting() throws Exception {
		start();
		MainFrame.sm.showMenu();
		await(() -> true);
		View s = f.findViewById(R.id.iv_setting);
		int[] p = new int[2];
		s.getLocationInWindow(p);
		// The touch goes through the decor view, 24px inside the icon's top-left corner, so it
		// follows the menu's real touch routing instead of performClick.
		for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			f.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, a, p[0] + 24, p[1] + 24, 0));
		await(() -> true);
		assertEquals(".activity.Setting null", next());
	}

	@Test
	public void babyEntriesOnlyForBbType2And3() throws Exception {
		// bb_type 1 with no birthday hides the baby entries.
		start(mama1("bb_type", "1", "bb_birthday", ""));
		assertEquals(GONE, vis(R.id.llBabyAl));
		assertEquals(GONE, vis(R.id.app_recommend));
		for (String t : new String[]{"2", "1", "3", "", "2"}) {
			PreferenceUtil.saveUserValues(f, new String[]{"bb_type", t});
			send("cn.albevex.women.userstruts");
			// Only bb_type 2 and 3 show the baby entries.
			assertEquals(t, t.equals("2") || t.equals("3") ? VISIBLE : GONE, vis(R.id.llBabyAl));
		}
		click(R.id.ll_Samebabycircle);
		// The same-baby entry sends this user to IsHaveBB with is_sy=1.
		assertEquals(".activity.IsHaveBB Bundle[{is_sy=1}]", next());
	}

	@Test
	public void mineTabSwitchBadgeAndFriendFeed() throws Exception {
		start(mama1("newsnum", "5"));
		click(R.id.r5);
		assertTrue(in(R.id.mine_content) instanceof MineYesLoadFragment);
		// The badge shows the stored newsnum of 5.
		assertEquals(VISIBLE + "5", vis(R.id.notice_num) + tx(R.id.notice_num));
		startRemind(shadowOf(f.getApplication()).getNextStartedService());
		// The remind service's count replaces it with 2.
		await(() -> tx(R.id.notice_num).equals("2"));
		click(R.id.news_rad);
		ListView l = ((android.support.v4.app.Fragment) in(R.id.mine_content)).getView().findViewById(R.id.refleshListView);
		await(() -> l.getCount() == 16);
		assertEquals("[sinamama, 孕期饮食清单]", rowsOf(l).subList(0, 2).toString());
		// Position 1 is the first feed row.
		l.performItemClick(l.getChildAt(1), 1, 1);
		assertEquals(".activity.CirclePostDetail Bundle[{author=sinamama, fid=, tid=31, site=mmq, title=孕期饮食清单, views=320, replies=40, authorid=4}]", next());
		send("cn.albevex.trends.change", "feeds", "0");
		// A feeds count of 0 hides the badge.
		assertEquals(GONE, vis(R.id.notice_num));
		click(R.id.open_square_img);
		// open_square_img opens the sliding menu.
		assertTrue(MainFrame.sm.isMenuShowing());
	}

	void back() {
		// Sends a full press, down then up, as the key would.
		f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		await(() -> true);
	}

	@Test
	public void backKeyAsksToExitAndHomeKeyShowsContent() throws Exception {
		start();
		back();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof LogoutDialog && d.isShowing());
		assertEquals("[确定要退出女人圈吗？, 取消, 退出]", texts(d.getWindow().getDecorView()).toString());
		d.findViewById(R.id.btn_cancel).performClick();
		assertFalse(d.isShowing());
		// A homekey close-system-dialogs broadcast closes an open menu.
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
		MainFrame.sm.showMenu();
		f.sendBroadcast(home);
		await(() -> !MainFrame.sm.isMenuShowing());
		back();
		d = ShadowDialog.getLatestDialog();
		// checkExit throws, so System.exit does not end the test JVM and its status is kept;
		// checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			d.findViewById(R.id.btn_back).performClick();
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so later tests run without it.
			System.setSecurityManager(null);
		}
		// The dialog is closed even though the exit was stopped.
		assertFalse(d.isShowing());
		MainFrame.sm.showMenu();
		f.sendBroadcast(home);
		await(() -> true);
		// After the exit path has run, the homekey broadcast no longer closes the menu.
		assertTrue(MainFrame.sm.isMenuShowing());
	}
}
