/*
 * Displays another user's profile as a header above a paged list of that user's posts, and lets
 * the viewer follow or unfollow them, message them, or open their posts, followings and followers.
 * Control runs in a fixed chain: onCreate builds the views and requests the profile, the profile
 * callback fills the header and only then requests a page of posts, and the posts callback fills
 * the list. Pull-to-refresh and load-more both restart this chain from the profile request,
 * sharing the page counter and the tag field that decides whether the next page replaces or
 * extends the list. Network replies arrive on public methods named by string, which AQuery looks
 * up on this activity.
 */
package cn.albevex.women.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.adapter.FriendNewsAdapter;
import cn.albevex.women.bean.OnesBean;
import cn.albevex.women.bean.OnesNewsBean;
import cn.albevex.women.util.ActivityCollector;
import cn.albevex.women.util.ApiUrls;
import cn.albevex.women.util.EventTracker;
import cn.albevex.women.util.JsonParser;
import cn.albevex.women.util.PreferenceUtil;
import cn.albevex.women.util.ResponseChecker;
import cn.albevex.women.util.ShareHelper;
import cn.albevex.women.util.SignUtil;
import cn.albevex.women.util.ToastUtil;
import cn.albevex.women.view.LoadMoreListener;
import cn.albevex.women.view.PullToRefreshListener;
import cn.albevex.women.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfo extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	AQuery androidQuery;
	List<OnesNewsBean>list;
	FriendNewsAdapter adapter;
	/**
	 * onesuid and onesname identify the profile being viewed and come from the launching intent;
	 * uid, hash and username are the viewer's own values from preferences, and an empty uid is
	 * treated as not logged in.
	 */
	String onesuid,uid,hash,username,onesname;
	TextView tv_username,tv_childage,tv_title,tv_lacation,tv_us_send,tv_us_fans,tv_us_attention,tv_attention,tv_struts;
	RefleshListView listView;
	View childView;
	LinearLayout ll_us_attention,ll_us_fans,ll_us_send,dialogbody;
	Intent intent;
	ImageView iv_head,iv_back;
	OnesBean bean;
	LoadDialog loadDialog;
	/**
	 * PAGECOUNT is the page size sent with each feed request; PAGENOW is the next page to ask for,
	 * starting at 1 and advanced only when a page comes back non-empty.
	 */
	int PAGECOUNT=20,PAGENOW=1;
	/**
	 * Tells newscallback what to do with the next page: 2, set by pull-to-refresh, replaces the
	 * list, while 1, set by load-more and used for the first load, appends to it.
	 */
	int tag=1;
	 TextView tv_send;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		EventTracker.onEvent(this, "user_intouser");
		init();
		// The first request runs with tag 1 and PAGENOW 1, so the first page simply fills the
		// empty list.
		getUserinfo();
	}

	/**
	 * Must run before any request, because every callback writes into the views and list found
	 * here.
	 */
	void init(){
		uid=PreferenceUtil.getString(this, "uid");
		hash=PreferenceUtil.getString(this, "hash");
		username=PreferenceUtil.getString(this, "username");
		androidQuery=new AQuery(this);
		loadDialog=new LoadDialog(this);
		// The header is inflated without a parent and attached to the list, so the avatar,
		// counters and follow button scroll with the posts and must be found through childView
		// rather than the activity.
		childView=LayoutInflater.from(this).inflate(R.layout.layout_linear_firendinfo, null);
		tv_title=(TextView)findViewById(R.id.tv_title);
		intent=getIntent();
		onesuid=getIntent().getStringExtra("onesuid");
		onesname=getIntent().getStringExtra("onesname");
		ll_us_send=(LinearLayout)childView.findViewById(R.id.ll_us_send);
		tv_struts=(TextView)childView.findViewById(R.id.tv_struts);
		ll_us_send.setOnClickListener(this);
		iv_head=(ImageView)childView.findViewById(R.id.iv_head);
		tv_lacation=(TextView)childView.findViewById(R.id.tv_lacation);
		tv_us_send=(TextView)childView.findViewById(R.id.tv_us_send);
		tv_us_fans=(TextView)childView.findViewById(R.id.tv_us_fans);
		tv_us_attention=(TextView)childView.findViewById(R.id.tv_us_attention);
		tv_username=(TextView)childView.findViewById(R.id.tv_username);
		tv_childage=(TextView)childView.findViewById(R.id.tv_childage);
		ll_us_attention=(LinearLayout)childView.findViewById(R.id.ll_us_attention);
		ll_us_attention.setOnClickListener(this);
		ll_us_fans=(LinearLayout)childView.findViewById(R.id.ll_us_fans);
		ll_us_fans.setOnClickListener(this);
		tv_attention=(TextView)childView.findViewById(R.id.tv_attention);
		tv_attention.setOnClickListener(this);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_send=(TextView)findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		dialogbody=(LinearLayout)findViewById(R.id.dialogbody);
		// The passed-in name fills the title before any reply; the profile reply later overwrites
		// the header name with the server's value.
		if (onesname!=null) {
			tv_title.setText(onesname);
			tv_username.setText(onesname);
		}
		list=new ArrayList<OnesNewsBean>();
		listView=(RefleshListView)findViewById(R.id.listView);
		adapter=new FriendNewsAdapter(this, this, list);
		listView.addHeader(childView);
		listView.setOnRefreshListener(new PullToRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A refresh starts again from page 1 and replaces the list; the profile is fetched
				// first, so counters and follow state are refreshed too.
				tag=2;
				PAGENOW=1;
				getUserinfo();
				
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Load-more keeps PAGENOW, so it asks for the page after the last non-empty one,
				// again after re-fetching the profile.
				tag=1;
				getUserinfo();
			}
		});
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		String s;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_us_send:
			s =tv_us_send.getText().toString();
			
			// Each counter list opens only when its header count is non-empty and not "0", so a
			// user with 0 posts gives a tap that does nothing.
			if (s!=null&&!"".equals(s)) {
				if (!"0".equals(s)) {
					EventTracker.onEvent(this, "user_topicdetail");
					ActivityCollector.getInstance().startActivity(this, new Intent(this,PublishPostsList.class)
					.putExtra("uid", onesuid));
				}
			}
			break;
		case R.id.ll_us_attention:
			s=tv_us_attention.getText().toString();
			
			if (s!=null&&!"".equals(s)) {
				if (!"0".equals(s)) {
					EventTracker.onEvent(this, "user_followlist");
					intent=new Intent(this,AttentionList.class);
					intent.putExtra("uid", onesuid);
					ActivityCollector.getInstance().startActivity(this,intent);
				}
			}
			break;
		case R.id.ll_us_fans:
			s=tv_us_fans.getText().toString();
			
			if (s!=null&&!"".equals(s)) {
				if (!"0".equals(s)) {
					EventTracker.onEvent(this, "user_fanslist");
					intent=new Intent(this,FansList.class);
					intent.putExtra("uid", onesuid);
					ActivityCollector.getInstance().startActivity(this,intent);
				}
			}
			break;
			
		case R.id.tv_attention:
			// Without a login the tap opens Login for a result instead; the show_type extra
			// differs by button ("3" here, "4" for messaging), and onActivityResult reloads the
			// credentials so a later tap can proceed.
			if (uid.equals("")) {
				intent=new Intent(this,Login.class);
				intent.putExtra("show_type", "3");
				ActivityCollector.getInstance().startActivityForResult(this,intent);
				return;
			}
			// The toggle follows the last known state in bean: "1" means already following, so the
			// tap unfollows, and any other value follows; taps are ignored while bean is still
			// null.
			if (bean!=null&&bean.getAttention()!=null) {
				if ("1".equals(bean.getAttention())) {
					cancleAttion();
				}else {
					addAttion();
				}
			}
			break;
		case R.id.tv_send:
			if (uid.equals("")) {
				intent=new Intent(this,Login.class);
				intent.putExtra("show_type", "4");
				ActivityCollector.getInstance().startActivityForResult(this,intent);
				return;
			}
			intent =new Intent(this,SendMessage.class);
			intent.putExtra("touid", onesuid);
			intent.putExtra("onesname", onesname);
			ActivityCollector.getInstance().startActivity(this, intent);
			break;
		}
		
	}
	/**
	 * Shows the dialog and sends the follow request; the button changes only in addAttention,
	 * after the server accepts.
	 */
	void addAttion(){
		loadDialog.show();
		loadDialog.setMessage("关注中...");
		Map<String, String>map=new HashMap<String, String>();
		if (!"".equals(uid)) {
			map.put("uid", uid);
			map.put("hash", hash);
			map.put("my_name", username);
		}
		map.put("friend_id", onesuid);
		map.put("source", "1");
		map.put("friend_name", onesname);
		// t is the current time in whole seconds, e.g. 1234567 ms becomes "1234".
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		// SignUtil.sign sees only the entries put so far, so any new parameter has to be put
		// before this line.
		map.put("token", SignUtil.sign(map));
		// The last argument names the public method on this activity that receives the reply;
		// renaming addAttention without changing this string breaks the callback.
		androidQuery.ajax("https://api.example/womanquan/v1_0_0/api/circle/mmq_attention_add.php", map, String.class, this, "addAttention");
	}
	/**
	 * json is null when the request failed, which shows the network error toast; an accepted reply
	 * sets bean to "1" and restyles the button as followed.
	 */
	public void addAttention(String url, String json,AjaxStatus status) {
		if (loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		if (json != null) {
			if (ResponseChecker.check(this, json, true)) {
				bean.setAttention("1");
				tv_attention.setText("已关注");
				tv_attention.setBackgroundResource(R.drawable.btn_hasattention);
				tv_attention.setTextColor(Color.parseColor("#FFA8A8A8"));
			}
		} else {
		    ToastUtil.showNetError(this);
		}
	}
	
	/**
	 * Mirrors addAttion for unfollowing, without the name fields, and reports to cancleAttention,
	 * which sets bean to "0" and restores the unfollowed look.
	 */
	void cancleAttion(){
		loadDialog.show();
		loadDialog.setMessage("取消中...");
		Map<String, String>map=new HashMap<String, String>();
		if (!"".equals(uid)) {
			map.put("uid", uid);
			map.put("hash", hash);
		}
		map.put("friend_id", onesuid);
		map.put("source", "1");
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("token", SignUtil.sign(map));
		androidQuery.ajax("https://api.example/womanquan/v1_0_0/api/circle/mmq_attention_cancel.php", map, String.class, this, "cancleAttention");
	}
	public void cancleAttention(String url, String json,AjaxStatus status) {
		if (loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		if (json != null) {
			if (ResponseChecker.check(this, json, true)) {
				bean.setAttention("0");
				tv_attention.setText("关注");
				tv_attention.setBackgroundResource(R.drawable.btn_noattention);
				tv_attention.setTextColor(Color.parseColor("#ffffffff"));
			}
		} else {
			ToastUtil.showNetError(this);
		}
	}
	
	/**
	 * Sends the viewed uid together with the viewer's uid as myuid; the reply's attention field
	 * then drives the follow button.
	 */
	void getUserinfo(){
		Map<String, String>map=new HashMap<String, String>();
		map.put("uid", onesuid);
		map.put("myuid", uid);
		map.put("t",String.valueOf(new Date().getTime()/1000));
		map.put("source", "1");
		map.put("token",SignUtil.sign(map));
		androidQuery.ajax("http://api.example/womanquan/v1_0_0/api/circle/mmq_usercenter_friend.php", map, String.class, this,"userinfocallback");
	}
	/**
	 * Both failure paths stop the list indicators and end the chain here, so no post page is
	 * requested and PAGENOW stays unchanged.
	 */
	public void userinfocallback(String url, String object,AjaxStatus status) {
		if (object!=null) {
			if (!ResponseChecker.check(this,object, true)) {
				listView.stopRefresh();
				listView.stopLoadMore();
				return;
			}
			bean=new JsonParser<OnesBean>(OnesBean.class).parseObject(object,"data");
			// The avatar loads in a separate request and is cropped round; a null bitmap falls
			// back to the default head image.
			androidQuery.id(iv_head).ajax(bean.getIcon(), Bitmap.class, new AjaxCallback<Bitmap>() {
				@Override
				public void callback(String url, Bitmap object, AjaxStatus status) {
					if (object!=null) {
						androidQuery.id(iv_head).image(ShareHelper.toRoundBitmap(object));
					}else {
						iv_head.setImageResource(R.drawable.bg_head_s);
					}
					super.callback(url, object, status);
				};
			});
			tv_username.setText(bean.getUsername());
			tv_childage.setText(bean.getStatus()==null?"":bean.getStatus());
			tv_lacation.setText(bean.getCity()==null?"":bean.getCity());
			tv_us_send.setText(bean.getThreads());
			tv_us_attention.setText(bean.getFollowing());
			tv_us_fans.setText(bean.getFollower());
			// Only "1" and "0" restyle the button; any other value leaves its previous look.
			if (bean.getAttention().equals("1")) {
				tv_attention.setText("已关注");
				tv_attention.setBackgroundResource(R.drawable.btn_hasattention);
				tv_attention.setTextColor(Color.parseColor("#FFA8A8A8"));
			}else if (bean.getAttention().equals("0")) {
				tv_attention.setText("关注");
				tv_attention.setBackgroundResource(R.drawable.btn_noattention);
				tv_attention.setTextColor(Color.parseColor("#ffffffff"));
			}
			adapter.notifyDataSetChanged();
			// The follow button and the posts label are made visible only once a profile has been
			// parsed.
			tv_attention.setVisibility(View.VISIBLE);
			
			childView.findViewById(R.id.tv_us_news).setVisibility(View.VISIBLE);
			// Each successful profile reply triggers exactly one page request, which is how
			// refresh and load-more reach the feed.
			getNewsList();
		} else {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}
	
	/**
	 * Builds a GET request whose full URL comes from SignUtil.signUrl over the feed address and
	 * these parameters; after two non-empty pages PAGENOW is 3, so it asks for page 3 with size
	 * 20.
	 */
	void getNewsList(){
		Map<String, String>map=new HashMap<String, String>();
		map.put("uid", onesuid);
		map.put("page", PAGENOW+"");
		map.put("size", PAGECOUNT+"");
		map.put("source", "1");
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		String s=SignUtil.signUrl(ApiUrls.userCenterFeedUrl, map);
		androidQuery.ajax(s, String.class,this,"newscallback");
	}
	/**
	 * The overlay and both list indicators are cleared first, so they stop even when the reply is
	 * null or rejected.
	 */
	public void newscallback(String url, String json,AjaxStatus status) {
		dialogbody.setVisibility(View.GONE);
		listView.stopRefresh();
		listView.stopLoadMore();
		
		if (json!=null) {
			if (!ResponseChecker.check(this,json, true)) {
				return;
			}
			List<OnesNewsBean>tList=new JsonParser<OnesNewsBean>(OnesNewsBean.class).parseList(json);
			// A non-empty page is kept, after clearing on refresh, advances PAGENOW and re-enables
			// load-more; e.g. a refresh returning 20 items leaves 20 in the list and PAGENOW at 2.
			if (tList.size()!=0) {
				if (tag==2) {
					list.clear();
				}
				list.addAll(tList);
				PAGENOW++;
				listView.setLoadMoreable(true);
			}else {
				// An empty page always disables load-more; when the code is "1", a refresh empties
				// the list, while load-more shows a no-more-data toast.
				if (JsonParser.getCode(json).equals("1")) {
					if(tag==2){
						 list.clear();
					}else {
						 ToastUtil.showToast(this, "没有数据了");
					 }
				}
				listView.setLoadMoreable(false);
			}
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position 0 is the profile header
		OnesNewsBean bean=list.get(position-1);
		// siteflag picks the detail screen: "tlq" and "mmq" each have their own, and any other
		// value opens PostsDetail; all three receive the same extras.
		String siteflag=bean.getSiteflag();
		Intent intent;
		if (siteflag.equals("tlq")) {
			 intent=new Intent(this,SameCircleDetail.class);
		}else if (siteflag.equals("mmq")) {
			 intent=new Intent(this,CirclePostDetail.class);
		}else{
			intent=new Intent(this,PostsDetail.class);
		}
		intent.putExtra("fid", bean.getFid());
		intent.putExtra("tid", bean.getTid());
		intent.putExtra("site", bean.getSiteflag());
		intent.putExtra("title", bean.getSubject());
		intent.putExtra("views", bean.getViews());
		intent.putExtra("replies", bean.getReplies());
		intent.putExtra("authorid", bean.getAuthorid());
		intent.putExtra("author", bean.getAuthor());
		intent.putExtra("dateline", bean.getDateline());
		ActivityCollector.getInstance().startActivity(this, intent);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Only result code 2 reloads the cached credentials; the profile is not requested again
		 // here.
		 if (resultCode==2) {
				uid=PreferenceUtil.getString(this, "uid");
				hash=PreferenceUtil.getString(this, "hash");
				username=PreferenceUtil.getString(this, "username");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
