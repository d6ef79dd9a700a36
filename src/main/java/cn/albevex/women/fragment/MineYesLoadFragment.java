/*
 * Builds the logged-in user's page from stored preferences and AQuery requests, and lets the user
 * change avatar and hospital. onCreateView fills the header from PreferenceUtil and fires the
 * reply and collect requests; their callbacks attach adapters and size each ListView. An avatar
 * tap goes through HeadUpdateDialog to upHead. The picker result is turned into a file path in
 * onActivityResult and sent by FileUploader. onUploadDone, posted back to the main thread, stores
 * that path and redraws. uid is read once and used by every request, and uploadPath carries the
 * picked file from onActivityResult to onUploadDone.
 */
package cn.albevex.women.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.activity.CirclePostDetail;
import cn.albevex.women.activity.MyHospitalCircle;
import cn.albevex.women.activity.SameHospitalList;
import cn.albevex.women.adapter.MyCollectAdapter;
import cn.albevex.women.adapter.MyReplyListAdapter;
import cn.albevex.women.bean.CirclePostListBean;
import cn.albevex.women.bean.MyCollectListBean;
import cn.albevex.women.bean.MyReplyListBean;
import cn.albevex.women.bean.OnesBean;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.FileUploader;
import cn.albevex.women.util.HeadUpdateDialog;
import cn.albevex.women.util.HeadUpdateListener;
import cn.albevex.women.util.JsonParser;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.ShareHelper;
import cn.albevex.women.util.SignUtil;
import cn.albevex.women.util.ToastUtil;
import cn.albevex.women.util.UploadListener;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in "mine" page: avatar and name, the user's hospital, then my replies and my collects,
 * whose rows open their threads. Tapping the avatar offers to replace it with a picked picture, which
 * is uploaded and then kept as avatar_file_path.
 */
