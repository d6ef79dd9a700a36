/*
 * Wraps the user table with its own helper: counts by uid or username, an upsert of one user's
 * profile, and a switch of which single row is current. Both writes run two statements in one
 * transaction, so an exception leaves neither applied.
 */
package cn.albevex.women.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.albevex.women.bean.LoginUserInfoBean;

/**
 * 登录过的用户（user 表）
 */
public class LoginUserDao {

	private final DbOpenHelper helper;

	public LoginUserDao(Context context) {
		helper = new DbOpenHelper(context);
	}

	public int countByUid(String uid) {
		// uid is the primary key, so this returns 0 or 1, while a username may appear on several
		// rows.
		return count("uid", uid);
	}

	public int countByUsername(String username) {
		return count("username", username);
	}

	/** 保存用户：没有则插入，有则更新（保留 current） */
	public void saveUser(LoginUserInfoBean user) {
		if (user == null || user.getUid() == null)
			return;
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Creates the row only if it is missing; the UPDATE that follows never touches
			// current.
			db.execSQL("INSERT OR IGNORE INTO user (uid) VALUES (?)", new Object[] { user.getUid() });
			db.execSQL("UPDATE user SET username = ?, hash = ?, bb_type = ?, bb_birthday = ?, cityname = ?, site = ?"
					+ " WHERE uid = ?", new Object[] { user.getUsername(), user.getHash(), user.getBb_type(),
					user.getBb_birthday(), user.getCityname(), user.getSite(), user.getUid() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 标记当前用户：该行 current=1，其余为 0（该行还没有时先占位，之后 saveUser 填入资料） */
	public void markCurrentUser(String uid) {
		if (uid == null)
			return;
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("INSERT OR IGNORE INTO user (uid) VALUES (?)", new Object[] { uid });
			// One statement sets every row, so at most this row ends with current=1.
			db.execSQL("UPDATE user SET current = CASE WHEN uid = ? THEN 1 ELSE 0 END", new Object[] { uid });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private int count(String column, String value) {
		if (value == null)
			return 0;
		// column is written into the SQL text, so only the constant names passed by the two count
		// methods belong here. The value goes in as a bound argument.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM user WHERE " + column + " = ?", new String[] { value });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
