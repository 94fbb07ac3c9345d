/*
 * Keeps one process-wide database access object, built lazily with double-checked locking on a
 * volatile field. The first getInstance overload called decides which constructor runs. The
 * one-argument form opens writable and readable connections through DbHelper. The two-argument
 * form opens a file under BuildConfig.DATABASE_PATH directly. Later calls return that same object
 * whatever arguments they pass, so only the connections of the first-chosen form are non-null.
 */
package com.brirolin.labonline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.utils.L;

import java.io.File;

public class SqliteUtils {

	private final static String TAG = "SqliteUtils";
	private DbHelper dbHelper;
	private static volatile SqliteUtils instance;
	private SQLiteDatabase wDb;// 通过读写方式连接数据库
	private SQLiteDatabase rDb;// 仅以读的方式连接数据库
	private SQLiteDatabase openDatabase;

	private SqliteUtils(Context context) {

		L.i(TAG, "sqlit-----------------打开或创建数据库");

		dbHelper = new DbHelper(context);
		// Opening through the helper runs DbHelper.onCreate or onUpgrade when the stored version
		// calls for it.
		wDb = dbHelper.getWritableDatabase();
		rDb = dbHelper.getReadableDatabase();

	}

	private SqliteUtils(Context context, Boolean isOpenDb) {

		L.i(TAG, "sqlit-----------------打开或创建数据库");

		dbHelper = new DbHelper(context,
				new StringBuilder(BuildConfig.DATABASE_PATH).append(File.separator)
						.append("labonline.db").toString());
		// This connection is opened directly rather than through dbHelper, so DbHelper.onCreate
		// and onUpgrade are not run for it.
		openDatabase = SQLiteDatabase.openOrCreateDatabase(
				new StringBuilder(BuildConfig.DATABASE_PATH).append(File.separator).append("labonline.db").toString(), null);

	}

	public static SqliteUtils getInstance(Context context) {
		if (instance == null) {
			synchronized (SqliteUtils.class) {
				if (instance == null) {
					instance = new SqliteUtils(context);
				}
			}
		}
		return instance;
	}

	public static SqliteUtils getInstance(Context context, Boolean isOpenDb) {
		if (instance == null) {
			synchronized (SqliteUtils.class) {
				if (instance == null) {
					instance = new SqliteUtils(context, isOpenDb);
				}
			}
		}
		return instance;
	}

	/**
	 * 通过读写方式连接数据库
	 */
	public SQLiteDatabase getWDb() {
		L.i(TAG, "sqlit-----------------通过读写方式连接数据库");
		return wDb;
	}

	/**
	 * 仅以读的方式连接数据库
	 */
	public SQLiteDatabase getRDb() {
		L.i(TAG, "sqlit-----------------仅以读的方式连接数据库");
		return rDb;
	}

	public SQLiteDatabase getOpenDB() {
		L.i(TAG, "sqlit-----------------openOrCreateDatabase");
		File file = new File(BuildConfig.DATABASE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		return openDatabase;
	}
}
