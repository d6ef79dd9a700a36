/*
 * Collects a user's profile after login: a status chosen from five tiles (bb_type "1" to "5"), a
 * date for types "2" and "3", and a city, then submits them to the server. Tapping a tile runs
 * changeBackground, which highlights that tile and shows the date row only for the two dated
 * types. Tapping the date row opens a bottom popup of year, month and day wheels driven by a
 * WheelDatePicker, whose confirm button (TimeSureClickListener) writes the chosen date into the
 * shared fields bb_birthday, dueDate or babyBirthday and time_tx. The city comes back from
 * ChooseCity through onActivityResult. Tapping complete validates these values, and perfectInfo
 * posts a signed request whose callback, on success, updates the local user record, preferences
 * and broadcast listeners, then finishes with result 2.
 */
package cn.albevex.women.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.bean.LoginUserInfoBean;
import cn.albevex.women.bean.UserIndexInfoBean;
import cn.albevex.women.db.UserDbHelper;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.DateUtil;
import cn.albevex.women.util.DeviceInfo;
import cn.albevex.women.util.JsonParser;
import cn.albevex.women.util.MMApplication;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.SignUtil;
import cn.albevex.women.util.ToastUtil;
import cn.albevex.women.util.WheelDatePicker;
import cn.albevex.women.view.WheelView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PerfectInfo extends BaseActivity implements View.OnClickListener {
	
	LoadDialog loadDialog;
	LinearLayout ll_prepare, ll_pregnancy, ll_havebaby, ll_sexywoman, ll_students;
	ImageView iv_prepare, iv_pregnancy, iv_havebaby, iv_sexywoman, iv_students;
	LinearLayout ishave_lay,city_lay;
	TextView tv_prepare, tv_pregnancy, tv_havebaby, tv_sexywoman, tv_students;
	/**
	 * Current status code; it stays "3" when the launching intent carries no bb_type extra, and
	 * changeBackground overwrites it on every tile tap.
	 */
	String bb_type = "3";
	TextView prompt_tx, time_tx,city_tx;

	WheelView year;
	WheelView month;
	WheelView day;
	WheelView hour;
	AQuery ajaxQuery;
	Intent intent;
	/**
	 * bb_birthday is the date actually submitted; TimeSureClickListener sets it on every confirm,
	 * and the undated branch of onClick clears it to empty before submitting.
	 */
	String uid,bb_birthday,cityname,username,hash;
	PopupWindow popupWindow;
	LinearLayout bodylay;
	TextView tv_complete;
	Animation shake;
	WheelDatePicker timePicker;
	/**
	 * Last confirmed due date and baby birthday, kept apart so that reopening the picker for one
	 * type restores that type's own earlier choice instead of the other type's.
	 */
	String dueDate = "";
	String babyBirthday = "";
	String expectedDate;//实际预产期
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_info);
		init();
	}

	void init() {
		intent = getIntent();
		ajaxQuery = new AQuery(this);
		username = intent.getStringExtra("username");
		uid = intent.getStringExtra("uid");
		hash = intent.getStringExtra("hash");
		
		ll_prepare = (LinearLayout) findViewById(R.id.ll_prepare);
		ll_prepare.setOnClickListener(this);
		ll_pregnancy = (LinearLayout) findViewById(R.id.ll_pregnancy);
		ll_pregnancy.setOnClickListener(this);
		ll_havebaby = (LinearLayout) findViewById(R.id.ll_havebaby);
		ll_havebaby.setOnClickListener(this);
		ll_sexywoman = (LinearLayout) findViewById(R.id.ll_sexywoman);
		ll_sexywoman.setOnClickListener(this);
		ll_students = (LinearLayout) findViewById(R.id.ll_students);
		ll_students.setOnClickListener(this);
		
		iv_prepare = (ImageView)findViewById(R.id.iv_prepare);
		iv_pregnancy = (ImageView)findViewById(R.id.iv_pregnancy);
		iv_havebaby = (ImageView)findViewById(R.id.iv_havebaby);
		iv_sexywoman = (ImageView)findViewById(R.id.iv_sexywoman);
		iv_students = (ImageView)findViewById(R.id.iv_students);
		
		tv_prepare = (TextView)findViewById(R.id.tv_prepare);
		tv_pregnancy = (TextView)findViewById(R.id.tv_pregnancy);
		tv_havebaby = (TextView)findViewById(R.id.tv_havebaby);
		tv_sexywoman = (TextView)findViewById(R.id.tv_sexywoman);
		tv_students = (TextView)findViewById(R.id.tv_students);

		ishave_lay = (LinearLayout)findViewById(R.id.ishave_lay);
		ishave_lay.setOnClickListener(this);
		city_lay = (LinearLayout)findViewById(R.id.city_lay);
		city_lay.setOnClickListener(this);
		prompt_tx = (TextView) findViewById(R.id.prompt_tx);
		time_tx = (TextView) findViewById(R.id.time_tx);
		city_tx = (TextView)findViewById(R.id.city_tx);
		bodylay = (LinearLayout) findViewById(R.id.bodylay);

		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(this);
		
		// Preselects the tile for a passed-in status through the same path a tap uses.
		if (intent.getStringExtra("bb_type") != null) {
			bb_type = intent.getStringExtra("bb_type");
			if ("1".equals(bb_type)) {
				changeBackground(ll_prepare);
			} else if ("2".equals(bb_type)) {
				changeBackground(ll_pregnancy);
			} else if ("3".equals(bb_type)) {
				changeBackground(ll_havebaby);
			} else if ("4".equals(bb_type)) {
				changeBackground(ll_sexywoman);
			} else if ("5".equals(bb_type)) {
				changeBackground(ll_students);
			}
		}

		shake = AnimationUtils.loadAnimation(this, R.anim.shake_x);
	}

	/**
	 * Repaints all five tiles so that only the one whose id matches v looks selected
	 * (img_selectdown, light text) and the rest look unselected. It shows the date row only for
	 * types "2" and "3" and records the matching bb_type. An unknown id falls to default and
	 * changes nothing.
	 */
	void changeBackground(View v) {
		switch (v.getId()) {
		case R.id.ll_prepare:
			ll_prepare.setBackgroundResource(R.drawable.img_selectdown);
			iv_prepare.setBackgroundResource(R.drawable.ic_prepare_down);
			tv_prepare.setTextColor(0xfffffff0);
			ll_pregnancy.setBackgroundResource(R.drawable.img_select);
			iv_pregnancy.setBackgroundResource(R.drawable.ic_pregnancy);
			tv_pregnancy.setTextColor(0xffA8A8A8);
			ll_havebaby.setBackgroundResource(R.drawable.img_select);
			iv_havebaby.setBackgroundResource(R.drawable.ic_havebaby);
			tv_havebaby.setTextColor(0xffA8A8A8);
			ll_sexywoman.setBackgroundResource(R.drawable.img_select);
			iv_sexywoman.setBackgroundResource(R.drawable.ic_sexywoman);
			tv_sexywoman.setTextColor(0xffA8A8A8);
			ll_students.setBackgroundResource(R.drawable.img_select);
			iv_students.setBackgroundResource(R.drawable.ic_students);
			tv_students.setTextColor(0xffA8A8A8);
			ishave_lay.setVisibility(View.GONE);
			bb_type = "1";
			break;
		case R.id.ll_pregnancy:
			ll_prepare.setBackgroundResource(R.drawable.img_select);
			iv_prepare.setBackgroundResource(R.drawable.ic_prepare);
			tv_prepare.setTextColor(0xffA8A8A8);
			ll_pregnancy.setBackgroundResource(R.drawable.img_selectdown);
			iv_pregnancy.setBackgroundResource(R.drawable.ic_pregnancy_down);
			tv_pregnancy.setTextColor(0xfffffff0);
			ll_havebaby.setBackgroundResource(R.drawable.img_select);
			iv_havebaby.setBackgroundResource(R.drawable.ic_havebaby);
			tv_havebaby.setTextColor(0xffA8A8A8);
			ll_sexywoman.setBackgroundResource(R.drawable.img_select);
			iv_sexywoman.setBackgroundResource(R.drawable.ic_sexywoman);
			tv_sexywoman.setTextColor(0xffA8A8A8);
			ll_students.setBackgroundResource(R.drawable.img_select);
			iv_students.setBackgroundResource(R.drawable.ic_students);
			tv_students.setTextColor(0xffA8A8A8);
			ishave_lay.setVisibility(View.VISIBLE);
			prompt_tx.setText("预产期");
			// Clear the shown date only when switching in from another type, so tapping the
			// already selected tile keeps the date; e.g. moving from "3" to "2" empties a birthday
			// that would otherwise pass as a due date.
			if(!bb_type.equals("2")){
				time_tx.setText("");
			}
			bb_type = "2";
			break;
		case R.id.ll_havebaby:
			ll_prepare.setBackgroundResource(R.drawable.img_select);
			iv_prepare.setBackgroundResource(R.drawable.ic_prepare);
			tv_prepare.setTextColor(0xffA8A8A8);
			ll_pregnancy.setBackgroundResource(R.drawable.img_select);
			iv_pregnancy.setBackgroundResource(R.drawable.ic_pregnancy);
			tv_pregnancy.setTextColor(0xffA8A8A8);
			ll_havebaby.setBackgroundResource(R.drawable.img_selectdown);
			iv_havebaby.setBackgroundResource(R.drawable.ic_havebaby_down);
			tv_havebaby.setTextColor(0xfffffff0);
			ll_sexywoman.setBackgroundResource(R.drawable.img_select);
			iv_sexywoman.setBackgroundResource(R.drawable.ic_sexywoman);
			tv_sexywoman.setTextColor(0xffA8A8A8);
			ll_students.setBackgroundResource(R.drawable.img_select);
			iv_students.setBackgroundResource(R.drawable.ic_students);
			tv_students.setTextColor(0xffA8A8A8);
			
			ishave_lay.setVisibility(View.VISIBLE);
			prompt_tx.setText("宝宝生日");
			if(!bb_type.equals("3")){
				time_tx.setText("");
			}
			bb_type = "3";
			break;
		case R.id.ll_sexywoman:
			ll_prepare.setBackgroundResource(R.drawable.img_select);
			iv_prepare.setBackgroundResource(R.drawable.ic_prepare);
			tv_prepare.setTextColor(0xffA8A8A8);
			ll_pregnancy.setBackgroundResource(R.drawable.img_select);
			iv_pregnancy.setBackgroundResource(R.drawable.ic_pregnancy);
			tv_pregnancy.setTextColor(0xffA8A8A8);
			ll_havebaby.setBackgroundResource(R.drawable.img_select);
			iv_havebaby.setBackgroundResource(R.drawable.ic_havebaby);
			tv_havebaby.setTextColor(0xffA8A8A8);
			ll_sexywoman.setBackgroundResource(R.drawable.img_selectdown);
			iv_sexywoman.setBackgroundResource(R.drawable.ic_sexywoman_down);
			tv_sexywoman.setTextColor(0xfffffff0);
			ll_students.setBackgroundResource(R.drawable.img_select);
			iv_students.setBackgroundResource(R.drawable.ic_students);
			tv_students.setTextColor(0xffA8A8A8);
			ishave_lay.setVisibility(View.GONE);
			bb_type = "4";
			break;
		case R.id.ll_students:
			ll_prepare.setBackgroundResource(R.drawable.img_select);
			iv_prepare.setBackgroundResource(R.drawable.ic_prepare);
			tv_prepare.setTextColor(0xffA8A8A8);
			ll_pregnancy.setBackgroundResource(R.drawable.img_select);
			iv_pregnancy.setBackgroundResource(R.drawable.ic_pregnancy);
			tv_pregnancy.setTextColor(0xffA8A8A8);
			ll_havebaby.setBackgroundResource(R.drawable.img_select);
			iv_havebaby.setBackgroundResource(R.drawable.ic_havebaby);
			tv_havebaby.setTextColor(0xffA8A8A8);
			ll_sexywoman.setBackgroundResource(R.drawable.img_select);
			iv_sexywoman.setBackgroundResource(R.drawable.ic_sexywoman);
			tv_sexywoman.setTextColor(0xffA8A8A8);
			ll_students.setBackgroundResource(R.drawable.img_selectdown);
			iv_students.setBackgroundResource(R.drawable.ic_students_down);
			tv_students.setTextColor(0xfffffff0);
			ishave_lay.setVisibility(View.GONE);
			bb_type = "5";
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ChooseCity answers with result code 1 and a "city" extra; any other code leaves the city
		// unchanged.
		if(resultCode == 1){
			cityname = data.getStringExtra("city");
			city_tx.setText(cityname);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.ishave_lay:
			// showPopupWindow must run first: it inflates new wheels and assigns year, month and
			// day, which the WheelDatePicker then binds to. Due dates pass now as maxDate and
			// DateUtil's default calendar as minDate, tagged "after_tag", and start at the last
			// confirmed due date.
			if (bb_type.equals("2")) {
				showPopupWindow("您的预产期");
				Calendar maxDate = Calendar.getInstance();
				Calendar defaultDate = Calendar.getInstance();
				Calendar minDate=DateUtil.getDefaultCalendar();
				timePicker=new WheelDatePicker(PerfectInfo.this, year, month, day, maxDate, minDate,"after_tag");
				timePicker.setDate(dueDate);
			} else if (bb_type.equals("3")) {
				showPopupWindow("宝宝生日");
				
				// Birthdays pass a calendar 23 years before now as maxDate and the current time as
				// minDate, with "before_tag"; the wheels start at the last confirmed birthday.
				Calendar maxDate = Calendar.getInstance();
				maxDate.add(Calendar.YEAR, -23);
				Calendar minDate = Calendar.getInstance();
				timePicker=new WheelDatePicker(PerfectInfo.this, year, month, day, maxDate, minDate,"before_tag");
				timePicker.setDate(babyBirthday);
				
			}
			break;
		case R.id.city_lay:
			// Request code 0; the answer arrives in onActivityResult.
			i = new Intent(this, ChooseCity.class);
			startActivityForResult(i, 0);
			break;
		case R.id.ll_prepare:
			changeBackground(v);
			break;
		case R.id.ll_pregnancy:
			changeBackground(v);
			break;
		case R.id.ll_havebaby:
			changeBackground(v);
			break;
		case R.id.ll_sexywoman:
			changeBackground(v);
			break;
		case R.id.ll_students:
			changeBackground(v);
			break;

		case R.id.tv_complete:
			// Checks run in order, and each failure shakes the offending row, focuses it, shows a
			// toast and breaks out without submitting.
			cityname = city_tx.getText().toString();
			// Dated types need both a date and a city; the date check comes first.
			if (bb_type.equals("2") || bb_type.equals("3")) {
				if (time_tx.getText().toString().length() < 1) {
					ishave_lay.startAnimation(shake);
					ishave_lay.requestFocus();
					ToastUtil.showToast(this, "请选择日期");
					break;
				} else if(city_tx.getText().toString().length()<1){
					city_lay.startAnimation(shake);
					city_lay.requestFocus();
					ToastUtil.showToast(this,"请选择城市");
					break;
				}
				// nowTime goes through formatDate and then parseDate so that it has the same units
				// and form as the picked date.
				long inputBbTime=DateUtil.parseDate(bb_birthday);
				long nowTime=DateUtil.parseDate(DateUtil.formatDate(new Date()));
				if(bb_type.equals("2")){
					/**如果用户填写的预产期早于今天，或者预产期比今天晚280天提示**/
					
					// 280 days in seconds
					long inputEndTime=24192000L+nowTime;
					
					// Accepts due dates from today through today plus 280 days inclusive, e.g.
					// today or exactly 280 days ahead pass, while yesterday or day 281 fail; the
					// toast shows both bounds formatted back to dates.
					if(inputBbTime<nowTime||inputBbTime>inputEndTime){
						String startTime=DateUtil.formatDate(nowTime);
						String endTime=DateUtil.formatDate(inputEndTime);
						ishave_lay.startAnimation(shake);
						ishave_lay.requestFocus();
						ToastUtil.showToast(this, "预产期应该在"+startTime +"至"+endTime+"范围内");
						break;
					}				
				}
				
				/**如果用户填写的宝宝生日晚于今天，也提示**/
				if(bb_type.equals("3")){
					// A birthday equal to today is rejected as well as a future one, so only dates
					// strictly before today pass.
					if(inputBbTime>=nowTime){
						ishave_lay.startAnimation(shake);
						ishave_lay.requestFocus();
						ToastUtil.showToast(this, "宝宝生日应该在今天之前");
						break;
					}
				}				
				perfectInfo();
				
			} else {
				// Other types need only a city, and they send an empty bb_birthday so that a date
				// picked under an earlier dated type is not submitted.
				if(cityname.length()<1){
					city_lay.startAnimation(shake);
					city_lay.requestFocus();
					ToastUtil.showToast(this,"请选择城市");
					break;
				}
				
				bb_birthday = "";
				perfectInfo();
			
			}

			break;
		}
	}
	/**
	 * Back is swallowed once with a reminder toast; after that first press, every later back press
	 * goes to the default handling and leaves the screen.
	 */
	boolean isBack = true;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isBack){
				ToastUtil.showToast(this, "请先完善信息");
				isBack = false;
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}else{
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}
	
	
	/**
	 * Shows a progress dialog that dataajaxcallback dismisses, then posts the profile fields plus
	 * request metadata.
	 */
	void perfectInfo() {
		loadDialog = new LoadDialog(PerfectInfo.this);
		loadDialog.show();
		loadDialog.setMessage("提交中...");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("bb_type", bb_type);
		params.put("bb_birthday", bb_birthday);
		params.put("cityname", cityname);
		params.put("hospital", "");
		
		// Request time in Unix seconds.
		params.put("t", String.valueOf(new Date().getTime()/1000));
		params.put("source", "1");
		params.put("device_id", DeviceInfo.getInstance(this).getDeviceId());
		
		// The token is signed over every entry already in the map, so it must be added last; a
		// parameter put after this line is not covered.
		params.put("token",SignUtil.sign(params));
		
		String url = ApiUrls.userImproveUrl;
		// AQuery calls back the method named "dataajaxcallback" on this activity by reflection, so
		// renaming that method breaks the response handling.
		ajaxQuery.ajax(url, params, String.class, this, "dataajaxcallback");
		
	}
	
	/**
	 * Dismisses the dialog first. A null body, or a response that fails either check, leaves the
	 * user on the screen to try again. On success, the database, preferences and listeners are
	 * updated in that order before the activity finishes.
	 */
	public void dataajaxcallback(String url,String data,AjaxStatus status){		
		loadDialog.dismiss();
		if (data != null) {
			if (ResponseChecker.checkResponse(PerfectInfo.this, data, true) && JsonParser.getStatus(data).equals("1")) {
				ToastUtil.showToast(this,"完善信息成功");
				/********************* 更新数据库开始 ****************************/
				UserDbHelper dHelper = new UserDbHelper(this);
				// Loads the stored user for this uid and overwrites only the three submitted
				// fields.
				LoginUserInfoBean user = dHelper.getUser(uid);
				user.setBb_type(bb_type);
				user.setBb_birthday(bb_birthday);
				user.setCityname(cityname);
				dHelper.updateUser(user);
				/********************* 更新数据库结束 *******************************/
				
				PreferenceUtil.saveKeyValue(this, new String[]{"cityname", cityname});
				PreferenceUtil.saveKeyValue(this, new String[]{"bb_birthday", bb_birthday});
				PreferenceUtil.saveKeyValue(this, new String[]{"bb_type", bb_type});
				sendAction();
				// The caller receives result code 2 once the profile is saved.
				setResult(2);
				MMApplication.firstLaunch = true;
				finish();
			}
		}
	}

	private void sendAction(){
		
		// Replaces the saved user index with an empty bean, then announces the change with two
		// broadcasts.
		PreferenceUtil.saveUserIndex(this, new UserIndexInfoBean());
		
		Intent intent = new Intent();
		intent.setAction("cn.albevex.user.change");
		this.sendBroadcast(intent);
		
		final Intent intent2 = new Intent("cn.albevex.women.userstruts");
		this.sendBroadcast(intent2);
		
	}
	/**
	 * Builds a fresh popup on each call, so the year, month and day fields point at the wheels of
	 * the window now showing.
	 */
	void showPopupWindow(String title) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View view = mLayoutInflater.inflate(R.layout.activity_option, null);
		year = (WheelView) view.findViewById(R.id.year);
		month = (WheelView) view.findViewById(R.id.month);
		day = (WheelView) view.findViewById(R.id.day);

		ImageView sure = (ImageView) view.findViewById(R.id.option_sure);
		sure.setOnClickListener(new TimeSureClickListener(this)) ;

		final TextView titletx = (TextView) view.findViewById(R.id.title);
		titletx.setText(title);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The popup is focusable with a background so it receives input; outside touches do not
		// close it, leaving TimeSureClickListener on the confirm image to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.showAtLocation(bodylay, Gravity.BOTTOM, 0, 0);
	}
	
}
