/*
 * Opens the app's SQLite database through SQLiteOpenHelper and defines its schema, either under
 * the DbConstants name or at a given file path. onCreate builds two tables in one transaction.
 * onUpgrade drops both tables and calls onCreate, so any version change discards their rows.
 */
package com.brirolin.labonline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirolin.labonline.common.constants.BuildConfig;
import com.brirolin.labonline.common.constants.DbConstants;
import com.brirolin.labonline.common.utils.L;

import java.io.File;
import java.io.IOException;

public class DbHelper extends SQLiteOpenHelper{
	private final static String TAG = "DbHelper";

	public DbHelper(Context context){
		super(context,DbConstants.DB_NAME,null,DbConstants.DB_VERSION);
	}
	
	/**
	 * Passes the full path to the helper, then makes sure the BuildConfig.DATABASE_PATH directory
	 * and the file both exist. A failed createNewFile is only printed, and the constructor still
	 * returns normally.
	 */
	public DbHelper(Context context, String DATABASE_FILENAME) {
		super(context, DATABASE_FILENAME, null, DbConstants.DB_VERSION);
		File file = new File(BuildConfig.DATABASE_PATH);
		File filedb = new File(DATABASE_FILENAME);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (!filedb.exists()) {
			try {
				filedb.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		L.i(TAG, "sqlit-----------------创建数据库");
		db.beginTransaction();
		try {
			db.execSQL(DbConstants.CREATE_EMPLOYEEARTICLE_TABLE_SQL.toString());
			db.execSQL(DbConstants.CREATE_EMPLOYEECLASSIFY_TABLE_SQL.toString());
			// This is reached only after both statements ran. If either throws, endTransaction
			// rolls back, so no half-built schema is left.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		L.i(TAG, "sqlit-----------------删除数据表");
		db.execSQL("DROP TABLE IF EXISTS employee_article");
		db.execSQL("DROP TABLE IF EXISTS employee_classify");
		onCreate(db);
	}

}
