/*
 * Reads and rewrites one user row by uid through its own DbOpenHelper. The current flag is neither
 * read nor written here, so LoginUserDao keeps control of it.
 */
package cn.albevex.women.db;

import android.content.Context;
import android.database.Cursor;

import cn.albevex.women.bean.LoginUserInfoBean;

/**
 * 读取、更新 user 表中的用户资料
 */
public class UserDbHelper {

	private final DbOpenHelper helper;

	public UserDbHelper(Context context) {
		helper = new DbOpenHelper(context);
	}

	/** 按 uid 取用户，没有时为 null */
	public LoginUserInfoBean getUser(String uid) {
		if (uid == null)
			return null;
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT uid, username, hash, bb_type, bb_birthday, cityname, site FROM user WHERE uid = ?",
				new String[] { uid });
		try {
			if (!cursor.moveToFirst())
				return null;
			LoginUserInfoBean user = new LoginUserInfoBean();
			// Indexes 0 to 6 follow the order of the SELECT list, so a column added to the query
			// must be read at its own position.
			user.setUid(cursor.getString(0));
			user.setUsername(cursor.getString(1));
			user.setHash(cursor.getString(2));
			user.setBb_type(cursor.getString(3));
			user.setBb_birthday(cursor.getString(4));
			user.setCityname(cursor.getString(5));
			user.setSite(cursor.getString(6));
			return user;
		} finally {
			cursor.close();
		}
	}

	/** 更新用户资料（按 uid） */
	public void updateUser(LoginUserInfoBean user) {
		// An UPDATE with no matching uid changes nothing and reports nothing; rows are created by
		// LoginUserDao.saveUser.
		helper.getWritableDatabase().execSQL(
				"UPDATE user SET username = ?, hash = ?, bb_type = ?, bb_birthday = ?, cityname = ?, site = ? WHERE uid = ?",
				new Object[] { user.getUsername(), user.getHash(), user.getBb_type(), user.getBb_birthday(),
						user.getCityname(), user.getSite(), user.getUid() });
	}
}
