/*
 * Covers four screens against the server: thread detail with an inline picture, writing a post,
 * the settings update check, and UpdateService's download. Each test builds its component with
 * Robolectric and drives it by clicks or a start command. Results are checked through view texts,
 * started intents and services, notification texts, and what the server returns afterwards.
 */
package cn.albevex.women;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import cn.albevex.women.activity.CirclePostDetail;
import cn.albevex.women.activity.CircleWritePosts;
import cn.albevex.women.activity.Setting;
import cn.albevex.women.bean.CirclePostListBean;
import cn.albevex.women.service.UpdateService;
import cn.albevex.women.util.ImagePlaceholder;
import cn.albevex.women.util.JsonParser;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.SignUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Post detail, writing a post, the update check and download. */
public class PostScreensTest extends AppTest {

	/**
	 * Base of the download URLs. Tests append women.apk, which exists, or missing.apk, which does
	 * not.
	 */
	static final String APKS = "http://mapi.women-circle.example/app/download/";

	Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void detailShowsThreadWithPictureInPlaceholder() {
		CirclePostDetail a = Robolectric.buildActivity(CirclePostDetail.class, new Intent().putExtra("tid", "1")).setup().get();
		TextView tv = a.findViewById(R.id.tv_content);
		await(() -> tv.length() > 0);
		assertEquals("[返回, 帖子详情, 分享, 宝宝夜里总醒怎么办, mama1, 回复 3 / 浏览 107]", texts(a.getWindow().getDecorView()).subList(0, 6).toString());
		assertTrue(tv.getText().toString().startsWith("求经验，谢谢大家。"));
		// The first ImageSpan's drawable is an ImagePlaceholder. Its inner drawable becomes the
		// loaded picture, 48 wide, while the placeholder's own bounds stay 64 wide.
		ImagePlaceholder holder = (ImagePlaceholder) ((Spanned) tv.getText()).getSpans(0, tv.length(), ImageSpan.class)[0].getDrawable();
		await(() -> holder.drawable.getIntrinsicWidth() == 48);
		assertEquals(64, holder.getBounds().width());
	}

	@Test
	public void writtenPostReturnsOkAndLeadsCityList() throws Exception {
		// Sending needs a logged-in user.
		PreferenceUtil.saveUserValues(app(), new String[] {"uid", "1", "hash", "hash1"});
		CircleWritePosts a = Robolectric.buildActivity(CircleWritePosts.class, new Intent().putExtra("cityname", "北京")).setup().get();
		a.findViewById(R.id.btn_send).performClick();
		// Sending with an empty title only toasts; the activity does not finish.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.et_subject)).setText("新帖");
		((TextView) a.findViewById(R.id.et_message)).setText("大家好");
		a.findViewById(R.id.btn_send).performClick();
		await(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Map<String, String> p = new HashMap<>();
		p.put("cityname", "北京");
		p.put("page", "1");
		// Reads page 1 of the 北京 thread list through a signed URL. The delimiter \A matches only
		// at the start of input, so next() returns the whole response.
		String json = new Scanner(new URL(SignUtil.signUrl("http://api.circle.example/womanquan/v1_0_0/api/circle/mmq_thread_list.php", p)).openStream(), "UTF-8").useDelimiter("\\A").next();
		List<CirclePostListBean> list = new JsonParser<>(CirclePostListBean.class).parseList(json);
		// The new post must lead the list.
		assertEquals("新帖", list.get(0).getSubject());
	}

	@Test
	public void updateCheckStartsDownloadOfNewerVersion() {
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		s.findViewById(R.id.ll_update).performClick();
		// The update check runs asynchronously. The service intent is peeked until it appears,
		// then taken.
		await(() -> shadowOf(app()).peekNextStartedService() != null);
		Intent i = shadowOf(app()).getNextStartedService();
		assertEquals("cn.albevex.women.UPDATE_SERVICE", i.getAction());
		assertEquals("women.apk", i.getStringExtra("apkname"));
		assertEquals(APKS + "women.apk", i.getStringExtra("apkpath"));
		assertEquals("2.0", i.getStringExtra("apkversion"));
	}

	/** The update notification's texts. */
	List<String> notice() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Inflates the RemoteViews of notification id 0 to read its texts.
		return texts(shadowOf(nm).getNotification(0).contentView.apply(app(), null));
	}

	void download(String apk) {
		Intent i = new Intent().putExtra("apkname", "women.apk").putExtra("apkversion", "2.0").putExtra("apkpath", APKS + apk);
		// Runs the service directly: create, then startCommand with flags 0 and startId 1.
		Robolectric.buildService(UpdateService.class, i).create().startCommand(0, 1);
	}

	@Test
	public void updateServiceInstallsDownloadOrReportsFailure() {
		// Marks external storage as mounted before downloading.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		download("women.apk");
		await(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent in = shadowOf(app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", in.getType());
		// The installer intent points at the downloaded file, which has the 4096 bytes the server
		// sends.
		assertEquals(4096, new File(in.getData().getPath()).length());
		assertEquals("[women.apk下载, 下载完成点击安装]", notice().toString());
		// A missing file must only change the notification to the failure text and start no
		// installer.
		download("missing.apk");
		await(() -> notice().contains("下载失败"));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
