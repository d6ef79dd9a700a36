/*
 * Keeps a static list of activities and wraps activity launches so every start uses the
 * push_in/push_out transition. getInstance lazily creates the single instance, addActivity and
 * removeActivity keep the list, and exitApp ends the process.
 */
package cn.albevex.women.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.albevex.women.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理activity
 * 
 */
public class ActivityCollector {
	public static List<Activity> activities;
	private static ActivityCollector instance = null;

	/**
	 * activities is static but assigned here, so it is null until the first instance exists and
	 * every new ActivityCollector replaces the list.
	 */
	public ActivityCollector() {
		activities = new ArrayList<Activity>();
	}

	/**
	 * synchronized保证线程访问安全,防止并发错误
	 * 
	 * @return 返回ActivityCollector实例
	 */
	public synchronized static ActivityCollector getInstance() {
		if (instance == null) {
			instance = new ActivityCollector();
		}
		return instance;
	}

	/**
	 * 把当前activity放入activities集合中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// There is no duplicate check, so adding the same activity twice stores it twice and
		// removeActivity drops only the first match.
		activities.add(activity);
		Log.i("........................", "activities" + activities.size());
	}

	/**
	 * 从activities集合中删除当前activity
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
		Log.i("........................", "activities" + activities.size());
	}

	public void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_in_anim, R.anim.push_out_anim);
	}

	public void startActivityForResult(Activity activity, Intent intent) {
		// The request code is always 100, so callers' onActivityResult must check for 100.
		activity.startActivityForResult(intent, 100);
		activity.overridePendingTransition(R.anim.push_in_anim, R.anim.push_out_anim);
	}
	
	public void startActivityByClass(Activity activity, Class<? extends Activity> cls) {
		activity.startActivity(new Intent(activity, cls));
		activity.overridePendingTransition(R.anim.push_in_anim, R.anim.push_out_anim);
	}

	public void exitApp() {
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}


}
