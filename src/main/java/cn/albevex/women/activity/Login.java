/*
 * Runs the sign-in screen: account and password login, plus Sina and QQ OAuth logins that exchange
 * the platform uid for an account with the server. Every path builds a parameter map with source,
 * device_id and a timestamp in seconds, signs it with SignUtil, and posts it through AQuery, which
 * calls back a method of this activity named by a string. A successful callback stores the user
 * locally and in preferences, drops the previous account's cached data, and broadcasts the change.
 * It then finishes with result code 2, carrying the user and credit. isShow keeps the loading
 * dialog state across the pause that external authorization screens cause.
 */
package cn.albevex.women.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.bean.LoginUserInfoBean;
import cn.albevex.women.bean.UserIndexInfoBean;
import cn.albevex.women.db.LoginUserDao;
import cn.albevex.women.db.UserCacheDao;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.CityNameUtil;
import cn.albevex.women.util.DeviceInfo;
import cn.albevex.women.util.EventTracker;
import cn.albevex.women.util.JsonParser;
import cn.albevex.women.util.MMApplication;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.QqLoginHelper;
import cn.albevex.women.util.QqResultListener;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.ShareHelper;
import cn.albevex.women.util.SignUtil;
import cn.albevex.women.util.ToastUtil;
import cn.albevex.women.util.UserActionLogger;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.umeng.api.sns.UMSNSException;
import com.umeng.api.sns.UMSnsService;
import com.umeng.api.sns.UMSnsService.OauthCallbackListener;
import com.umeng.api.sns.UMSnsService.SHARE_TO;
import com.umeng.socialize.controller.UMSsoHandler;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登陆界面
 */
public class Login extends BaseActivity implements View.OnClickListener {
	EditText et_password, et_username;
	TextView btn_register;
	Button btn_login;
	ImageView btn_qqlogin, btn_sinalogin;
	/**
	 * The ajax calls below name their callback methods as strings, so renaming dataajaxcallback,
	 * sinaLoginCallBack or qqlogincallback, or changing their (String, String, AjaxStatus)
	 * signature, breaks response handling without a compile error.
	 */
	AQuery ajaxQuery;
	LoadDialog loadDialog;
	/**
	 * Filled by checkEmpty and read by login, so checkEmpty must run before login.
	 */
	String username, password;
	LoginUserDao userDao;
	/**
	 * The user parsed from the last successful response; this object is persisted and returned to
	 * the caller.
	 */
	LoginUserInfoBean luib;
	QqLoginHelper qqLoginHelper;

	LinearLayout ll_rem;
	/**
	 * 屏幕宽、高
	 */
	int screenWidth, screenHeight;

