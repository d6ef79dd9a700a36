/*
 * Drives the app's share menus under Robolectric and checks where each button sends its content.
 * Every tap goes through tap(), which also proves the popup closes. Results are read back from the
 * shadowed application: WeChat and SMS shares as started intents, Sina and QQ shares as toasts,
 * which come asynchronously and are awaited by their running count. The QQ and Sina accounts are
 * cleared before each test and set partway through to turn a failing share into a succeeding one,
 * while login() adds the points credit. The last test pins ShareHelper's small helpers to worked
 * values.
 */
package cn.albevex.women;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.tauth.Tencent;
import com.umeng.api.sns.UMSnsService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.albevex.women.activity.CirclePostDetail;
import cn.albevex.women.activity.MainFrame;
import cn.albevex.women.activity.Setting;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.ShareHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The share menus: each button closes its menu and shares through its target; ShareHelper's helpers. */
public class ShareTest extends AppTest {

	/**
	 * Every post and invite share here carries this link; only the direct showShareMenu call in
	 * wechatDescriptionDropsTagsImagesAndBreaks passes another url.
	 */
	static final String LINK = "http://app.example/lady.html";

	/**
	 * Both share services take their account through static calls, so an account set in one test
	 * would otherwise carry into the next and turn its expected failure toast into a success.
	 */
	@Before
	public void signedOut() {
		Tencent.setAccount(null);
		UMSnsService.setAccount(null, null);
	}

	Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Taps a button of the shown share menu, which then closes. */
	void tap(int id) {
		// Each button closes the menu, so callers reopen it (menu(a), ll_share or showSharePopup)
		// before every further tap.
		PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(id).performClick();
		assertFalse(menu.isShowing());
	}

	/**
	 * Pops the next started intent, so successive calls see successive launches; it gives null
	 * when nothing was started, as after the tap without WeChat.
	 */
	Intent started() {
		return shadowOf(app()).getNextStartedActivity();
	}

	void login() {
		PreferenceUtil.saveUserValues(app(), new String[] {"uid", "1", "hash", "hash1", "username", "mama1"});
	}

	/**
	 * The WeChat check asks the package manager for com.tencent.mm, so registering that package is
	 * enough to make the WeChat buttons start an intent.
	 */
	void installWechat() {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.tencent.mm";
		shadowOf(app().getPackageManager()).installPackage(p);
	}

	/** Waits for n toasts in all, then checks that these were among them. */
	void toasts(int n, String... texts) {
		// n counts every toast since the test began, not only new ones: the third Sina share waits
		// for 4 because it adds two toasts to the earlier two.
		await(() -> ShadowToast.shownToastCount() >= n);
		for (String t : texts) {
			assertTrue(t, ShadowToast.showedToast(t));
		}
	}

	/**
	 * scene 0 is a chat (share_wechat) and 1 the timeline (share_wechat_groups), the values of
	 * WXSceneSession and WXSceneTimeline.
	 */
	void assertWechat(String title, String description, String url, int scene) {
		Intent i = started();
		assertEquals("com.tencent.mm", i.getPackage());
		assertEquals(title, i.getStringExtra("title"));
		assertEquals(description, i.getStringExtra("description"));
		assertEquals(url, i.getStringExtra("url"));
		assertEquals(scene, i.getIntExtra("scene", -1));
	}

	/** Thread 1's detail with its share menu open. */
	CirclePostDetail detail() {
		CirclePostDetail a = Robolectric.buildActivity(CirclePostDetail.class, new Intent().putExtra("tid", "1")).setup().get();
		// The expected title and description come from the loaded post, so the menu is opened only
		// once its content text shows.
		await(() -> texts(a.findViewById(R.id.tv_content)).size() > 0);
		return menu(a);
	}

	CirclePostDetail menu(CirclePostDetail a) {
		a.findViewById(R.id.btn_share).performClick();
		return a;
	}

	@Test
	public void postMenuSharesToWechatWhenInstalledAndBySms() {
		CirclePostDetail a = detail();
		tap(R.id.share_wechat);
		assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(started());
		installWechat();
		menu(a);
		tap(R.id.share_wechat);
		assertWechat("宝宝夜里总醒怎么办", "求经验，谢谢大家。", LINK, 0);
		menu(a);
		tap(R.id.share_wechat_groups);
		assertWechat("宝宝夜里总醒怎么办", "求经验，谢谢大家。", LINK, 1);
		menu(a);
		tap(R.id.share_sms);
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		// The SMS body is the title and description joined with no separator, and smsto: carries
		// no number, so the recipient is left open.
		assertEquals("宝宝夜里总醒怎么办求经验，谢谢大家。", sms.getStringExtra("sms_body"));
	}

