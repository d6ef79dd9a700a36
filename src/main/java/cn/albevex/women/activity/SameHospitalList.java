/*
 * Lists threads using the hospital_fid extra as fid. It URL-decodes the title from super.title()
 * as UTF-8, so a "+" becomes a space. When the extra is absent, the fixed name passes through
 * unchanged.
 */
package cn.albevex.women.activity;

import cn.albevex.women.fragment.CircleFragment;
import cn.albevex.women.util.ApiUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * A hospital circle's threads (hospital_fid); titled with the hospital, which arrives URL-encoded.
 */
public class SameHospitalList extends PlainScreen {
	public SameHospitalList() {
		super("hospital", "同院圈");
	}

	@Override
	CircleFragment list() {
		return CircleFragment.of(ApiUrls.hospitalThreadListUrl, title(), "fid", getIntent().getStringExtra("hospital_fid"));
	}

	@Override
	String title() {
		try {
			return URLDecoder.decode(super.title(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			return name;
		}
	}
}
