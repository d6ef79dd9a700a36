/*
 * Exercises Login, Register and Bind against the API server. Each test fills the name and password
 * fields, taps the button and waits until the screen finishes or a toast appears. It then reads
 * the result intent, the user preferences, the current row of the user table and the broadcasts
 * sent. The QQ and Sina paths first set the signed-in account through Tencent.setAccount and
 * UMSnsService.setAccount; an unbound account leads to Bind, which is then completed.
 */
package cn.albevex.women;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.umeng.api.sns.UMSnsService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.albevex.women.activity.Bind;
import cn.albevex.women.activity.Login;
import cn.albevex.women.activity.PerfectInfo;
import cn.albevex.women.activity.Register;
import cn.albevex.women.bean.LoginUserInfoBean;
import cn.albevex.women.db.DbOpenHelper;
import cn.albevex.women.util.MMApplication;
import cn.albevex.women.util.PreferenceUtil;

/** Login: account, QQ and Sina sign-in against the stand-in server, the field checks and the prompt. */
public class LoginTest extends AppTest {
	Application app = RuntimeEnvironment.getApplication();

	Login open(String showType) {
		// show_type is null in most tests; the prompt test passes "3".
		return Robolectric.buildActivity(Login.class, new Intent(app, Login.class).putExtra("show_type", showType)).setup().get();
	}

	/** Types the name and password and taps 登录. */
	Login enter(Login l, String name, String password) {
		((EditText) l.findViewById(R.id.et_username)).setText(name);
		((EditText) l.findViewById(R.id.et_password)).setText(password);
		// Register and Bind are passed in here too, so they are Login subclasses that share these
		// field and button ids.
		l.findViewById(R.id.btn_login).performClick();
		return l;
	}

	String user(String key) {
		return PreferenceUtil.getUserValue(app, key);
	}

	/** The uid marked current in the user table. */
	String currentUid() {
		// Reads the app's own user table; if no row has current = 1, the result is null.
		Cursor c = new DbOpenHelper(app).getReadableDatabase().rawQuery("SELECT uid FROM user WHERE current = 1", null);
		String uid = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return uid;
	}

	LoginUserInfoBean resultUser(Login l) {
		// Result code 2 is the logged-in return; the user comes back as the serializable "user"
		// extra.
		assertEquals(2, shadowOf(l).getResultCode());
		return (LoginUserInfoBean) shadowOf(l).getResultIntent().getSerializableExtra("user");
	}

