/*
 * Exercises PerfectInfo, where the user with uid 2 picks a baby state, a date and a city. open
 * saves a bare user record in the local database and starts the activity with uid and bb_type
 * extras. pickDate and city drive the date popup and ChooseCity, and submit taps complete and
 * waits for the activity to finish with result code 2. Results are checked in three places: the
 * shown texts, the profile the server returns for a fresh login, and the local user table and
 * preferences.
 */
package cn.albevex.women;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.*;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.*;

import cn.albevex.women.activity.ChooseCity;
import cn.albevex.women.activity.PerfectInfo;
import cn.albevex.women.bean.LoginUserInfoBean;
import cn.albevex.women.db.*;
import cn.albevex.women.util.*;

/** PerfectInfo: newmama (uid 2, no city) completes her profile. */
public class PerfectInfoTest extends AppTest {
	Application app = RuntimeEnvironment.getApplication();
	PerfectInfo a;

	void open(String bbType) {
		// Only the uid is set, so the activity starts with no city and no birthday.
		LoginUserInfoBean u = new LoginUserInfoBean();
		u.setUid("2");
		new LoginUserDao(app).saveUser(u);
		a = Robolectric.buildActivity(PerfectInfo.class, new Intent(app, PerfectInfo.class).putExtra("uid", "2")
				.putExtra("bb_type", bbType)).setup().get();
	}

	void tap(int id) {
		a.findViewById(id).performClick();
	}

	/** Opens the date popup, drags each wheel by dy pixels, confirms. */
	void pickDate(float dy) {
		tap(R.id.ishave_lay);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		// Each wheel gets a down, a move by dy after 500 ms and an up 5 s after the down. As the
		// tests show, 10000 reaches the earliest date, -10000 the latest, and 0 leaves today.
		for (int id : new int[] { R.id.year, R.id.month, R.id.day }) {
			View wheel = popup.findViewById(id);
			long t = SystemClock.uptimeMillis();
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
		}
		popup.findViewById(R.id.option_sure).performClick();
	}

	/** Taps the city row, then that row of ChooseCity. */
	void city(int row) {
		tap(R.id.city_lay);
		// ChooseCity is built from the started intent, and its result is passed back to
		// PerfectInfo by hand.
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		ChooseCity cc = Robolectric.buildActivity(ChooseCity.class, intent).setup().get();
		ListView list = cc.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(row), row, row);
		shadowOf(a).receiveResult(intent, shadowOf(cc).getResultCode(), shadowOf(cc).getResultIntent());
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Today moved by amount units of the Calendar field, then formatted by DateUtil. For example,
	 * day(Calendar.YEAR, -23) is the date 23 years ago.
	 */
	static String day(int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		return DateUtil.formatDate(c.getTime());
	}

	static String of(LoginUserInfoBean u) {
		// Joins baby type, birthday and city with "|". An unsent birthday leaves the middle part
		// empty, as in 4||北京市.
		return u.getBb_type() + "|" + u.getBb_birthday() + "|" + u.getCityname();
	}

	/** newmama's profile as the server answers a new login. */
	static String server() throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("username", "newmama");
		p.put("password", "pass1234");
		// Logs in afresh through the signed login URL and parses the data object, so the check
		// sees what the server stored rather than the app's copy.
		String json = new String(new URL(SignUtil.signUrl(ApiUrls.loginUrl, p)).openStream().readAllBytes(), "UTF-8");
		return of(new JsonParser<LoginUserInfoBean>(LoginUserInfoBean.class).parseObject(json, "data"));
	}

	static String shown(String date) {
		// Each group takes the text between dashes, so a value such as 2001-05-09 becomes
		// 2001年05月09日.
		return date.replaceFirst("(.*)-(.*)-(.*)", "$1年$2月$3日");
	}

	void submit() {
		tap(R.id.tv_complete);
		await(a::isFinishing);
		// Result code 2 is what the activity sets after a successful submit.
		assertEquals(2, shadowOf(a).getResultCode());
	}

	@Test
	public void babyBirthdayAndCityAreSaved() throws Exception {
		open("2");
		// Switching to the having-a-baby state makes the server later report type 3, even though
		// the activity was opened with type 2.
		tap(R.id.ll_havebaby);
		assertEquals("宝宝生日", text(R.id.prompt_tx));
		pickDate(10000); // earliest: 23 years ago
		String birthday = day(Calendar.YEAR, -23);
		assertEquals(shown(birthday), text(R.id.time_tx));
		city(2);
		assertEquals("杭州市", text(R.id.city_tx));
		submit();
		assertEquals("完善信息成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3|" + birthday + "|杭州市", server());
		assertEquals("3|" + birthday + "|杭州市", of(new UserDbHelper(app).getUser("2")));
		assertEquals("杭州市", PreferenceUtil.getUserValue(app, "cityname"));
		// A successful save sends exactly two broadcasts.
		assertEquals(2, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void dateAndCityChecks() throws Exception {
		open("2");
		tap(R.id.tv_complete);
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
		// A missing date sets an animation on the date row as well as showing the toast.
		assertNotNull(a.findViewById(R.id.ishave_lay).getAnimation());
		tap(R.id.ll_havebaby);
		pickDate(0); // today
		tap(R.id.tv_complete);
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		city(0);
		tap(R.id.tv_complete);
		// Today is rejected as a baby birthday, because it must be before today.
		assertEquals("宝宝生日应该在今天之前", ShadowToast.getTextOfLatestToast());
		tap(R.id.ll_pregnancy);
		// Switching to pregnancy clears the picked date.
		assertEquals("", text(R.id.time_tx));
		// states 1, 4, 5: the city only, no birthday sent
		tap(R.id.ll_sexywoman);
		// The date row is hidden in this state, so the submit below sends the city alone.
		assertEquals(View.GONE, a.findViewById(R.id.ishave_lay).getVisibility());
		submit();
		assertEquals("4||北京市", server());
	}

	@Test
	public void dueDateRange() throws Exception {
		open("2");
		city(0);
		pickDate(-10000); // latest offered
		String last = day(Calendar.DAY_OF_YEAR, 280);
		assertEquals(shown(last), text(R.id.time_tx));
		// The picker cannot reach dates outside its range, so the private bb_birthday field is set
		// by reflection. One day before today and day 281 are both rejected with the range toast.
		java.lang.reflect.Field picked = PerfectInfo.class.getDeclaredField("bb_birthday");
		picked.setAccessible(true);
		for (int offset : new int[] { -1, 281 }) {
			picked.set(a, day(Calendar.DAY_OF_YEAR, offset));
			tap(R.id.tv_complete);
			// The allowed range runs from today, day(YEAR, 0), to 280 days ahead.
			assertEquals("预产期应该在" + day(Calendar.YEAR, 0) + "至" + last + "范围内", ShadowToast.getTextOfLatestToast());
		}
		picked.set(a, last);
		submit();
		assertEquals("2|" + last + "|北京市", server());
	}

	@Test
	public void firstBackPressOnlyToasts() {
		open("1");
		for (int i = 0; i < 4; i++) {
			// Action 0 is ACTION_DOWN and 1 is ACTION_UP, so i % 2 makes two full presses. The
			// first press only toasts; the second finishes the activity.
			a.dispatchKeyEvent(new KeyEvent(i % 2, KeyEvent.KEYCODE_BACK)); // down, up, down, up
			if (i == 1) {
				assertEquals("请先完善信息", ShadowToast.getTextOfLatestToast());
				assertFalse(a.isFinishing());
			}
		}
		assertTrue(a.isFinishing());
	}
}
