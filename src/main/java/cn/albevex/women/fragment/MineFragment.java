/*
 * Switches between a "mine" tab and a "messages" tab, and shows an unread-count badge.
 * onActivityCreated binds the views, reads uid, then checks the mine button; the group listener
 * swaps a child fragment into the mine_content container. Each tab has a logged-in and a
 * logged-out fragment, chosen by whether that uid is empty. initAction then shows the stored count
 * and registers a receiver that updates the badge, and onDestroyView unregisters it.
 */
package cn.albevex.women.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.activity.MainFrame;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.EventTracker;

/**
 * “我的”与“消息”切换的Fragment
 */
public class MineFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{
	View rootView;
	TextView notice_num;
	String uid;
	int replaceid;
 	RadioButton mine_rad,news_rad;
 	RadioGroup group_rad;
 	ImageView open_square_img;
 	NewsYesLoadFragment newsyes;
 	MineYesLoadFragment mineyes;
	
	/**
	 * Static, so it holds whichever instance's manager was assigned last in onActivityCreated;
	 * onCheckedChanged uses it for every replace.
	 */
	public static FragmentManager fragmentManager;
	
	private void initAction() {
		// An empty value or "0" hides the badge; any other value is shown as is, so "5" shows "5".
		String str = PreferenceUtil.getUserValue(getActivity(),"newsnum");
		if (("".equals(str)) || ("0".equals(str)))
			this.notice_num.setVisibility(View.GONE);
		else {
				this.notice_num.setText(str);
			    this.notice_num.setVisibility(View.VISIBLE);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.albevex.trends.change");
		getActivity().registerReceiver(this.TrendsReceiver,
				intentFilter);
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before mine_rad is checked below, since checking can run onCheckedChanged,
		// which replaces into this id.
		replaceid=R.id.mine_content;
		fragmentManager = getFragmentManager();
		group_rad = (RadioGroup) rootView.findViewById(R.id.group_rad);
		notice_num = (TextView) rootView.findViewById(R.id.notice_num);
		group_rad.setOnCheckedChangeListener(this);
		open_square_img= (ImageView) rootView.findViewById(R.id.open_square_img);
		open_square_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(getActivity(),"square_my");
				MainFrame.sm.showMenu();
				
			}
		});
		// Read before checking mine_rad, because onCheckedChanged reads uid and would otherwise
		// see null.
		uid=PreferenceUtil.getUserValue(getActivity(), "uid");
		mine_rad = (RadioButton) rootView.findViewById(R.id.mine_rad);
        news_rad = (RadioButton) rootView.findViewById(R.id.news_rad);
	    mine_rad.setChecked(true);
	    initAction();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 与onActivityCreated中的注册成对
		getActivity().unregisterReceiver(this.TrendsReceiver);
	}
	/**
	 * Updates the badge from the "feeds" extra. A missing extra leaves the badge as it is, "0"
	 * hides it, and any other value is shown.
	 */
	BroadcastReceiver TrendsReceiver=new BroadcastReceiver() {
		
		public void onReceive(Context context,
				Intent intent) {
			if ("cn.albevex.trends.change".equals(intent.getAction())){
				String feeds = intent.getStringExtra("feeds");
				if(feeds!=null){
						if (!"0".equals(feeds)){
							notice_num.setVisibility(View.VISIBLE);
							notice_num.setText(feeds);
						}else{
							notice_num.setVisibility(View.GONE);
						}
				}
			}
		}
	};
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.mine_rad:
			// The selected tab gets white text and the other gets 0xfffe6894; the news case
			// mirrors this.
			mine_rad.setTextColor(0xffffffff);
			news_rad.setTextColor(0xfffe6894);
			if(!uid.equals("")){
				// A new child fragment is built on every switch. commitAllowingStateLoss lets the
				// replace run even after state is saved, at the risk of it being lost on restore.
				fragmentManager.beginTransaction().replace(replaceid, new MineYesLoadFragment()).commitAllowingStateLoss();
			}else{
				fragmentManager.beginTransaction().replace(replaceid, new MineNoLoadFragment()).commitAllowingStateLoss();
			}
			break;

		case R.id.news_rad:
			news_rad.setTextColor(0xffffffff);
			mine_rad.setTextColor(0xfffe6894);
			if(!uid.equals("")){
				fragmentManager.beginTransaction().replace(replaceid, new NewsYesLoadFragment()).commitAllowingStateLoss();
			}else{
				fragmentManager.beginTransaction().replace(replaceid, new NewsNoLoadFragment()).commitAllowingStateLoss();
			}
			
			break;
		default:
			break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mine, null);
		Log.i("msg", "我的fragment");
		return rootView;
	}
	
}
