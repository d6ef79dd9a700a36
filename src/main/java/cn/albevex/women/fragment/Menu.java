/*
 * Builds the side menu and handles its entries. onCreateView inflates the layout, and init makes
 * this fragment the one click listener for every entry. init also sets the baby section's
 * visibility from the stored baby type, and the app-recommend entry's visibility from a local
 * flag. onClick dispatches by view id: each case records an event through EventTracker, then opens
 * a screen or acts on MainFrame.sm. A receiver registered on the host activity reapplies the
 * baby-section rule when a baby-type broadcast arrives, and onDestroyView unregisters it.
 */
package cn.albevex.women.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.albevex.women.R;
import cn.albevex.women.activity.AllHospitalCircleList;
import cn.albevex.women.activity.AllSameAgeCircleList;
import cn.albevex.women.activity.AppRecommend;
import cn.albevex.women.activity.GoodGravidityGift;
import cn.albevex.women.activity.IsHaveBB;
import cn.albevex.women.activity.MainFrame;
import cn.albevex.women.activity.NearbyMama;
import cn.albevex.women.activity.Setting;
import cn.albevex.women.activity.SyngeneticLot;
import cn.albevex.women.util.MMApplication;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.EventTracker;

/**
 * 侧滑菜单页面的Fragment
 */
public class Menu extends Fragment implements View.OnClickListener{
	LinearLayout app_recommend;//应用推荐
	LinearLayout ll_search,llBabyAl;
	ImageView iv_setting;
	View rootView;
	Button btn1,btn2;
	String uid;
 	Activity activity;
 	/**
 	 * Kept as fields so onDestroyView can unregister the same receiver instance; myReceiver stays
 	 * null until initAction runs.
 	 */
 	private IntentFilter intentFilter;
 	private MyReceiver myReceiver;
	public void setSetTag(int IsOnc) {
	}

