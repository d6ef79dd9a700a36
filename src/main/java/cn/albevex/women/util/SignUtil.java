/*
 * Builds the token the API expects: sign hashes the sorted parameters that are not null, and
 * signUrl appends those parameters and the token to a URL.
 */
package cn.albevex.women.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：token = 参数按键排序后 "k=v" 以 "&" 连接的 MD5（小写十六进制）。
 * 值为 null 的参数不发送（AQuery 也会丢弃它），所以也不参与签名。
 */
public class SignUtil {

	/** 参数的签名 */
	public static String sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap copy orders the keys, so {b=2, a=1, c=null} becomes "a=1&b=2" before
		// hashing, and the caller's map is left untouched.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getValue() == null)
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking gives two hex digits per byte, which is 32 digits for the 16 bytes of
				// MD5.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** url?k=v&...&token=签名（UTF-8 URL 编码） */
	public static String signUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url).append('?');
		try {
			for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
				if (e.getValue() == null)
					continue;
				// Keys and values are URL-encoded here, but sign hashes the raw values, so the
				// token matches the unencoded pairs.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		// Every pair ends in '&', so token follows directly; with no pairs the result is
		// url?token=...
		return sb.append("token=").append(sign(params)).toString();
	}
}
