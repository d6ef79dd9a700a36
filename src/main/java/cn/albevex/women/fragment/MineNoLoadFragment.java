/*
 * Logged-out "Mine" page, with circle, hospital and city read from local preferences.
 * onActivityCreated binds views and listeners, and onResume refreshes the circle and hospital
 * labels. onClick opens a screen directly or starts a picker for result, and onActivityResult uses
 * the result code to save a city, save a hospital or refresh the circle label. getcirclestr also
 * updates bb_type and daystr, which the circle click reads, so the refresh in onResume prepares
 * state for onClick.
 */
package cn.albevex.women.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.activity.AllSameAgeCircleList;
import cn.albevex.women.activity.ChooseCity;
import cn.albevex.women.activity.IsHaveBB;
import cn.albevex.women.activity.Login;
import cn.albevex.women.activity.MainFrame;
import cn.albevex.women.activity.MyHospitalCircle;
import cn.albevex.women.activity.SameCirclePosts;
import cn.albevex.women.activity.SameHospitalList;
import cn.albevex.women.activity.Setting;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.EventTracker;
import cn.albevex.women.util.DateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 未登录时“我的”页面的Fragment
 */
public class MineNoLoadFragment extends Fragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	TextView login_img,city_tx,same_circle_tx,hospital_tx;
	/**
	 * Caches written by getcirclestr; the circle branch of onClick reads them, and it may also
	 * overwrite daystr with just the year.
	 */
	String bb_type="";
	String daystr="";
	LinearLayout mycircle_lay,mycircle_hospital,city_lay;
	View rootView;
	RadioButton mine_rad,news_rad;
	View min_no,new_no;
	/**
	 * Broadcast after a new city is saved, with isChangeCity true so receivers can tell a city
	 * change apart.
	 */
	private void sendAction() {
        Intent intent = new Intent();
        intent.setAction("cn.albevex.user.change");
        intent.putExtra("isChangeCity", true);
        getActivity().sendBroadcast(intent);
	}
	/**
	 * For bb_type "2" the formatted birthday gets the expecting-mother circle suffix, and for "3"
	 * the baby circle suffix. Any other type, including empty, returns "" and leaves daystr
	 * unchanged.
	 */
	public String getcirclestr(){
		String str="";
		bb_type=PreferenceUtil.getLocalValue(getActivity(), "bb_type");
		if(bb_type.equals("2")){
			daystr=PreferenceUtil.getLocalValue(getActivity(), "bb_birthday");
			str= DateUtil.formatCircleDate(daystr) +"准妈圈";
		}else if(bb_type.equals("3")){
			daystr=PreferenceUtil.getLocalValue(getActivity(), "bb_birthday");
			str= DateUtil.formatCircleDate(daystr) +"宝宝圈";
		}
		return str;
	}
	/**
	 * Lifecycle order puts this before onResume, which depends on same_circle_tx and hospital_tx
	 * being bound here.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		login_img= (TextView) rootView.findViewById(R.id.tv_go_login);
		city_tx= (TextView) rootView.findViewById(R.id.city_tx);
		city_tx.setText(PreferenceUtil.getLocalValue(getActivity(), "cityname"));
		same_circle_tx= (TextView) rootView.findViewById(R.id.same_circle_tx);
		hospital_tx= (TextView) rootView.findViewById(R.id.hospital_tx);
		login_img.setOnClickListener(this);
		mycircle_lay=(LinearLayout) rootView.findViewById(R.id.mycircle_lay);
		mycircle_lay.setOnClickListener(this);
		mycircle_hospital=(LinearLayout) rootView.findViewById(R.id.mycircle_hospital);
		mycircle_hospital.setOnClickListener(this);
		city_lay=(LinearLayout) rootView.findViewById(R.id.city_lay);
		city_lay.setOnClickListener(this);
		rootView.findViewById(R.id.open_square_img).setOnClickListener(this);
		min_no=rootView.findViewById(R.id.min_no);//我的
		new_no=rootView.findViewById(R.id.new_no);//消息
		mine_rad = (RadioButton) rootView.findViewById(R.id.mine_rad);
        news_rad = (RadioButton) rootView.findViewById(R.id.news_rad);
        RadioGroup group_rad = (RadioGroup) rootView.findViewById(R.id.group_rad);
        group_rad.setOnCheckedChangeListener(this);
        rootView.findViewById(R.id.iv_mine_setting).setOnClickListener(this);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Nothing is replaced here, unlike in MineFragment; the tabs only swap visibility of
		// min_no and new_no and swap text colours.
		switch (checkedId) {
		case R.id.mine_rad:
			min_no.setVisibility(View.VISIBLE);
			new_no.setVisibility(View.GONE);
			mine_rad.setTextColor(0xffffffff);
			news_rad.setTextColor(0xfffe6894);
			break;

		case R.id.news_rad:
			min_no.setVisibility(View.GONE);
			new_no.setVisibility(View.VISIBLE);
			news_rad.setTextColor(0xffffffff);
			mine_rad.setTextColor(0xfffe6894);
			break;
		default:
			break;
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every picker is started with request code 1, so only the result code picks the branch: 1
        // is a city, 4 a hospital, 3 a circle refresh. For example, code 1 with "city" updates the
        // label, saves cityname and then broadcasts.
        if (resultCode == 1) {
            String city = data.getStringExtra("city");
            this.city_tx.setText(city);
            Log.i("msg",city);
            PreferenceUtil.saveLocalValues(getActivity(), new String[]{"cityname", city});
            sendAction();
        } else if (resultCode == 4) {
            String hospital = data.getStringExtra("hospital");
            this.hospital_tx.setText(hospital);
            Log.i("msg",hospital);
            PreferenceUtil.saveLocalValues(getActivity(), new String[]{"hospital", hospital});
        } else if (resultCode == 3) {
            this.same_circle_tx.setText(getcirclestr());
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_square_img:
			//打开菜单
			MainFrame.sm.showMenu();
			break;
		case R.id.tv_go_login://去登陆
			ActivityCollector.getInstance().startActivityByClass(getActivity(), Login.class);
			break;
		case R.id.mycircle_lay://点击我的圈子
			EventTracker.onEvent(getActivity(),"my_unlogin_tongling");
			// bb_type is the value cached by the last getcirclestr call, normally from onResume;
			// empty sends the user to IsHaveBB.
			if(bb_type.equals("")){
				startActivityForResult(new Intent(getActivity(),IsHaveBB.class), 1);
				EventTracker.onEvent(getActivity(),"my_unlogin_settonglingquan");
				getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}else{
				 Intent intent = new Intent(getActivity(), SameCirclePosts.class);
				 // The first four characters are parsed as a year, and shorter dates do nothing.
				 // For example, "2013-05-01" passes the full date and "2008-03-02" passes "2008".
				 // When bb_type is "2" or "3", the getcirclestr call re-reads daystr from
				 // preferences, so the year assigned in that case does not last. Years of 2005 or
				 // earlier open AllSameAgeCircleList for result instead.
				 if(daystr!=null&&daystr.length()>=4){
					 // 2011年之前按年份进入圈子，2005年及之前进入同龄圈列表
					 String fname = this.daystr.substring(0, 4);
	                    if (Integer.parseInt(fname) >= 2011) {
	                        intent.putExtra("fname", this.daystr);
	                        intent.putExtra("sametitle", getcirclestr());
	                    	ActivityCollector.getInstance().startActivity(getActivity(), intent);
	                    } else if (Integer.parseInt(fname) > 2005) {
	                        this.daystr = fname;
	                        intent.putExtra("fname", fname);
	                        intent.putExtra("sametitle", getcirclestr());
	                        ActivityCollector.getInstance().startActivity(getActivity(), intent);
	                    } else {
	                        this.daystr = fname;
	                        startActivityForResult(new Intent(getActivity(), AllSameAgeCircleList.class), 1);
							getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	                    }
				 }
			}
			break;
		case R.id.mycircle_hospital:		
			EventTracker.onEvent(getActivity(),"my_unlogin_hospital");
			// An empty saved hospital opens MyHospitalCircle for result. Otherwise the name is
			// URL-encoded as UTF-8 (spaces become plus signs) and sent with the saved
			// hospital_fid.
			String str=PreferenceUtil.getLocalValue(getActivity(), "hospital");
			if(str.equals("")){
				EventTracker.onEvent(getActivity(),"my_unlogin_inhospital");
				startActivityForResult(new Intent(getActivity(), MyHospitalCircle.class), 1);
				getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}else{
				String hos = "";
				try {
					hos = URLEncoder.encode(str, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Intent intent=new Intent(getActivity(), SameHospitalList.class);
				intent.putExtra("hospital", hos);
				intent.putExtra("hospital_fid", PreferenceUtil.getLocalValue(getActivity(), "hospital_fid"));
				ActivityCollector.getInstance().startActivity(getActivity(), intent);
			}
			break;
		case R.id.city_lay://点击城市
			EventTracker.onEvent(getActivity(),"my_unlogin_city");
            // The chosen city comes back through onActivityResult with result code 1.
            startActivityForResult(new Intent(getActivity(), ChooseCity.class), 1);
            getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.iv_mine_setting:
			ActivityCollector.getInstance().startActivity(getActivity(), new Intent(getActivity(), Setting.class));
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mine_noload, null);
		Log.i("msg", "Mine--No");
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here picks up values changed on other screens and refreshes the bb_type and
		// daystr that onClick relies on.
		this.same_circle_tx.setText(getcirclestr());
		this.hospital_tx.setText(PreferenceUtil.getLocalValue(getActivity(), "hospital"));
	}
}