public class MineYesLoadFragment extends Fragment implements View.OnClickListener,
		HeadUpdateListener, UploadListener, AdapterView.OnItemClickListener {
	View rootView;
	ImageView iv_avatar;
	TextView hospital_tx;
	ListView lv_replies, lv_collects;
	AQuery aq;
	/**
	 * Read once in onCreateView before showAvatar and the list requests, which all put it in their
	 * parameters; a later login change is not seen until the view is rebuilt.
	 */
	String uid;
	/** The picture being uploaded. */
	String uploadPath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mine_yes, null);
		// Bound to the activity, so every request and image load in this fragment goes through it.
		aq = new AQuery(getActivity());
		uid = PreferenceUtil.getUserValue(getActivity(), "uid");
		iv_avatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
		iv_avatar.setOnClickListener(this);
		((TextView) rootView.findViewById(R.id.tv_name)).setText(
				PreferenceUtil.getUserValue(getActivity(), "username"));
		lv_replies = (ListView) rootView.findViewById(R.id.lv_replies);
		lv_collects = (ListView) rootView.findViewById(R.id.lv_collects);
		lv_replies.setOnItemClickListener(this);
		lv_collects.setOnItemClickListener(this);
		hospital_tx = (TextView) rootView.findViewById(R.id.hospital_tx);
		hospital_tx.setOnClickListener(this);
		hospital_tx.setText(PreferenceUtil.getUserValue(getActivity(), "hospital"));
		// Runs after uid is set, since the profile request falls back on it.
		showAvatar();
		// AQuery finds each callback by the method name given as a string, so renaming
		// replycallback or collectcallback silently stops the list from filling; the two requests
		// are independent and may answer in either order.
		aq.ajax(listUrl(ApiUrls.myReplyListUrl), String.class, this, "replycallback");
		aq.ajax(listUrl(ApiUrls.myCollectListUrl), String.class, this, "collectcallback");
		return rootView;
	}

	/** The saved avatar file when there is one, else the icon of the user's profile. */
	void showAvatar() {
		// An empty stored path sends the page to the profile request instead of a file on disk.
		String path = PreferenceUtil.getUserValue(getActivity(), "avatar_file_path");
		if (path.equals("")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uid);
			// uid and myuid both carry the user's own id, so the profile asked for is her own.
			map.put("myuid", uid);
			// Seconds, not milliseconds: e.g. 86400000 ms becomes "86400".
			map.put("t", String.valueOf(new Date().getTime() / 1000));
			map.put("source", "1");
			// token is computed from the four entries put so far, so it must come last; an entry
			// added after this line is not part of what sign received.
			map.put("token", SignUtil.sign(map));
			aq.ajax("http://api.example/womanquan/v1_0_0/api/circle/mmq_usercenter_friend.php", map,
					String.class, this, "userinfocallback");
		} else {
			// decodeFile gives null when the file is missing or not an image; the view then keeps
			// whatever it showed.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null)
				iv_avatar.setImageBitmap(bitmap);
		}
	}

	public void userinfocallback(String url, String json, AjaxStatus status) {
		// getActivity is null once the fragment is detached, so a late answer is dropped; this
		// check passes false to ResponseChecker where the list callbacks pass true.
		if (json == null || getActivity() == null || !ResponseChecker.check(getActivity(), json, false))
			return;
		OnesBean bean = new JsonParser<OnesBean>(OnesBean.class).parseObject(json, "data");
		// The parsed profile is stored through saveUserIndex before its icon is requested.
		PreferenceUtil.saveUserIndex(getActivity(), bean);
		// Both AQuery caches are on, target width 0 keeps the full size, and avatar_default is
		// shown if the icon fails to load.
		aq.id(iv_avatar).image(bean.getIcon(), true, true, 0, R.drawable.avatar_default);
	}

	/** A signed address of the user's first page of 20 rows. */
	String listUrl(String url) {
		// Only page 1 with 20 rows is ever requested, so a user's 21st reply or collect never
		// appears here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("page", "1");
		params.put("size", "20");
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("source", "1");
		// No token entry is put here; signing the address is left to signUrl with these five
		// entries.
		return SignUtil.signUrl(url, params);
	}

	public void replycallback(String url, String json, AjaxStatus status) {
		if (json != null && getActivity() != null && ResponseChecker.check(getActivity(), json, true)) {
			// A new adapter replaces any earlier one; parseList gives an empty list on bad JSON,
			// so the list then shows no rows.
			lv_replies.setAdapter(new MyReplyListAdapter(getActivity(),
					new JsonParser<MyReplyListBean>(MyReplyListBean.class).parseList(json)));
			// Called only after the adapter is set, so it works from the rows just attached.
			ShareHelper.fitListViewHeight(lv_replies);
		}
	}

	public void collectcallback(String url, String json, AjaxStatus status) {
		if (json != null && getActivity() != null && ResponseChecker.check(getActivity(), json, true)) {
			lv_collects.setAdapter(new MyCollectAdapter(getActivity(),
					new JsonParser<MyCollectListBean>(MyCollectListBean.class).parseList(json)));
			ShareHelper.fitListViewHeight(lv_collects);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shared by both lists, so the items of either adapter must be CirclePostListBean
		// instances for this cast.
		CirclePostListBean b = (CirclePostListBean) parent.getItemAtPosition(position);
		// CirclePostDetail gets tid, title and author as extras.
		ActivityCollector.getInstance().startActivity(getActivity(), new Intent(getActivity(), CirclePostDetail.class)
				.putExtra("tid", b.getTid()).putExtra("title", b.getSubject()).putExtra("author", b.getAuthor()));
	}

	/** The avatar offers a new picture; the hospital row opens the hospital's threads, or the choice when none is set. */
	@Override
	public void onClick(View v) {
		// Read on every click, so a hospital picked after the view was built is seen.
		String hospital = PreferenceUtil.getUserValue(getActivity(), "hospital");
		// Any view other than the avatar counts as the hospital row. With no hospital, the chooser
		// opens for a result that onActivityResult reads under result code 4. Otherwise the name
		// goes out URI-encoded (a space becomes %20) together with hospital_fid.
		if (v == iv_avatar)
			new HeadUpdateDialog(getActivity(), this, R.style.dialog).show();
		else if (hospital.equals(""))
			startActivityForResult(new Intent(getActivity(), MyHospitalCircle.class), 4);
		else
			ActivityCollector.getInstance().startActivity(getActivity(), new Intent(getActivity(), SameHospitalList.class)
					.putExtra("hospital", Uri.encode(hospital))
					.putExtra("hospital_fid", PreferenceUtil.getUserValue(getActivity(), "hospital_fid")));
	}

	@Override
	public void upHead() {
		// Request code 1 is the one onActivityResult requires before it uploads.
		startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tested before the request code, so result code 4 from any started activity updates the
		// hospital row.
		if (resultCode == 4)
			hospital_tx.setText(data.getStringExtra("hospital"));
		// A cancelled pick, another request or an answer with no URI ends here, leaving uploadPath
		// as it was.
		if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
			return;
		Uri uri = data.getData();
		// A file URI carries its path itself; any other URI is asked for its MediaStore DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			uploadPath = uri.getPath();
		} else {
			Cursor cursor = getActivity().getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor == null)
				return;
			// An empty cursor gives null, which the check below turns into an early return.
			uploadPath = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
		}
		if (uploadPath == null)
			return;
		File file = new File(uploadPath);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// hash goes in with uid, t and source before the token is computed over all four.
		params.put("hash", PreferenceUtil.getUserValue(getActivity(), "hash"));
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("source", "1");
		params.put("token", SignUtil.sign(params));
		// The upload runs on its own thread; this returns at once and the answer arrives in
		// onUploadDone under field name "avatar".
		new FileUploader(ApiUrls.uploadAvatarUrl, this).upload(file, "avatar", file.getName(), params);
	}

	/** Arrives on the upload's thread; the answer is handled on the main thread. */
	@Override
	public void onUploadDone(final int responseCode, final String responseMessage) {
		// FileUploader calls back on its worker thread, and the views and preferences touched
		// below belong to the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The page may have been closed while the upload ran.
				if (getActivity() == null)
					return;
				// Success needs HTTP 200 and status "1" in the body; a connection failure arrives
				// as code -1 and so always reaches the toast.
				if (responseCode == 200 && "1".equals(JsonParser.getStatus(responseMessage))) {
					// The local file path, not a server address, is stored, so showAvatar later
					// decodes the picture from this device's disk.
					PreferenceUtil.saveUserValues(getActivity(), new String[] { "avatar_file_path", uploadPath });
					showAvatar();
				} else {
					ToastUtil.show(getActivity(), "上传失败");
				}
			}
		});
	}
}
