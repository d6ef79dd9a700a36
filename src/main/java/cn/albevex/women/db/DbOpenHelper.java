/*
 * SQLiteOpenHelper calls onCreate once, when women.db is first opened without tables, to build
 * both tables. Each DAO creates its own helper on the same file.
 */
package cn.albevex.women.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库 women.db：user 表（登录过的用户，current=1 为当前用户）和 cache 表。
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	static final String DB_NAME = "women.db";
	static final int DB_VERSION = 1;

	public DbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE user (uid TEXT PRIMARY KEY, username TEXT, hash TEXT, bb_type TEXT,"
				+ " bb_birthday TEXT, cityname TEXT, site TEXT, current INTEGER NOT NULL DEFAULT 0)");
		// key is quoted because KEY is an SQL keyword.
		db.execSQL("CREATE TABLE cache (\"key\" TEXT PRIMARY KEY, value TEXT)");
	}

	/**
	 * Runs only when DB_VERSION is higher than the stored version; as written it leaves the tables
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
