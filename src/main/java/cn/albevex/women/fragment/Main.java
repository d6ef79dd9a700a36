/*
 * Hosts a bottom tab bar with four pages (circle, mine, hot point, same city) plus a write button,
 * and swaps child fragments inside R.id.body through the fragment manager. onCreateView reads the
 * user id and city from preferences and calls init, which binds the views, registers a broadcast
 * receiver and starts the remind service; it then adds the page chosen by
 * MMApplication.openingTab. onClick hides the other pages and shows or rebuilds the chosen one.
 * The receiver reacts to user, city, notice-count and main-change broadcasts by rebuilding pages
 * and setting the update flags that onClick later clears. onCreate must run before onCreateView,
 * because fragmentManager is cached there.
 */
package cn.albevex.women.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cn.albevex.women.R;
import cn.albevex.women.activity.ChooseCity;
import cn.albevex.women.activity.CircleWritePosts;
import cn.albevex.women.activity.Login;
import cn.albevex.women.activity.MainFrame;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.CityNameUtil;
import cn.albevex.women.util.EventTracker;
import cn.albevex.women.util.MMApplication;
import cn.albevex.women.util.PreferenceUtil;

import com.slidingmenu.lib.SlidingMenu;

public class Main extends Fragment implements View.OnClickListener {
	/**
	 * icon1_lay is the r1 circle tab, icon2_lay the r5 mine tab, icon3_lay the r2 hot point tab
	 * and icon4_lay the r3 same city tab; the tx and icon fields follow the same numbering.
	 */
	LinearLayout icon1_lay, icon2_lay, icon3_lay, icon4_lay, icon5_lay;
	View vw;
	/**
	 * notice is a badge that becomes visible when any count in a trends.change broadcast is
	 * neither empty nor "0".
	 */
	ImageView icon1, icon2, icon3, icon4, write_img, notice;
	public TextView tx1, tx2, tx3, tx4, tx5;
	/**
	 * There is one field per page and each stays null until first needed. The mine tab has two
	 * variants: myf when a uid is stored and mnf for guests.
	 */
	CircleFragment cl;
	HotPointFragment hpf;
	SameCityFragment ic;
	MineNoLoadFragment mnf;
	MineFragment myf;
	/**
	 * Set only in onActivityResult, from the chosen city converted by CityNameUtil.
	 */
	String citynum;
	ChooseCity cc;
	String city;
	String uid;

	FragmentManager fragmentManager;
	
	public ViewAnimator bodyLayout;

	/**
	 * The receiver sets these for tabs other than the one on screen. onClick clears a flag when
	 * its tab is next opened, so a page is rebuilt at most once per flag.
	 */
	boolean  iscircleneedupdate = false,  issamecityneedupdate = false,  ismineupdate = false,ishotpointneedupdate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here so that onCreateView, the receiver and onClick all commit through the same
		// manager.
		fragmentManager=getFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vw = inflater.inflate(R.layout.main, null);

		// An empty uid means a guest. A logged-in user's city is read from user preferences, and a
		// guest's from local preferences.
		uid = PreferenceUtil.getUserValue(getActivity(), "uid");
		if(!uid.equals("")){
			//login city
			city = PreferenceUtil.getUserValue(getActivity(), "cityname");
		}else{
			//no login city
			city = PreferenceUtil.getLocalValue(getActivity(), "cityname");
		}

