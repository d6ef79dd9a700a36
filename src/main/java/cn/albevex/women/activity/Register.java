/*
 * Reuses Login's form and checks, then hides the register button and the bottom area and puts the
 * activity's title on both the bar and the submit button. url() ignores params and always returns
 * the register address.
 */
package cn.albevex.women.activity;

import android.view.View;
import android.widget.TextView;

import cn.albevex.women.R;
import cn.albevex.women.util.ApiUrls;

import java.util.HashMap;

/**
 * 注册：登录的表单与校验，提交到注册接口；答复是登录的答复，由 Login 处理。
 */
public class Register extends Login {
	@Override
	void init() {
		super.init();
		((TextView) findViewById(R.id.tv_title)).setText(getTitle());
		btn_login.setText(getTitle());
		btn_register.setVisibility(View.GONE);
		findViewById(R.id.login_bottom).setVisibility(View.GONE);
	}

	@Override
	String url(HashMap<String, String> params) {
		return ApiUrls.registerUrl;
	}
}