	@Test
	public void accountLoginStoresTheUserAndReturnsIt() {
		// Cleared first, so the last assertion shows that this login set it.
		MMApplication.userChanged = false;
		Login l = enter(open(null), "mama1", "pass1234");
		// The answer arrives on another thread, so the test waits for the screen to finish.
		await(l::isFinishing);
		assertEquals("北京", resultUser(l).getCityname());
		assertEquals("100", shadowOf(l).getResultIntent().getStringExtra("credit"));
		assertEquals("1", currentUid());
		// The seed account mama1 with its hash, baby type, birthday, city and site, all read back
		// from the user values.
		assertEquals("1 mama1 hash1 3 2012-05-01 北京 mmq", user("uid") + " " + user("username") + " " + user("hash") + " "
				+ user("bb_type") + " " + user("bb_birthday") + " " + user("cityname") + " " + user("site"));
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		// Exactly these three broadcasts, in this order.
		assertEquals(List.of("cn.albevex.user.change", "cn.albevex.women.userstruts", "cn.albevex.trends.change"), actions);
		Intent trends = shadowOf(app).getBroadcastIntents().get(2);
		// The feeds, pmnum and noticenum extras are all "0".
		assertEquals("000", trends.getStringExtra("feeds") + trends.getStringExtra("pmnum") + trends.getStringExtra("noticenum"));
		assertTrue(MMApplication.userChanged);

		// The same account again: refused locally
		Login again = enter(open(null), "mama1", "pass1234");
		assertEquals("账户已登录", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void userWithoutCityGoesToPerfectInfo() {
		Login l = enter(open(null), "newmama", "pass1234");
		await(l::isFinishing);
		Intent next = shadowOf(l).getNextStartedActivity();
		assertEquals(PerfectInfo.class.getName(), next.getComponent().getClassName());
		// PerfectInfo gets the name, uid, hash and baby type of the account that has no city.
		assertEquals("newmama 2 hash2 2", next.getStringExtra("username") + " " + next.getStringExtra("uid") + " "
				+ next.getStringExtra("hash") + " " + next.getStringExtra("bb_type"));
		assertEquals("请先完善信息", ShadowToast.getTextOfLatestToast());
		// Even while it sends the user on to PerfectInfo, Login returns user 2 and marks it
		// current.
		assertEquals("2", resultUser(l).getUid());
		assertEquals("2", currentUid());
	}

	@Test
	public void fieldChecksStopTheLogin() {
		Login l = open(null);
		EditText name = l.findViewById(R.id.et_username), password = l.findViewById(R.id.et_password);
		enter(l, "", "pass1234");
		// An empty field gets an animation and the focus but no toast.
		assertNotNull(name.getAnimation());
		assertTrue(name.hasFocus());
		// 22 characters, one more than the 21 allowed.
		enter(l, "abcdefghijabcdefghijab", "pass1234");
		assertEquals("用户名1-21个字符", ShadowToast.getTextOfLatestToast());
		enter(l, "mama1", "");
		assertNotNull(password.getAnimation());
		assertTrue(password.hasFocus());
		// 3 characters, one fewer than the 4 required.
		enter(l, "mama1", "abc");
		assertEquals("密码至少4个字符", ShadowToast.getTextOfLatestToast());
		// Only the two length errors showed toasts; the empty fields showed none.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(l.isFinishing());
		// An empty uid means no login was stored.
		assertEquals("", user("uid"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Login l = enter(open(null), "mama1", "wrong-pass");
		await(() -> ShadowToast.shownToastCount() > 0);
		// The server's error text is shown as it comes.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(l.isFinishing());
		assertEquals("", user("uid"));
	}

	@Test
	public void promptForTheReasonShowsAboveTheBottom() {
		Login l = open("3");
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("登录后才能关注哦", ShadowToast.getTextOfLatestToast());
		// The toast's y offset equals the bottom bar's measured height, so it shows just above the
		// bar.
		assertEquals(l.findViewById(R.id.login_bottom).getMeasuredHeight(), toast.getYOffset());
	}

	@Test
	public void registerMakesTheAccountAndOpensPerfectInfo() {
		Login l = open(null);
		l.findViewById(R.id.btn_register).performClick();
		Register r = Robolectric.buildActivity(Register.class, shadowOf(l).getNextStartedActivity()).setup().get();
		enter(r, "mama1", "pass1234");
		await(() -> ShadowToast.shownToastCount() > 0);
		// The server refuses a name that already exists.
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		enter(r, "mama7", "pass1234");
		await(r::isFinishing);
		assertEquals(PerfectInfo.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		assertEquals("7 mama7 hash7", user("uid") + " " + user("username") + " " + user("hash"));
		assertEquals("7", currentUid());
		// Three broadcasts, as after an account login.
		assertEquals(3, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void unboundQqOrSinaIdOpensBindWhichBindsIt() {
		Tencent.setAccount("qq-unbound");
		Login l = open(null);
		l.findViewById(R.id.btn_qqlogin).performClick();
		await(l::isFinishing);
		Intent bind = shadowOf(l).getNextStartedActivity();
		assertEquals(Bind.class.getName(), bind.getComponent().getClassName());
		// Bind receives the unbound openid.
		assertEquals("qq-unbound", bind.getStringExtra("openid"));
		assertEquals("请先完善信息", ShadowToast.getTextOfLatestToast());

		UMSnsService.setAccount("sina-unbound", "微博妈妈");
		l = open(null);
		l.findViewById(R.id.btn_sinalogin).performClick();
		await(l::isFinishing);
		Intent sina = shadowOf(l).getNextStartedActivity();
		// Bind receives the Sina uid and the Sina name.
		assertEquals("sina-unbound 微博妈妈", sina.getStringExtra("sina_uid") + " " + sina.getStringExtra("username"));
		assertEquals("", user("uid"));
		// Bind opened from the Sina intent fills the name field with the Sina name.
		assertEquals("微博妈妈", ((EditText) Robolectric.buildActivity(Bind.class, sina).setup().get().findViewById(R.id.et_username)).getText().toString());

		// Bound through Bind, the QQ id then logs straight in
		Bind b = Robolectric.buildActivity(Bind.class, bind).setup().get();
		// The server restarts from its seed for each test, so this new account also gets uid 7, as
		// in the register test.
		enter(b, "qqnew", "pass1234");
		await(b::isFinishing);
		l = open(null);
		l.findViewById(R.id.btn_qqlogin).performClick();
		await(l::isFinishing);
		assertEquals("7 qqnew", resultUser(l).getUid() + " " + resultUser(l).getUsername());
	}

	@Test
	public void boundQqAndSinaIdsLogIn() {
		Tencent.setAccount("qq-openid-1");
		Login l = open(null);
		l.findViewById(R.id.btn_qqlogin).performClick();
		await(l::isFinishing);
		assertEquals("qqmama", resultUser(l).getUsername());
		// The seeded QQ account is uid 3, in 上海.
		assertEquals("3 上海", user("uid") + " " + user("cityname"));

		UMSnsService.setAccount("sina-uid-1", "微博妈妈");
		l = open(null);
		l.findViewById(R.id.btn_sinalogin).performClick();
		await(l::isFinishing);
		assertEquals("sinamama", resultUser(l).getUsername());
		assertEquals("4 hash4", user("uid") + " " + user("hash"));
		// The Sina login's user row is the one marked current.
		assertEquals("4", currentUid());
	}
}