	/**
	 * Assigned only when the show_type extra is present.
	 */
	ScrollView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		EventTracker.trackEvent(this, "login_intologin");
		init();
	}

	/**
	 * 获取屏幕大小
	 */
	public void getScreen() {
		// Fills screenWidth and screenHeight in pixels from the default display.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	void init() {
		loadDialog = new LoadDialog(this);
		ajaxQuery = new AQuery(this);
		userDao = new LoginUserDao(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		btn_sinalogin = (ImageView) findViewById(R.id.btn_sinalogin);
		btn_sinalogin.setOnClickListener(this);
		btn_qqlogin = (ImageView) findViewById(R.id.btn_qqlogin);
		btn_qqlogin.setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);

		// When the launching intent carries show_type text, that text is shown as a toast placed
		// using the measured height of the login_bottom view.
		if (getIntent().getStringExtra("show_type") != null)
		{
			int height = ShareHelper.measureHeight(findViewById(R.id.login_bottom));
			ToastUtil.showAt(this,getIntent().getStringExtra("show_type"),height);
			content=(ScrollView)findViewById(R.id.sv_login);
		}
	}

	/**
	 * qq登录结果回调
	 */
	QqResultListener onQqResult = new QqResultListener() {

		@Override
		public void onResult(String uid) {
			loadDialog.show();
			loadDialog.setMessage("\u767b\u5f55\u4e2d...");
			// If the activity resumes before the response arrives, onResume shows the dialog
			// again; qqlogincallback clears the flag.
			isShow = true;
			// Kept so qqlogincallback can pass the openid to Bind when the server answers errno
			// -30.
			qq_uid = uid;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("openid", uid);
			params.put("source", "1");
			params.put("device_id", DeviceInfo.getInstance(Login.this)
					.getDeviceId());
			// Milliseconds are divided down to whole seconds, so 5432 ms becomes "5".
			params.put("t", String.valueOf(new Date().getTime() / 1000));
			// The token is computed before "token" itself is put in the map, so it covers openid,
			// source, device_id and t only.
			String token = SignUtil.sign(params);
			params.put("token", token);
			ajaxQuery.ajax("https://api.example/app/v1_0_0/api/qq_login.php", params, String.class,
					Login.this, "qqlogincallback");
		}

	};

	String sina_uid;
	/**
	 * sina回调数据
	 */
	OauthCallbackListener sina_call_lis = new OauthCallbackListener() {
		@Override
		public void onComplete(Bundle value, SHARE_TO platform) {
			// A null bundle is ignored: no request is sent and the screen stays as it is.
			if (value != null) {
				isShow = true;
				// requestSinaLogin does not show the dialog itself; setting isShow makes onResume
				// show it when this activity returns to the foreground after authorization.
				requestSinaLogin(value.getString("uid"));
			}
		}

		@Override
		public void onError(UMSNSException err, SHARE_TO platform) {
		}
	};
	String qq_uid;
	/**
	 * qq回调数据
	 */
	OauthCallbackListener qq_call_lis = new OauthCallbackListener() {

		@Override
		public void onError(UMSNSException err, SHARE_TO platform) {
		}

		@Override
		public void onComplete(Bundle values, SHARE_TO platform) {
			qq_uid = values.getString("uid");
			isShow = true;
			loadDialog.show();
			loadDialog.setMessage("\u767b\u5f55\u4e2d...");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("openid", qq_uid);
			params.put("source", "1");
			params.put("device_id", DeviceInfo.getInstance(Login.this)
					.getDeviceId());
			params.put("t", String.valueOf(new Date().getTime() / 1000));
			String token = SignUtil.sign(params);
			params.put("token", token);
			ajaxQuery.ajax("https://api.example/app/v1_0_0/api/qq_login.php", params, String.class,
					Login.this, "qqlogincallback");

		}
	};

	/**
	 * sina授权完毕后请求登录
	 */
	void requestSinaLogin(String uid) {
		// Stored for the -30 branch of sinaLoginCallBack, which passes it to Bind.
		sina_uid = uid;
		HashMap<String, String> params = new HashMap<String, String>();
		// The Sina request sends the platform id under "uid", where both QQ requests use "openid".
		params.put("uid", uid);
		params.put("source", "1");
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("device_id", DeviceInfo.getInstance(this).getDeviceId());
		String token = SignUtil.sign(params);
		params.put("token", token);
		ajaxQuery.ajax("https://api.example/app/v1_0_0/api/weibo_login.php", params, String.class, this,
				"sinaLoginCallBack");
	}

	/**
	 * Set when an OAuth result arrives, and cleared by onResume and by both social callbacks, so a
	 * resume reopens the dialog at most once per login attempt.
	 */
	boolean isShow = false;

	@Override
	protected void onResume() {
		if (isShow) {
			loadDialog.show();
			loadDialog.setMessage("\u767b\u5f55\u4e2d...");
			isShow = false;
		}
		super.onResume();
	}

	void login() {
		// A fresh dialog replaces the field, so the dismiss in dataajaxcallback acts on this one.
		loadDialog = new LoadDialog(Login.this);
		loadDialog.show();
		loadDialog.setMessage("\u767b\u5f55\u4e2d...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("source", "1");
		params.put("device_id", DeviceInfo.getInstance(Login.this)
				.getDeviceId());
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		// url() runs before signing and receives the map, so any parameters an override adds are
		// covered by the token.
		String url = url(params);
		String token = SignUtil.sign(params);
		params.put("token", token);
		ajaxQuery.ajax(url, params, String.class, Login.this,
				"dataajaxcallback");
	}

	/** 登录的接口；注册、绑定改写它并补充参数 */
	String url(HashMap<String, String> params) {
		return ApiUrls.loginUrl;
	}

	/**
	 * 账号密码登录回调数据
	 * 
	 * @param url
	 * @param data
	 * @param status
	 */
	public void dataajaxcallback(String url, String data, AjaxStatus status) {
		// Dismissed first so that every outcome, including a null body, hides the dialog.
		loadDialog.dismiss();
		if (data != null) {
			// ResponseChecker decides success; when it reports failure, nothing more happens in
			// this method.
			if (ResponseChecker.isSuccess(this, data, true)) {
				EventTracker.trackEvent(this, "login_loginok");
				JsonParser<LoginUserInfoBean> jp = new JsonParser<LoginUserInfoBean>(
						LoginUserInfoBean.class);
				// credit is read from the top level of the response, and the user object from its
				// "data" member.
				String credit = JsonParser.parseString(data, "credit");
				luib = jp.parseObject(data, "data");
				if (luib != null) {
					PreferenceUtil.putStrings(this, new String[] { "bb_type", luib.getBb_type() });
				}
				new UserActionLogger().log(this, luib.getUid(),
						luib.getBb_type(), luib.getBb_birthday(),
						"BM_ACTION_LOGIN");
				String site = CityNameUtil.getSite(luib.getCityname());
				// The uid is marked current before either branch below saves the user.
				userDao.markCurrentUser(luib.getUid());
				if ("mmq".equals(site) && luib.getCityname() == null || luib.getCityname().equals("")) {
					// 没有城市信息时使用本地保存的城市，并跳转完善资料
					String localSite = CityNameUtil.getSite(PreferenceUtil.getString(this, "cityname"));
					if (localSite != null && !"".equals(localSite)) {
						luib.setSite(localSite);
					}
					// In this branch the city name always comes from preferences, and the site is
					// replaced only when the stored city maps to a non-empty site. The user is
					// then sent to PerfectInfo with username, uid, hash and bb_type, while the
					// caller still receives result code 2.
					luib.setCityname(PreferenceUtil.getString(this, "cityname"));
					userDao.saveUser(luib);
					PreferenceUtil.saveLoginUser(this, luib);
					Intent perfectIntent = new Intent(this, PerfectInfo.class);
					perfectIntent.putExtra("username", luib.getUsername());
					perfectIntent.putExtra("uid", luib.getUid());
					perfectIntent.putExtra("hash", luib.getHash());
					perfectIntent.putExtra("bb_type", luib.getBb_type());
					ActivityCollector.getInstance().startActivity(this, perfectIntent);
					ToastUtil.show(this, "\u8bf7\u5148\u5b8c\u5584\u4fe1\u606f");
					Intent intent = new Intent();
					intent.putExtra("user", luib);
					intent.putExtra("credit", credit);
					setResult(2, intent);
					sendAction();
					finish();
				} else {
					// Otherwise the site derived from the server's city name is stored, and the
					// screen closes with the same result as the branch above.
					luib.setSite(site);
					userDao.saveUser(luib);
					PreferenceUtil.saveLoginUser(this, luib);
					Intent intent = new Intent();
					intent.putExtra("user", luib);
					intent.putExtra("credit", credit);
					setResult(2, intent);
					sendAction();
					finish();
				}
			}
		} else {
			// A null body means no response data was received.
			ToastUtil.show(this, "\u8fde\u63a5\u5931\u8d25");
		}
	}

	/**
	 * 登录成功后发送广播
	 */
	private void sendAction() {
		// Clearing the avatar path, the user cache and the stored index drops data cached for the
		// previous account.
		PreferenceUtil.putStrings(this, new String[] { "avatar_file_path", "" });
		new UserCacheDao(Login.this)
				.clear();
		PreferenceUtil.saveUserIndex(this, new UserIndexInfoBean());
		
		Intent intent = new Intent();
		intent.setAction("cn.albevex.user.change");
		// The flag is set before the broadcasts are sent, so receivers already see it as true.
		MMApplication.userChanged = true;
		sendBroadcast(intent);
		sendBroadcast(new Intent("cn.albevex.women.userstruts"));
		setNoticeAction();
	}

	/**
	 * 发送通知广播
	 */
	private void setNoticeAction() {
		// Announces zeroed feed, message and notice counts for the newly signed-in account.
		Intent intent = new Intent("cn.albevex.trends.change");
		intent.putExtra("feeds", "0");
		intent.putExtra("pmnum", "0");
		intent.putExtra("noticenum", "0");
		sendBroadcast(intent);
	}

	/**
	 * 用户输入数据的效验
	 */
	boolean checkEmpty() {
		boolean isCheck = false;
		Animation shake_anim = AnimationUtils.loadAnimation(this, R.anim.shake);
		// Values are trimmed before checking, so "  ab  " is treated as "ab", with length 2.
		username = et_username.getText().toString().trim();
		// Empty fields shake and take focus without a toast; the length limits report through
		// toasts instead.
		if (username.length() < 1) {
			et_username.startAnimation(shake_anim);
			et_username.requestFocus();
		} else if (username.length() < 1 || username.length() > 21) {
			ToastUtil.show(this, "\u7528\u6237\u540d1-21\u4e2a\u5b57\u7b26");
		} else {
			password = et_password.getText().toString().trim();
			if (password.length() < 1) {
				et_password.startAnimation(shake_anim);
				et_password.requestFocus();
			} else {
				// For example, "abc" has length 3, shows the toast and returns false, while "abcd"
				// passes.
				if (password.length() < 4) {
					ToastUtil.show(this, "\u5bc6\u7801\u81f3\u5c114\u4e2a\u5b57\u7b26");
				} else {
					isCheck = true;
				}
			}
		}
		return isCheck;
	}

	/**
	 * sina登录用户绑定接口回调数据
	 * 
	 * @param url
	 * @param data
	 * @param status
	 */
	public void sinaLoginCallBack(String url, String data, AjaxStatus status) {
		// Cleared so that onResume does not reopen the dialog once the response has arrived.
		isShow = false;
		loadDialog.dismiss();
		Log.i("msg", "sina login response received");
		try {
			if (data != null) {
				JSONObject object = new JSONObject(data);
				// getString throws if status is missing; the catch below turns that, and malformed
				// JSON, into the connection-failed toast.
				if (object.getString("status").equals("1")) {
					String credit = object.getString("credit");
					EventTracker.trackEvent(this, "login_loginsinaok");
					JsonParser<LoginUserInfoBean> jp = new JsonParser<LoginUserInfoBean>(
							LoginUserInfoBean.class);
					luib = jp.parseObject(data, "data");
					new UserActionLogger().log(this, luib.getUid(),
							luib.getBb_type(), luib.getBb_birthday(),
							"BM_ACTION_SINALOGIN");
					// A uid already stored locally is not saved again; a toast is shown, but the
					// login still completes below.
					if (userDao.countByUid(luib.getUid()) == 0) {
						userDao.saveUser(luib);
						userDao.markCurrentUser(luib.getUid());
					} else {
						ToastUtil.show(this, "\u8d26\u6237\u5df2\u767b\u5f55");
					}
					PreferenceUtil.saveLoginUser(this, luib);
					Intent intent = new Intent();
					intent.putExtra("user", luib);
					intent.putExtra("credit", credit);
					sendAction();
					setResult(2, intent);
					finish();
				} else {
					// Only errno -12 and -30 are handled; any other errno leaves the screen open
					// with no message.
					String errno = object.getJSONObject("errmsg").getString(
							"errno");
					if (errno.equals("-12")) {
						ToastUtil.show(this, object.getJSONObject("errmsg")
								.getString("msg"));
					} else if ("-30".equals(errno)) {
						ToastUtil.show(this, "\u8bf7\u5148\u5b8c\u5584\u4fe1\u606f");
						String nickname = UMSnsService.getUserNickname(this, SHARE_TO.SINA);
						ActivityCollector.getInstance().startActivityForResult(this,
								new Intent(this, Bind.class).putExtra("sina_uid", sina_uid).putExtra("username", nickname));
						finish();
					}
				}
			}
		} catch (Exception e) {
			ToastUtil.show(this, "\u8fde\u63a5\u5931\u8d25");
		}
	}

	/**
	 * qq绑定接口回调数据
	 * 
	 * @param url
	 * @param data
	 * @param status
	 */
	public void qqlogincallback(String url, String data, AjaxStatus status) {
		// Follows the same flow as sinaLoginCallBack, using QQ event names and passing the openid
		// to Bind.
		isShow = false;
		loadDialog.dismiss();
		try {
			if (data != null) {
				JSONObject object = new JSONObject(data);
				if ("1".equals(object.getString("status"))) {
					String credit = object.getString("credit");
					EventTracker.trackEvent(this, "login_loginqqok");
					JsonParser<LoginUserInfoBean> jp = new JsonParser<LoginUserInfoBean>(
							LoginUserInfoBean.class);
					luib = jp.parseObject(data, "data");
					new UserActionLogger().log(this, luib.getUid(),
							luib.getBb_type(), luib.getBb_birthday(),
							"BM_ACTION_QQLOGIN");
					if (userDao.countByUid(luib.getUid()) == 0) {
						userDao.saveUser(luib);
						userDao.markCurrentUser(luib.getUid());
					} else {
						ToastUtil.show(this, "\u8d26\u6237\u5df2\u767b\u5f55");
					}
					PreferenceUtil.saveLoginUser(this, luib);
					Intent intent = new Intent();
					intent.putExtra("user", luib);
					intent.putExtra("credit", credit);
					setResult(2, intent);
					sendAction();

					finish();
				} else {
					String errno = object.getJSONObject("errmsg").getString("errno");
					if (errno.equals("-12")) {
						ToastUtil.show(this, object.getJSONObject("errmsg").getString("msg"));
					} else if (errno.equals("-30")) {
						ToastUtil.show(this, "\u8bf7\u5148\u5b8c\u5584\u4fe1\u606f");
						ActivityCollector.getInstance().startActivityForResult(this,
								new Intent(this, Bind.class).putExtra("openid", qq_uid).putExtra("username", ""));
						finish();
					}
				}
			}
		} catch (Exception e) {
			ToastUtil.show(this, "\u8fde\u63a5\u5931\u8d25");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code 2 with data from a screen started here is passed straight through to this
		// screen's caller.
		if (resultCode == 2 && data != null) {
			setResult(2, data);
			finish();
		} else if (requestCode == 5657
				&& data != null) {
			// Request code 5657 is forwarded to the tencent instance held by QqLoginHelper.
			QqLoginHelper.tencent.onActivityResult(requestCode, resultCode,
					data);
		}
		UMSsoHandler sinaHandler = ShareHelper.socialService.getConfig().getSinaSsoHandler();
		// The Sina SSO check sits outside the chain above, so it runs even when a result was
		// passed through.
		if (sinaHandler != null && requestCode == 64132) {
			sinaHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 登录按钮
		case R.id.btn_login:
			if (checkEmpty()) {
				// An account already stored locally under this username is refused with a toast,
				// and no request is sent.
				if (userDao.countByUsername(username) == 0) {
					login();
				} else {
					ToastUtil.show(this, "\u8d26\u6237\u5df2\u767b\u5f55");
				}
			}
			break;
		case R.id.btn_register:
			EventTracker.trackEvent(this, "login_register");
			ActivityCollector.getInstance().startActivityByClass(this, Register.class);
			// Returns result code 2 without an intent, unlike the login paths, which attach user
			// and credit.
			setResult(2);
			finish();
			break;
		case R.id.btn_sinalogin:
			EventTracker.trackEvent(this, "login_loginsina");
			// The authorization result arrives in sina_call_lis.
			UMSnsService.oauthSina(this, sina_call_lis);
			break;
		case R.id.btn_qqlogin:
			EventTracker.trackEvent(this, "login_loginqq");
			// A new helper is created on every click; its result arrives in onQqResult.
			qqLoginHelper = new QqLoginHelper(this, onQqResult);
			qqLoginHelper.login();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