	@Test
	public void wechatDescriptionDropsTagsImagesAndBreaks() {
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		installWechat();
		// The [img] pair goes together with its file name, the [b] tags go but keep x, and <br/>
		// and &nbsp; are dropped, so the text becomes "hix".
		ShareHelper.showShareMenu(s, s.getWindow().getDecorView(), "t", "http://u", "hi[img]a.jpg[/img][b]x[/b]<br/>&nbsp;");
		tap(R.id.share_wechat);
		assertWechat("t", "hix", "http://u", 0);
	}

	@Test
	public void sinaShareToastsItsOutcomeAndCreditsOnlyLoggedInUsers() {
		CirclePostDetail a = detail();
		tap(R.id.share_weibo);
		// With no Sina account the share fails and only toasts.
		toasts(1, "分享失败");
		UMSnsService.setAccount("sina-uid-1", "sinamama");
		menu(a);
		tap(R.id.share_weibo);
		toasts(2, "分享成功");
		login();
		menu(a);
		tap(R.id.share_weibo);
		// A logged-in user's success adds two toasts (the 3rd and 4th), one of them with the
		// points; the equality check below shows no further toast has come by then.
		toasts(4, "分享成功，积分+5");
		assertEquals(4, ShadowToast.shownToastCount());
	}

	@Test
	public void qqWeiboAndQzoneShareAfterQqLogin() {
		login();
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		s.findViewById(R.id.ll_share).performClick();
		tap(R.id.share_qq);
		toasts(1, "腾讯微博分享失败");
		Tencent.setAccount("qq-openid-1");
		s.findViewById(R.id.ll_share).performClick();
		tap(R.id.share_qq);
		// With a QQ account the Weibo share adds two toasts: the success and the points credit for
		// the logged-in user.
		toasts(3, "腾讯微博分享成功", "分享成功，积分+5");
		s.findViewById(R.id.ll_share).performClick();
		tap(R.id.share_group);
		// The Qzone share brings the total to 5, two more toasts of which only the Qzone success
		// is checked.
		toasts(5, "QQ空间分享成功");
		// The threads that bring the results end: the listeners hand them to the main thread.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("qq-share-result")));
	}

	@Test
	public void invitePopupSharesByTextAndWechat() {
		MainFrame f = Robolectric.buildActivity(MainFrame.class).setup().get();
		// The circle name goes into both the SMS text and the WeChat title.
		ShareHelper.showSharePopup(f, f.getWindow().getDecorView(), "北京圈");
		tap(R.id.share_sms);
		assertEquals("我加入了女人圈的北京圈，我开始在用《女人圈》，听说用久了会有依赖性，呵呵!" + LINK,
				started().getStringExtra("sms_body"));
		installWechat();
		ShareHelper.showSharePopup(f, f.getWindow().getDecorView(), "北京圈");
		tap(R.id.share_wechat_groups);
		// The WeChat invite text differs from the SMS one (开通了 instead of 加入了, full-width ！) and
		// holds no link; the link travels as url.
		assertWechat("一起加入北京圈吧", "女人圈开通了北京圈，我开始在用《女人圈》，听说用久了会有依赖性，呵呵！", LINK, 1);
	}

	@Test
	public void helpersFollowTheirExamples() {
		// Chinese characters become their pinyin initials and other characters stay: 女→n, 人→r,
		// A→A.
		assertEquals("nrA", ShareHelper.toPinyinInitials("女人A"));
		// A Chinese character counts as two bytes and an ASCII one as one: 1+1+2 = 4.
		assertEquals(4, ShareHelper.getByteLength("ab中"));
		assertEquals("1.0", ShareHelper.getVersionName(app()));
		View v = new View(app());
		v.setMinimumHeight(30);
		// A view with nothing inside it measures to its minimum height.
		assertEquals(30, ShareHelper.measureHeight(v));
		ListView lv = new ListView(app());
		lv.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		lv.setDividerHeight(2);
		// Resource id 0 is never inflated because getView is overridden to give 50-pixel rows.
		lv.setAdapter(new ArrayAdapter<String>(app(), 0, new String[] {"a", "b", "c"}) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = new View(app());
				item.setMinimumHeight(50);
				return item;
			}
		});
		ShareHelper.fitListViewHeight(lv);
		// Three 50-pixel rows plus the two 2-pixel dividers between them give 3×50 + 2×2 = 154,
		// which replaces the WRAP_CONTENT (-2) height.
		assertEquals(154, lv.getLayoutParams().height);
	}
}
