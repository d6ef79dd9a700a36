package cn.albevex.women.activity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * A hospital circle's threads; titled with the hospital, which arrives URL-encoded.
 */
public class SameHospitalList extends PlainScreen {
	public SameHospitalList() {
		super("hospital", "同院圈");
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