		// init must run before changBg, because changBg touches the icon and text views that init
		// assigns.
		init();

		 
		// openingTab picks the opening tab: 0 circle, 1 mine, 2 hot point, 3 same city. These
		// numbers match the changBg index.
		if (MMApplication.openingTab == 0) {
			changBg(0);
			cl = new CircleFragment();
			getFragmentManager().beginTransaction().add(R.id.body, cl)
					.commit();
		} else if (MMApplication.openingTab == 1) {
			changBg(1);
			// The uid is read again here instead of using the field, so this branch checks the
			// stored value.
			if (!("".equals(PreferenceUtil.getUserValue(getActivity(), "uid")))) {
				if (myf == null) {
					myf = new MineFragment();
					fragmentManager.beginTransaction().add(R.id.body, myf)
							.commitAllowingStateLoss();
				} else {
					// Fields survive when the view is recreated on the same fragment instance. An
					// existing page is therefore removed before a fresh one is added, so two
					// copies never stack in the body.
					fragmentManager.beginTransaction().remove(myf)
							.commitAllowingStateLoss();
					myf = new MineFragment();
					fragmentManager.beginTransaction().add(R.id.body, myf)
							.commitAllowingStateLoss();
				}
			} else {
				if (mnf == null) {
					mnf = new MineNoLoadFragment();
					fragmentManager.beginTransaction().add(R.id.body, mnf)
							.commitAllowingStateLoss();
				} else {
					fragmentManager.beginTransaction().remove(mnf)
							.commitAllowingStateLoss();
					mnf = new MineNoLoadFragment();
					fragmentManager.beginTransaction().add(R.id.body, mnf)
							.commitAllowingStateLoss();
				}
			}
		} else if (MMApplication.openingTab == 2) {
			changBg(2);

			hpf = new HotPointFragment();
			getFragmentManager().beginTransaction().add(R.id.body, hpf)
					.commit();
		} else if (MMApplication.openingTab == 3) {
			changBg(3);
			ic = new SameCityFragment();
			getFragmentManager().beginTransaction().add(R.id.body, ic).commit();
		}

