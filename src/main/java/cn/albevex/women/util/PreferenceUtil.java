/*
 * Wraps two private SharedPreferences files, "user" and "local", behind static string getters and
 * setters. Every read and write goes through read and write, which turn a missing or null value
 * into "", so callers get "" rather than null from here. Setters take a flat array of alternating
 * keys and values, and the bean and count helpers only build such an array. Several methods are
 * plain aliases of the user or local getters and setters and behave the same way.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.albevex.women.bean.LoginUserInfoBean;
import cn.albevex.women.bean.UserIndexInfoBean;

/**
 * 两个存储：用户存储 "user"（已登录用户的值）和本地存储 "local"（通用、游客的值）。
 * 没有的值读作 ""；uid 不为 "" 即已登录。
 */
public class PreferenceUtil {

	/**
	 * These are the preference file names; renaming either one points reads at a different file,
	 * so values saved earlier are no longer found.
	 */
	static final String USER = "user";
	static final String LOCAL = "local";

	/** 读用户存储 */
	public static String getUserValue(Context ctx, String key) {
		return read(ctx, USER, key);
	}

	public static String getString(Context ctx, String key) {
		return getUserValue(ctx, key);
	}

	/** 写用户存储，参数为 {k1,v1,k2,v2,...} */
	public static void saveUserValues(Context ctx, String[] keyValuePairs) {
		write(ctx, USER, keyValuePairs);
	}

	public static void putUserValue(Context ctx, String[] keyValuePairs) {
		saveUserValues(ctx, keyValuePairs);
	}

	public static void putStrings(Context ctx, String[] keyValuePairs) {
		saveUserValues(ctx, keyValuePairs);
	}

	public static void saveKeyValue(Context ctx, String[] keyValuePairs) {
		saveUserValues(ctx, keyValuePairs);
	}

	/** 保存登录用户的信息 */
	public static void saveLoginUser(Context ctx, LoginUserInfoBean user) {
		saveUserValues(ctx, new String[] { "uid", user.getUid(), "username", user.getUsername(),
				"hash", user.getHash(), "bb_type", user.getBb_type(), "bb_birthday", user.getBb_birthday(),
				"cityname", user.getCityname(), "site", user.getSite() });
	}

	/** 保存用户主页计数 */
	public static void saveUserIndex(Context ctx, UserIndexInfoBean index) {
		saveUserValues(ctx, new String[] { "icon", index.getIcon(), "threads", index.getThreads(),
				"following", index.getFollowing(), "follower", index.getFollower() });
	}

	/** 保存消息数 {私信, 动态, 通知}，存为 pmnum, newsnum, noticenum */
	public static void saveNoticeCounts(Context ctx, String[] counts) {
		// counts must have at least three elements: index 0 goes to pmnum, 1 to newsnum and 2 to
		// noticenum.
		saveUserValues(ctx, new String[] { "pmnum", counts[0], "newsnum", counts[1], "noticenum", counts[2] });
	}

	/** 读本地存储 */
	public static String getLocalValue(Context ctx, String key) {
		return read(ctx, LOCAL, key);
	}

	public static String getGuestValue(Context ctx, String key) {
		return getLocalValue(ctx, key);
	}

	public static String getValue(Context ctx, String key) {
		return getLocalValue(ctx, key);
	}

	/** 写本地存储，参数为 {k1,v1,k2,v2,...} */
	public static void saveLocalValues(Context ctx, String[] keyValuePairs) {
		write(ctx, LOCAL, keyValuePairs);
	}

	public static void saveGuestValues(Context ctx, String[] keyValuePairs) {
		saveLocalValues(ctx, keyValuePairs);
	}

	public static void putValue(Context ctx, String[] keyValuePairs) {
		saveLocalValues(ctx, keyValuePairs);
	}

	public static void save(Context ctx, String[] keyValuePairs) {
		saveLocalValues(ctx, keyValuePairs);
	}

	private static String read(Context ctx, String store, String key) {
		// The default "" covers a missing key, and the null check keeps the "" rule even if
		// getString yields null.
		String value = ctx.getSharedPreferences(store, Context.MODE_PRIVATE).getString(key, "");
		return value == null ? "" : value;
	}

	private static void write(Context ctx, String store, String[] keyValuePairs) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(store, Context.MODE_PRIVATE).edit();
		// Pairs are read only while a value exists for the key, so {"a","1","b"} writes only a=1
		// and ignores the unpaired trailing key.
		for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
			String value = keyValuePairs[i + 1];
			editor.putString(keyValuePairs[i], value == null ? "" : value);
		}
		// commit writes synchronously, so a read right after this call sees the new values.
		editor.commit();
	}
}
