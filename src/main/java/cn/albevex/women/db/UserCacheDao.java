/*
 * Deletes every row of the cache table through a database helper built from the given context.
 */
package cn.albevex.women.db;

import android.content.Context;

/**
 * 用户缓存（cache 表）
 */
public class UserCacheDao {

	private final DbOpenHelper helper;

	public UserCacheDao(Context context) {
		helper = new DbOpenHelper(context);
	}

	/** 清空缓存 */
	public void clear() {
		// Empties the table's rows without dropping the table itself.
		helper.getWritableDatabase().execSQL("DELETE FROM cache");
	}
}
