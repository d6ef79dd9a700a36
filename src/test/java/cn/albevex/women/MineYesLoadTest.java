/*
 * Drives the logged-in mine tab of MainFrame and the hospital dialog of AllHospitalCircleList
 * under Robolectric with native graphics, so that bitmap pixels can be read back. Most tests first
 * store a login through PreferenceUtil, then openMine builds MainFrame and taps its mine tab.
 * Results are checked through view texts, the centre pixels of avatar ImageViews, stored
 * preference values, started intents, dialogs and toasts. Pictures are told apart by colour: GREEN
 * marks a locally picked file, and ICON1 marks the avatar the server serves for uid 1. The hash
 * "bad" makes the server refuse an upload or a join, while "hash1" makes it accept.
 */
package cn.albevex.women;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import cn.albevex.women.activity.AllHospitalCircleList;
import cn.albevex.women.activity.MainFrame;
import cn.albevex.women.activity.MyHospitalCircle;
import cn.albevex.women.adapter.MyCollectAdapter;
import cn.albevex.women.bean.MyCollectListBean;
import cn.albevex.women.util.PreferenceUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The logged-in mine page (avatar upload, my replies, my collects) and the hospital dialog. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineYesLoadTest extends AppTest {
	/**
	 * Pure opaque green. A 20x20 PNG of this colour is the picked picture, and px returns exactly
	 * this value once that picture is shown.
	 */
	static final int GREEN = 0xff00ff00;
	/** The colour of the server's made avatar of uid 1. */
	static final int ICON1 = 0xff000000 | "/avatar/1.png".hashCode() & 0xffffff | 0x303030;
	/**
	 * Robolectric's application context, shared by every preference write and read in the tests.
	 */
	Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Rebuilt by every openMine call, so a second openMine in one test leaves the earlier
	 * activity's views behind.
	 */
	MainFrame frame;
	/**
	 * Assigned inside openMine's await condition, so these hold the list views only after that
	 * call returns.
	 */
	ListView replies, collects;

	/**
	 * Stores a logged-in user with uid 1. Only the hash varies between tests, and it decides
	 * whether the server accepts uploads and hospital joins.
	 */
	void login(String hash) {
		PreferenceUtil.saveUserValues(ctx, new String[] { "uid", "1", "hash", hash, "username", "mama1", "cityname", "北京市" });
	}

	/** Opens the mine tab of the main screen and waits for both lists. */
	void openMine() {
		frame = Robolectric.buildActivity(MainFrame.class).setup().get();
		// The two lists fill asynchronously after the tab switch, hence the await that follows.
		frame.findViewById(R.id.r5).performClick();
		// The condition short-circuits: collects is looked up only after replies exists and has an
		// adapter.
		await(() -> (replies = frame.findViewById(R.id.lv_replies)) != null && replies.getAdapter() != null
				&& (collects = frame.findViewById(R.id.lv_collects)).getAdapter() != null);
	}

	static File greenPng() throws Exception {
		// Writes a new temp file each call. PNG is lossless, so the decoded centre pixel equals
		// GREEN exactly.
		File f = File.createTempFile("pick", ".png");
		Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(GREEN);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The centre pixel an ImageView shows (0 when it shows no bitmap). */
	static int px(ImageView v) {
		Drawable d = v.getDrawable();
		// Anything other than a BitmapDrawable counts as no picture and gives 0. A 20x20 bitmap is
		// sampled at (10, 10).
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static ImageView avatar(ListView l, int row) {
		// The row is a child index, so it counts from the first row on screen, not from the start
		// of the adapter.
		return (ImageView) l.getChildAt(row).findViewById(R.id.avatar);
	}

	/** An own collect row (none in the seed) as MyCollectAdapter draws it. */
	ImageView ownCollectAvatar() {
		// A collect authored by uid 1, the logged-in user, rendered through a fresh adapter rather
		// than taken from the list.
		MyCollectListBean b = new MyCollectListBean();
		b.setAuthorid("1");
		b.setPic("http://mapi.women-circle.example/avatar/1.png");
		b.setDateline("1369999500");
		// A null convertView makes the adapter inflate a new row.
		return (ImageView) new MyCollectAdapter(frame, Arrays.asList(b)).getView(0, null, collects).findViewById(R.id.avatar);
	}

	Dialog hospitalDialog() {
		// Saved before buildActivity so that the activity sees the city when setup runs.
		PreferenceUtil.saveLocalValues(ctx, new String[] { "cityname", "北京" });
		AllHospitalCircleList a = Robolectric.buildActivity(AllHospitalCircleList.class).setup().get();
		ListView l = a.findViewById(R.id.list);
		await(() -> l.getAdapter().getCount() == 3);
		// Clicks the middle one of the three hospital rows, with position and id 1.
		l.performItemClick(l.getChildAt(1), 1, 1);
		// The confirmation dialog is the latest one shown; its title, message and two button texts
		// are checked in view order.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("设置我的医院", "将北京大学第一医院妇产科设置为我的医院，和众美妈们一起聊聊 医院经?", "取消", "确定"),
				texts(d.getWindow().getDecorView()));
		return d;
	}

	@Test
	public void avatarUploadSavesPathAndShowsPicture() throws Exception {
		login("hash1");
		openMine();
		assertEquals("mama1", ((android.widget.TextView) frame.findViewById(R.id.tv_name)).getText());
		ImageView head = frame.findViewById(R.id.iv_avatar);
		// Before any pick, the header shows the server-made icon for uid 1.
		await(() -> px(head) == ICON1);
		head.performClick();
		// Confirming the first dialog must close it and start an ACTION_PICK for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confirm).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent pick = shadowOf(frame).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = greenPng();
		// Returns the picked file's Uri as the gallery answer. The activity must then show the
		// file, save its path and upload it.
		shadowOf(frame).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		await(() -> px(head) == GREEN);
		assertEquals(png.getPath(), PreferenceUtil.getUserValue(ctx, "avatar_file_path"));
		// Checks the upload at the server: the bytes served at 1_1.png must equal the picked file
		// byte for byte.
		assertArrayEquals(Files.readAllBytes(png.toPath()),
				new URL("http://mapi.women-circle.example/avatar/1_1.png").openStream().readAllBytes());
	}

	@Test
	public void uploadRefusedKeepsNoPath() throws Exception {
		login("bad");
		openMine();
		frame.findViewById(R.id.iv_avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confirm).performClick();
		Intent pick = shadowOf(frame).getNextStartedActivityForResult().intent;
		shadowOf(frame).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(greenPng())));
		// With hash "bad" the server refuses the upload, so the failure toast appears and no path
		// is stored.
		await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", PreferenceUtil.getUserValue(ctx, "avatar_file_path"));
	}

	@Test
	public void bothListsFillFromServer() {
		login("hash1");
		openMine();
		List<String> r = texts(replies), c = texts(collects);
		// The seed has three reply rows and two collect rows. texts lists each row's texts in
		// order, so the first three are author, date line and title.
		assertEquals(3, replies.getAdapter().getCount());
		assertEquals(Arrays.asList("sinamama", "2013-12-01", "孕期饮食清单"), r.subList(0, 3));
		assertTrue(r.containsAll(Arrays.asList("40/320", "北京哪里有好的早教", "mama1", "宝宝夜里总醒怎么办", "3/107")));
		assertEquals(2, collects.getAdapter().getCount());
		assertEquals(Arrays.asList("gzmama", "宝宝生日 2012-06-15", "顺产还是剖腹产"), c.subList(0, 3));
		assertTrue(c.containsAll(Arrays.asList("80/500", "宝宝湿疹求助", "15/135")));
		// Index 3 of each list is a time made of two-digit pairs, checked by pattern only.
		assertTrue(r.get(3).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d") && c.get(3).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// other users' avatars load from the server
		await(() -> px(avatar(replies, 0)) != 0 && px(avatar(collects, 0)) != 0);
	}

	@Test
	public void ownRowsShowLocalAvatarFileOrServerIcon() throws Exception {
		login("hash1");
		openMine();
		ImageView reply = avatar(replies, 2), collect = ownCollectAvatar();
		// Row 2 of replies is the user's own post. Both it and the own collect row first show the
		// server icon, ICON1.
		await(() -> px(reply) == ICON1 && px(collect) == ICON1);
		// Once a local avatar file is stored, reopening the tab must draw own rows from that file
		// (GREEN). Other users' rows, such as row 0, keep their server pictures.
		PreferenceUtil.saveUserValues(ctx, new String[] { "avatar_file_path", greenPng().getPath() });
		openMine();
		// No await is needed here, because own rows show the local file as soon as they are drawn.
		assertEquals(GREEN, px(avatar(replies, 2)));
		assertNotEquals(GREEN, px(avatar(replies, 0)));
		assertEquals(GREEN, px(ownCollectAvatar()));
	}

	@Test
	public void replyAndCollectRowsOpenThreads() {
		login("hash1");
		openMine();
		String opened = "";
		// Clicks row 1 of each list in turn and joins each started activity's short class name
		// with its extras, so one string check covers both intents.
		for (ListView l : new ListView[] { replies, collects }) {
			l.performItemClick(l.getChildAt(1), 1, 1);
			Intent i = shadowOf(frame).getNextStartedActivity();
			opened += i.getComponent().getShortClassName() + i.getExtras() + ";";
		}
		assertEquals(".activity.CirclePostDetailBundle[{author=sinamama, tid=2, title=北京哪里有好的早教}];"
				+ ".activity.CirclePostDetailBundle[{author=gzmama, tid=5, title=宝宝湿疹求助}];", opened);
	}

	@Test
	public void userJoinsHospitalFromMinePage() {
		login("hash1");
		openMine();
		TextView row = frame.findViewById(R.id.hospital_tx);
		row.performClick();
		// The hospital row starts MyHospitalCircle for a result. That activity is built from the
		// same intent, and its answer is handed back to the frame by hand.
		Intent i = shadowOf(frame).getNextStartedActivityForResult().intent;
		MyHospitalCircle m = Robolectric.buildActivity(MyHospitalCircle.class, i).setup().get();
		ListView l = m.findViewById(R.id.list);
		await(() -> l.getChildCount() == 3);
		// Taps a button inside the middle one of the three hospital rows.
		l.getChildAt(1).findViewById(2131099714).performClick();
		shadowOf(frame).receiveResult(i, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertEquals("北京大学第一医院妇产科", row.getText().toString());
		row.performClick();
		i = shadowOf(frame).getNextStartedActivity();
		// In the extras, the hospital name is sent URL-encoded while the fid is sent plain.
		assertEquals(".activity.SameHospitalListBundle[{hospital_fid=502, hospital=%E5%8C%97%E4%BA%AC%E5%A4%A7%E5%AD%A6%E7%AC%AC%E4%B8%80%E5%8C%BB%E9%99%A2%E5%A6%87%E4%BA%A7%E7%A7%91}]",
				i.getComponent().getShortClassName() + i.getExtras());
	}

	@Test
	public void hospitalConfirmAsGuestStoresLocally() {
		// No login is stored here, so confirming saves the hospital and fid only in local
		// preferences and shows no toast.
		Dialog d = hospitalDialog();
		d.findViewById(R.id.dialog_btn_confirm).performClick();
		await(() -> true);
		assertFalse(d.isShowing());
		assertEquals("北京大学第一医院妇产科", PreferenceUtil.getLocalValue(ctx, "hospital"));
		assertEquals("502", PreferenceUtil.getLocalValue(ctx, "hospital_fid"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hospitalConfirmAsUserJoinsThroughServer() {
		// A refused join leaves the user's hospital unset and asks the user to log in. With hash1
		// the server accepts: the user preferences get the hospital and fid, and the local ones
		// stay unset.
		login("bad");
		hospitalDialog().findViewById(R.id.dialog_btn_confirm).performClick();
		await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", PreferenceUtil.getUserValue(ctx, "hospital"));
		login("hash1");
		hospitalDialog().findViewById(R.id.dialog_btn_confirm).performClick();
		await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("北京大学第一医院妇产科", PreferenceUtil.getUserValue(ctx, "hospital"));
		assertEquals("502", PreferenceUtil.getUserValue(ctx, "hospital_fid"));
		assertEquals("", PreferenceUtil.getLocalValue(ctx, "hospital"));
	}

	@Test
	public void cancelClosesDialogs() {
		login("hash1");
		openMine();
		// Cancelling the avatar dialog starts nothing. Cancelling the hospital dialog stores no
		// hospital in either preference set and shows no toast.
		frame.findViewById(R.id.iv_avatar).performClick();
		Dialog head = ShadowDialog.getLatestDialog();
		head.findViewById(R.id.dialog_btn_cancel).performClick();
		assertFalse(head.isShowing());
		assertNull(shadowOf(frame).getNextStartedActivity());
		Dialog h = hospitalDialog();
		h.findViewById(R.id.dialog_btn_cancel).performClick();
		await(() -> true);
		assertFalse(h.isShowing());
		// Concatenating both values checks in one assertion that neither has a hospital.
		assertEquals("", PreferenceUtil.getUserValue(ctx, "hospital") + PreferenceUtil.getLocalValue(ctx, "hospital"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