	/**
	 * Runs from onCreateView, so rootView must already be inflated. It also registers the
	 * receiver, so each call adds one registration that onDestroyView has to undo.
	 */
	private void init() {
		uid=PreferenceUtil.getUserValue(getActivity(), "uid");
		rootView.findViewById(R.id.ll_GoodGravidityGift).setOnClickListener(this);
		rootView.findViewById(R.id.ll_NearbyMama).setOnClickListener(this);
		rootView.findViewById(R.id.ll_Samebabycircle).setOnClickListener(this);
		rootView.findViewById(R.id.ll_SmamecircleAll).setOnClickListener(this);
		rootView.findViewById(R.id.ll_allHointcircle).setOnClickListener(this);
		rootView.findViewById(R.id.app_recommend).setOnClickListener(this);
		rootView.findViewById(R.id.llTrial).setOnClickListener(this);
		iv_setting= (ImageView) rootView.findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
		//搜索
		ll_search= (LinearLayout) rootView.findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);
		//只有当为准妈妈和宝妈的时候才显示
		llBabyAl= (LinearLayout) rootView.findViewById(R.id.llBabyAl);
		// The same view already got the click listener above; this reference exists only to toggle
		// its visibility.
		app_recommend=(LinearLayout) rootView.findViewById(R.id.app_recommend);
		// Must come after llBabyAl is looked up, because sethideShow writes to that field.
		sethideShow(PreferenceUtil.getUserValue(getActivity(), "bb_type"));
		//是否显示推荐应用模块
		if("1".equals(PreferenceUtil.getLocalValue(getActivity(), "isopne"))){
			app_recommend.setVisibility(View.VISIBLE);
		}else{
			app_recommend.setVisibility(View.GONE);
		}
		initAction();
	}
	/**
	 * The receiver is registered on the host activity, not the fragment. It stays live until
	 * onDestroyView.
	 */
	private void initAction() {
		intentFilter = new IntentFilter();
		intentFilter.addAction("cn.albevex.women.userstruts");//会员宝宝类型更改
		myReceiver = new MyReceiver();
		// Registered through getActivity, so the fragment must be attached here and the same
		// activity must be used to unregister.
		getActivity().registerReceiver(myReceiver, intentFilter);
		
	}
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's extras are ignored and bb_type is re-read from preferences, so the
			// sender must save the new type before broadcasting or the old visibility stays.
			if("cn.albevex.women.userstruts".equals(intent.getAction()))//宝宝类型更改
				sethideShow(PreferenceUtil.getUserValue(getActivity(), "bb_type"));
		}
	}
	/**
	 * Shows the baby section only for "2" or "3". For example, "3" makes it visible, while "1", an
	 * empty string or null hide it.
	 */
	final void sethideShow(String status){
		if(null==status||"".equals(status)){
			//默认隐藏
			llBabyAl.setVisibility(View.GONE);
		}else{
			if("2".equals(status)||"3".equals(status)){
				llBabyAl.setVisibility(View.VISIBLE);
			}else{
				llBabyAl.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击推荐应用
		case R.id.app_recommend:
			EventTracker.onEvent(getActivity(),"square_app");
			ActivityCollector.getInstance().startActivity(getActivity(), new Intent(getActivity(),AppRecommend.class));
			break;
		//宝宝拉好礼	
		case R.id.ll_GoodGravidityGift:
			EventTracker.onEvent(getActivity(),"square_li");
			ActivityCollector.getInstance().startActivity(getActivity(), new Intent(getActivity(),GoodGravidityGift.class));
			break;
		//周边妈妈	
		case R.id.ll_NearbyMama:
			EventTracker.onEvent(getActivity(),"square_nearby");
			ActivityCollector.getInstance().startActivity(getActivity(), new Intent(getActivity(),NearbyMama.class));
			break;
		//妈妈全集	
		case R.id.ll_SmamecircleAll:
			EventTracker.onEvent(getActivity(),"square_tongling");
			ActivityCollector.getInstance().startActivity(getActivity(), new Intent(getActivity(), AllSameAgeCircleList.class));
			break;
		//医院全集	
		case R.id.ll_allHointcircle:
			EventTracker.onEvent(getActivity(),"square_hospital");
			ActivityCollector.getInstance().startActivity(getActivity(), new Intent(getActivity(), AllHospitalCircleList.class));
			break;
		//宝宝全集	
		case R.id.ll_Samebabycircle:
			EventTracker.onEvent(getActivity(),"square_samebirthday");
			// Read again at click time rather than taken from the field, so a login or logout
			// since init is seen.
			String currentUid=PreferenceUtil.getUserValue(getActivity(), "uid");
			String birthday="";
			//根据uid判断是否登录 未登录时读取本地保存的生日
			if(currentUid.equals("")){
				birthday=PreferenceUtil.getLocalValue(getActivity(), "bb_birthday");
			}else{
				birthday=PreferenceUtil.getUserValue(getActivity(), "bb_birthday");
			}
			//如果 没有设置生日 则需要去设置
			if(birthday.equals("")){
				ActivityCollector.getInstance().startActivity(getActivity(),new Intent(getActivity(),IsHaveBB.class).putExtra("is_sy", "1"));
			}else{
				ActivityCollector.getInstance().startActivity(getActivity(), new Intent(getActivity(), SyngeneticLot.class).putExtra("bb_birthday", birthday));
			}
			break;
		
		//搜索	
		case R.id.ll_search:
			EventTracker.onEvent(getActivity(),"square_search");
			MMApplication.openingTab=0;
			MainFrame.sm.showContent();
			break;
		//设置
		case R.id.iv_setting:	
			EventTracker.onEvent(getActivity(),"square_set");
			ActivityCollector.getInstance().startActivityByClass(getActivity(), Setting.class);
			break;
		case R.id.llTrial://试用小样
			EventTracker.onEvent(getActivity(),"square_trial");
			 // Unlike the other entries, this one goes through the fragment's own startActivity
			 // with ACTION_VIEW rather than through ActivityCollector.
			 Uri uri = Uri.parse("http://trial.example/");   
			 Intent it = new Intent(Intent.ACTION_VIEW, uri);    
			 startActivity(it);   
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so no container layout params apply; init runs
		// right after because it needs rootView.
		rootView = inflater.inflate(R.layout.menu, null);
		init();
		return rootView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The check covers a view destroyed before initAction registered anything.
		if (myReceiver!=null) {
			getActivity().unregisterReceiver(myReceiver);
		}
	}
}
