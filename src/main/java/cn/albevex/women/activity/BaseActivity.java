/*
 * Registers each activity with ActivityCollector when it is created and removes it when it is
 * destroyed, so the collector's list matches the activities that are alive.
 */
package cn.albevex.women.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.albevex.women.util.ActivityCollector;

/**
 * Base of every activity: keeps ActivityCollector's list of open activities.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The activity is removed before the framework's own teardown runs.
		ActivityCollector.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
