/*
 * Shows the messages layout for users who are not logged in; it holds no state beyond the inflated
 * view and adds nothing to the lifecycle.
 */
package cn.albevex.women.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.women.R;

public class NewsNoLoadFragment extends Fragment{
	View rootView;
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.news_noload, null);
		Log.i("msg", "News--Yes");
		return rootView;
	}
	
}