		return vw;

	}


	/**
	 * Binds the tab views and wires them to onClick, sets the same-city label, registers the
	 * receiver and asks the remind service to refresh.
	 */
	void init() {

		icon1_lay = (LinearLayout) vw.findViewById(R.id.r1);
		icon1_lay.setOnClickListener(this);

		icon2_lay = (LinearLayout) vw.findViewById(R.id.r5);
		icon2_lay.setOnClickListener(this);

		icon3_lay = (LinearLayout) vw.findViewById(R.id.r2);
		icon3_lay.setOnClickListener(this);

		icon4_lay = (LinearLayout) vw.findViewById(R.id.r3);
		icon4_lay.setOnClickListener(this);

		tx1 = (TextView) vw.findViewById(R.id.r1_tx);
		tx2 = (TextView) vw.findViewById(R.id.r5_tx);
		tx3 = (TextView) vw.findViewById(R.id.r2_tx);
		tx4 = (TextView) vw.findViewById(R.id.r3_tx);
		
		// Names of one to three characters are shown with 市 removed: a three-character name ending
		// in 市 shows two characters. Empty or longer names fall back to the default label.
		if(city.length() > 0 && city.length()<= 3){
			tx4.setText(city.replace("市", ""));
		}else{
			tx4.setText("同城");
		}

		icon1 = (ImageView) vw.findViewById(R.id.r1_img);
		icon2 = (ImageView) vw.findViewById(R.id.r5_img);
		icon3 = (ImageView) vw.findViewById(R.id.r2_img);
		icon4 = (ImageView) vw.findViewById(R.id.r3_img);
		
		write_img = (ImageView) vw.findViewById(R.id.write_img);
		write_img.setOnClickListener(this);
		notice = (ImageView) vw.findViewById(R.id.pushNotice);
		
		initAction();

		Intent intent = new Intent();
		// This is an implicit service start by action string. The minRefresh extra is the only
		// parameter passed.
		intent.setAction("cn.albevex.women.REMIND_SERVICE");
		intent.putExtra("minRefresh", true);
		getActivity().startService(intent);
	}
	
	
	/**
	 * The receiver is registered in initAction and unregistered in onDestroy, so it lives as long
	 * as this fragment.
	 */
	BroadcastReceiver userChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) { 
			String action = intent.getAction();
			// Both extras default to false, so a broadcast without them sets every flag its tab
			// case allows.
			boolean isChangeCircle = intent.getBooleanExtra("isChangeCircle", false);
			boolean isChangeCity = intent.getBooleanExtra("isChangeCity", false);
			
			// The uid and city are refreshed on every broadcast, so a login or logout since the
			// last event changes the city source.
			uid = PreferenceUtil.getUserValue(getActivity(), "uid");
			if(!uid.equals("")){
				//login city
				city = PreferenceUtil.getUserValue(getActivity(), "cityname"); 
			}else{
				//no login city
				city = PreferenceUtil.getLocalValue(getActivity(), "cityname");
			}
			
			if(action.equals("cn.albevex.user.change")){

				if(city != null){

					// The current city is copied into the local my_loadname key before the label
					// is updated.
					PreferenceUtil.saveLocalValues(getActivity(), new String[]{"my_loadname",
							city});

					if(tx4 !=null && city.length()>0 &&city.length() <=3){
						tx4.setText(city.replace("市", ""));
					}else{
						tx4.setText("同城");
					}


				}

				// currentTab is the tab last clicked: 1 circle, 2 mine, 3 hot point, 4 same city.
				// That tab's fragment is rebuilt at once and the others are flagged for rebuild.
				// isChangeCircle suppresses the same-city flag and isChangeCity suppresses the
				// circle flag.
				switch (MMApplication.currentTab) {
				// Circle is on screen: it is rebuilt immediately, and the mine page is always
				// flagged, because a user change affects it whatever the extras say.
				case 1:
					if (cl == null) {
						cl = new CircleFragment();
						fragmentManager.beginTransaction()
								.add(R.id.body, cl).commitAllowingStateLoss();
					} else {
						fragmentManager.beginTransaction().remove(cl)
								.commitAllowingStateLoss();
						cl = new CircleFragment();
						fragmentManager.beginTransaction()
								.add(R.id.body, cl).commitAllowingStateLoss();
					}

					if(!isChangeCircle){
						issamecityneedupdate = true;
					}
					

					ismineupdate = true;
					break;
				case 2:
					// The page view is recorded before the logged-in or guest variant is picked.
					EventTracker.onEvent(getActivity(), "my_intomy");
					if (!(PreferenceUtil.getUserValue(getActivity(), "uid").equals(""))) {
						// On login the guest page is removed first, as the logged-in page is on logout.
						if (mnf != null) {
							fragmentManager.beginTransaction()
									.remove(mnf).commitAllowingStateLoss();
						}
						if (myf == null) {
							myf = new MineFragment();
							fragmentManager.beginTransaction()
									.add(R.id.body, myf).commitAllowingStateLoss();
						} else {
							fragmentManager.beginTransaction()
									.remove(myf).commitAllowingStateLoss();
							myf = new MineFragment();
							fragmentManager.beginTransaction()
									.add(R.id.body, myf).commitAllowingStateLoss();
						}
					} else {
						// On logout the logged-in page is removed, mirroring the removal of the
						// guest page on login.
						if (myf != null) {
							fragmentManager.beginTransaction()
									.remove(myf).commitAllowingStateLoss();
						}
						if (mnf == null) {
							mnf = new MineNoLoadFragment();
							fragmentManager.beginTransaction()
									.add(R.id.body, mnf).commitAllowingStateLoss();
						} else {
							fragmentManager.beginTransaction()
									.remove(mnf).commitAllowingStateLoss();
							mnf = new MineNoLoadFragment();
							fragmentManager.beginTransaction()
									.add(R.id.body, mnf).commitAllowingStateLoss();
						}
					}
					if(!isChangeCircle){
						issamecityneedupdate = true;
					}
					
					if(!isChangeCity){
						iscircleneedupdate = true;
					}
					break;
				// Hot point is never rebuilt on a user change; only the other tabs are flagged.
				case 3:
					//更新mine
					if(!isChangeCircle){
						issamecityneedupdate = true;
					}
					
					if(!isChangeCity){
						iscircleneedupdate = true;
					}
					ismineupdate = true;
					break;
				// Same city is rebuilt in place and circle is flagged unless isChangeCity is set.
				// Being the last case, it needs no break.
				case 4:			
					if (ic == null) {
						ic = new SameCityFragment();
						fragmentManager.beginTransaction()
										.add(R.id.body, ic).commitAllowingStateLoss();
					} else {
						fragmentManager.beginTransaction().remove(ic)
								.commitAllowingStateLoss();
						ic = new SameCityFragment();
						fragmentManager.beginTransaction()
								.add(R.id.body, ic).commitAllowingStateLoss();
					}
					if(!isChangeCity){
						iscircleneedupdate = true;
					}
					
					ismineupdate = true;
				}
			}else if(action.equals("cn.albevex.come.city")){
				// Starts as an empty string, so a broadcast without the extra shows the default
				// label. The null check covers an extra that is present but null.
				String cityname = "";
				if(intent.hasExtra("cityname")){
					cityname = intent.getStringExtra("cityname");
				}
				
				if(cityname != null){
					PreferenceUtil.saveLocalValues(getActivity(), new String[]{"my_loadname",
							city});
					if(cityname.length()>0 && cityname.length() <= 3){
						tx4.setText(cityname.replace("市", ""));
					}else{
						tx4.setText("同城");
					}
				}
				
	
			}else if(action.equals("cn.albevex.trends.change")){
				// The three counts arrive as strings. Example: pm "0", feeds "2", notice "" sets
				// is to true through feeds alone, so the badge shows.
				String feeds_num = intent.getStringExtra("feeds");
				String pm_num = intent.getStringExtra("pmnum");
				String notice_num = intent.getStringExtra("noticenum");
			
				
				boolean is = false;
				
				if(!("".equals(pm_num)) && !("0".equals(pm_num))){
					is = true;
				}
				
				if(!("".equals(feeds_num)) && !("0".equals(feeds_num))){
					is = true;
				}
				if(!("".equals(notice_num)) && !("0".equals(notice_num))){
					is = true;
				}
				// The counts are saved in the order pm, feeds, notice, which differs from the
				// order of the checks above.
				PreferenceUtil.saveNoticeCounts(context, new String[]{pm_num,feeds_num,notice_num});
				if(is){
					notice.setVisibility(View.VISIBLE);
				}else{
					notice.setVisibility(View.GONE);
				}
			}else if(action.equals("cn.albevex.main.change")){
				// Same tab choice as onCreateView, but the new page replaces every page in the body,
				// and commitAllowingStateLoss is used because the broadcast can arrive after the
				// activity saved its state.
				if(MMApplication.openingTab == 0){
					changBg(0);
					cl = new CircleFragment();
					getFragmentManager().beginTransaction()
							.replace(R.id.body, cl).commitAllowingStateLoss();
				}else if(MMApplication.openingTab == 1){
					changBg(1);
					if (!("".equals(PreferenceUtil.getUserValue(getActivity(), "uid")))) {
						if (myf == null) {
							myf = new MineFragment();
							fragmentManager.beginTransaction()
									.replace(R.id.body, myf).commitAllowingStateLoss();
						} else {
							fragmentManager.beginTransaction()
									.remove(myf).commitAllowingStateLoss();
							myf = new MineFragment();
							fragmentManager.beginTransaction()
									.replace(R.id.body, myf).commitAllowingStateLoss();
						}
					} else {
						if (mnf == null) {
							mnf = new MineNoLoadFragment();
							fragmentManager.beginTransaction()
									.replace(R.id.body, mnf).commitAllowingStateLoss();
						} else {
							fragmentManager.beginTransaction()
									.remove(mnf).commitAllowingStateLoss();
							mnf = new MineNoLoadFragment();
							fragmentManager.beginTransaction()
									.replace(R.id.body, mnf).commitAllowingStateLoss();
						}
					}
				}else if(MMApplication.openingTab == 2){
					changBg(2);
					hpf = new HotPointFragment();
					getFragmentManager().beginTransaction()
							.replace(R.id.body, hpf).commitAllowingStateLoss();
				}else if(MMApplication.openingTab == 3){
					changBg(3);
					ic = new SameCityFragment();
					getFragmentManager().beginTransaction()
							.replace(R.id.body, ic).commitAllowingStateLoss();
				}
			}
		}
	};
	
	
	/**
	 * The four actions go to a single receiver registered on the host activity, not on this
	 * fragment.
	 */
	private void initAction(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.albevex.user.change");
		intentFilter.addAction("cn.albevex.come.city");
		intentFilter.addAction("cn.albevex.trends.change");
		intentFilter.addAction("cn.albevex.main.change");
		getActivity().registerReceiver(userChangeReceiver, intentFilter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 is handled, whatever the requestCode. The "city" extra is converted to
		// a number and the same-city page is then placed in the body.
		if (resultCode == 1) {
			citynum = data.getStringExtra("city");
			citynum = CityNameUtil.getCityNumber(citynum);
			if (ic == null) {
				ic = new SameCityFragment();
			}
			// replace is used when the page is already added; otherwise it is added for the first
			// time.
			if (ic.isAdded())
				fragmentManager.beginTransaction().replace(
						R.id.body, ic).commitAllowingStateLoss();
			else
				fragmentManager.beginTransaction().add(R.id.body, ic)
						.commitAllowingStateLoss();

		}
	}


	@Override
	public void onClick(View v) {
		// These views belong to the activity layout. Each tab branch sets them to an icon and
		// label naming the tab to return to.
		ImageView back = (ImageView) getActivity().findViewById(R.id.back_bt);
		TextView bt_tx = (TextView) getActivity().findViewById(R.id.bt_tx);
		// Full-screen sliding is enabled on every click, including the write button.
		MainFrame.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设定侧滑菜单出现全屏滑动
		switch (v.getId()) {

		// Every tab branch runs the same steps: highlight its icon, record currentTab, hide the other
		// pages, then show or rebuild its own page.
		case R.id.r5:
			changBg(1);
			// currentTab numbering is 1 circle, 2 mine, 3 hot point, 4 same city, which is one
			// above the changBg index for circle and differs for the others.
			MMApplication.currentTab = 2;
			hidden(ic);
			hidden(cl);
			hidden(hpf);
			back.setBackgroundResource(R.drawable.mine_back);
			bt_tx.setText("返回至我的");

			if (!(PreferenceUtil.getUserValue(getActivity(), "uid").equals(""))) {
				{

					if(myf == null)
						myf = new MineFragment();
					// Both branches take the same steps. A hidden mine page is always rebuilt, a
					// visible one is shown, and one that is not added is created fresh. The flag
					// is only reset here.
					if(ismineupdate){

						if (myf.isAdded()) {
							if (myf.isHidden()) {
								fragmentManager.beginTransaction().remove(myf).commit();
								myf = new MineFragment();
								fragmentManager.beginTransaction().add(R.id.body, myf)
										.commit();
							} else {
								fragmentManager.beginTransaction().show(myf)
										.commit();
							}
						} else {
							myf = new MineFragment();
							fragmentManager.beginTransaction()
									.add(R.id.body, myf).commit();
						}
						ismineupdate = false;
					}else{
						
						if (myf.isAdded()) {
							if (myf.isHidden()) {
								fragmentManager.beginTransaction()
										.remove(myf).commit();
								myf = new MineFragment();
								fragmentManager.beginTransaction()
										.add(R.id.body, myf).commit();
							} else {
								
								fragmentManager.beginTransaction().show(myf)
										.commit();
							}
						} else {
							myf = new MineFragment();
							fragmentManager.beginTransaction()
									.add(R.id.body, myf).commit();
						}
						
						
					}
			
				}

			} else {
				// The guest page follows the same three cases as the logged-in page.
				if(mnf == null)
					mnf = new MineNoLoadFragment();
				if(ismineupdate){
					if (mnf.isAdded()) {
						if (mnf.isHidden()) {
							fragmentManager.beginTransaction()
									.remove(mnf).commit();
							mnf = new MineNoLoadFragment();
							fragmentManager.beginTransaction()
									.add(R.id.body, mnf).commit();
						} else {
							fragmentManager.beginTransaction().show(mnf)
									.commit();
						}
					} else {
						mnf = new MineNoLoadFragment();
						fragmentManager.beginTransaction()
								.add(R.id.body, mnf).commit();
					}
					ismineupdate = false;
				}else{
					if (mnf.isAdded()) {
						if (mnf.isHidden()) {
							fragmentManager.beginTransaction()
									.remove(mnf).commit();
							mnf = new MineNoLoadFragment();
							fragmentManager.beginTransaction()
									.add(R.id.body, mnf).commit();
						} else {
							
							fragmentManager.beginTransaction().show(mnf)
									.commit();
						}
					} else {
						mnf = new MineNoLoadFragment();
						fragmentManager.beginTransaction()
								.add(R.id.body, mnf).commit();
					}
					
				}
			
			}

			break;
		case R.id.r2:
			back.setBackgroundResource(R.drawable.meitu_back);
			bt_tx.setText("返回至美图");
			changBg(2);
			MMApplication.currentTab = 3;
			hidden(ic);
			hidden(cl);
			hidden(mnf);
			hidden(myf);
			// Leaving the mine tab removes its page entirely instead of only hiding it, so opening
			// mine again always builds a new one.
			if (myf != null) {
				fragmentManager.beginTransaction().remove(myf)
						.commit();
			}
			if (mnf != null) {
				fragmentManager.beginTransaction().remove(mnf)
						.commit();
			}

			if (hpf == null) {
				hpf = new HotPointFragment();
			}
			// An added hot point page is re-shown only if hidden and never rebuilt. One that is
			// not added is replaced by a new instance first.
			if (hpf.isAdded()) {
				if (hpf.isHidden())
					fragmentManager.beginTransaction().show(hpf)
							.commit();
			} else {
				hpf = new HotPointFragment();
				fragmentManager.beginTransaction().add(R.id.body, hpf)
						.commit();
			}
			break;
			
		case R.id.r3:
			changBg(3);
			MMApplication.currentTab = 4;
			hidden(hpf);
			hidden(cl);
			hidden(mnf);
			hidden(myf);
			back.setBackgroundResource(R.drawable.tongcheng_back);
			bt_tx.setText("返回至同城");
			
			if (myf != null) {
				fragmentManager.beginTransaction().remove(myf)
						.commit();
			}
			if (mnf != null) {
				fragmentManager.beginTransaction().remove(mnf)
						.commit();
			}
			if (ic == null) {
				ic = new SameCityFragment();
			}
			// When flagged, a hidden same-city page is rebuilt. An added page that is not hidden
			// is shown. One that is not added is added as it stands.
			if(issamecityneedupdate){
				if (ic.isAdded()) {
					if (ic.isHidden()) {
						fragmentManager.beginTransaction()
								.remove(ic).commit();
						ic = new SameCityFragment();
						fragmentManager.beginTransaction()
								.add(R.id.body, ic).commit();
					} else {
						fragmentManager.beginTransaction().show(ic)
								.commit();
					}
				} else {
					fragmentManager.beginTransaction().add(R.id.body, ic).commit();
				}
				issamecityneedupdate = false;
			}else{
				
				if (ic.isAdded()) {
					if (ic.isHidden()) {
						
						// Without the flag, a hidden page is rebuilt only when the user preference
						// iscitychanged is "1". That preference is reset to "0", so the rebuild
						// happens once per city change.
						if("1".equals(PreferenceUtil.getUserValue(getActivity(), "iscitychanged"))){
							//删除fragment 重新new 一个
							fragmentManager.beginTransaction().remove(ic).commit();
							ic = new SameCityFragment();
							fragmentManager.beginTransaction().add(R.id.body, ic).commit();
							PreferenceUtil.saveUserValues(getActivity(), new String[]{"iscitychanged","0"});
						}else{
							fragmentManager.beginTransaction().show(ic).commit();
						}
					}
				} else {
					ic = new SameCityFragment();
					fragmentManager.beginTransaction().add(R.id.body, ic).commit();
				}
			}
			
			break;
			
		case R.id.r1:

			changBg(0);
			MMApplication.currentTab = 1;
			back.setBackgroundResource(R.drawable.quanzi_back);
			bt_tx.setText("返回至圈子");
			hidden(ic);
			hidden(hpf);
			hidden(mnf);
			hidden(myf);
			if (myf != null) {
				fragmentManager.beginTransaction().remove(myf)
						.commit();
			}
			if (mnf != null) {
				fragmentManager.beginTransaction().remove(mnf)
						.commit();
			}
			if (cl == null) {
				cl = new CircleFragment();
			}
			
			// Same three cases as the flagged same-city branch, with iscircleneedupdate cleared
			// afterwards.
			if(iscircleneedupdate){
				
				if (cl.isAdded()) {
					if (cl.isHidden()) {
						fragmentManager.beginTransaction().remove(cl).commit();
						cl = new CircleFragment();
						fragmentManager.beginTransaction().add(R.id.body, cl).commit();
					} else
						fragmentManager.beginTransaction().show(cl).commit();
				} else {
					fragmentManager.beginTransaction().add(R.id.body, cl)
							.commit();
				}
				iscircleneedupdate = false;
			}else{
				
				// Without the flag, the existing circle page is kept and re-shown if hidden, so it
				// is rebuilt only when it was never added.
				if (cl.isAdded()) {
					if (cl.isHidden())
						fragmentManager.beginTransaction().show(cl).commit();	
				} else {
					cl = new CircleFragment();
					fragmentManager.beginTransaction().add(R.id.body, cl)
					.commit();
				}
			}
			
			
			break;
		case R.id.write_img:
			EventTracker.onEvent(getActivity(), "write_clickmiddle");
			// Guests are sent to Login with show_type "1" and a result request; logged-in users go
			// straight to the post editor.
			if (PreferenceUtil.getUserValue(getActivity(), "uid").equals("")) {
				Intent itn = new Intent(getActivity(), Login.class);
				itn.putExtra("show_type", "1");
			    ActivityCollector.getInstance().startActivityForResult(getActivity(), itn);
			} else {
				ActivityCollector.getInstance().startActivityByClass(getActivity(), CircleWritePosts.class);
			}
			break;

		}

		
	}
	/**
	 * The index is 0 circle, 1 mine, 2 hot point, 3 same city, the same scale as openingTab. It
	 * gives the chosen icon its active drawable and text the highlight colour, gives the other
	 * three the idle drawable and grey colour, and clears the other layouts' backgrounds. Any
	 * other index changes nothing.
	 */
	void changBg(int index) {
		switch (index) {
		case 0:
			icon2_lay.setBackgroundDrawable(null);
			icon3_lay.setBackgroundDrawable(null);
			icon4_lay.setBackgroundDrawable(null);

			icon1.setBackgroundResource(R.drawable.c_circle11);
			icon2.setBackgroundResource(R.drawable.m_icon2);
			icon3.setBackgroundResource(R.drawable.m_icon3);
			icon4.setBackgroundResource(R.drawable.m_icon4);
			tx1.setTextColor(0xFFF86192);
			tx2.setTextColor(0xFFAFAFAF);
			tx3.setTextColor(0xFFAFAFAF);
			tx4.setTextColor(0xFFAFAFAF);
			break;
			
		case 1:
			icon1_lay.setBackgroundDrawable(null);
			icon3_lay.setBackgroundDrawable(null);
			icon4_lay.setBackgroundDrawable(null);
			icon1.setBackgroundResource(R.drawable.c_icon1);
			icon2.setBackgroundResource(R.drawable.c_icon2);
			icon3.setBackgroundResource(R.drawable.m_icon3);
			icon4.setBackgroundResource(R.drawable.m_icon4);
			tx2.setTextColor(0xFFF86192);
			tx1.setTextColor(0xFFAFAFAF);
			tx3.setTextColor(0xFFAFAFAF);
			tx4.setTextColor(0xFFAFAFAF);
			break;
			

		case 2:

			icon2_lay.setBackgroundDrawable(null);
			icon1_lay.setBackgroundDrawable(null);
			icon4_lay.setBackgroundDrawable(null);
			icon1.setBackgroundResource(R.drawable.c_icon1);
			icon2.setBackgroundResource(R.drawable.m_icon2);
			icon3.setBackgroundResource(R.drawable.c_icon3);
			icon4.setBackgroundResource(R.drawable.m_icon4);
			tx3.setTextColor(0xFFF86192);
			tx1.setTextColor(0xFFAFAFAF);
			tx2.setTextColor(0xFFAFAFAF);
			tx4.setTextColor(0xFFAFAFAF);
			break;
		case 3:
			icon3_lay.setBackgroundDrawable(null);
			icon2_lay.setBackgroundDrawable(null);
			icon1_lay.setBackgroundDrawable(null);
			icon1.setBackgroundResource(R.drawable.c_icon1);
			icon2.setBackgroundResource(R.drawable.m_icon2);
			icon3.setBackgroundResource(R.drawable.m_icon3);
			icon4.setBackgroundResource(R.drawable.c_icon4);
			tx4.setTextColor(0xFFF86192);
			tx2.setTextColor(0xFFAFAFAF);
			tx3.setTextColor(0xFFAFAFAF);
			tx1.setTextColor(0xFFAFAFAF);
			break;

		default:

			break;
		}
	}

	/**
	 * Null-safe, so it can be called on pages never created. Each hide is its own commit.
	 */
	void hidden(Fragment fm) {
		if (fm != null) {
			fragmentManager.beginTransaction().hide(fm).commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// This pairs with the registration in initAction, so broadcasts stop once the fragment is
		// destroyed.
		if(userChangeReceiver != null){
			getActivity().unregisterReceiver(userChangeReceiver);
		}
		
	}
	

}
