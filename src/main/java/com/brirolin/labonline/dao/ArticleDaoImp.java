/*
 * Reads and writes rows of the employee_article SQLite table, copying each row to or from a
 * BrirolinArticleEntity column by column. Every method opens its own handle through the DbHelper
 * made in the constructor and stores it in sqlDB. It then runs one statement or query and closes
 * the handle in finally, so no connection stays open between calls. Exceptions raised inside that
 * work are caught and dropped: writes report nothing, and reads return whatever rows were mapped
 * before the failure.
 */
package com.brirolin.labonline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirolin.labonline.common.utils.L;
import com.brirolin.labonline.db.DbHelper;
import com.brirolin.labonline.entity.BrirolinArticleEntity;

import java.util.ArrayList;
import java.util.List;

public class ArticleDaoImp {
	
	private Context context;
	/**
	 * Replaced by a fresh handle from dh at the start of every method, so the database passed to
	 * the constructor is only held until the first call.
	 */
	private SQLiteDatabase sqlDB;
	private DbHelper dh;
	public static final  byte[] _writeLock = new byte[0];  
	
	public ArticleDaoImp(Context context, SQLiteDatabase sqlDB) {
		super();
		this.dh = new DbHelper(context);
		this.context = context;
		this.sqlDB = sqlDB;
	}

	/**
	 * Copies the thirteen entity fields into same-named columns. SQLiteDatabase.insert returns -1
	 * instead of throwing when a row is rejected, and that value is not checked, so the caller
	 * cannot tell whether a row was added.
	 */
	public void insert(BrirolinArticleEntity cae) {

		sqlDB = dh.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("articleid",cae.getArticleid());
			values.put("kind",cae.getKind());
			values.put("author",cae.getAuthor());
			values.put("article",cae.getArticle());
			values.put("type",cae.getType());
			values.put("count",cae.getCount());
			values.put("url",cae.getUrl());
			values.put("pdfurl",cae.getPdfurl());
			values.put("pdf_path",cae.getPdf_path());
			values.put("vedio_path",cae.getVedio_path());
			values.put("articletype",cae.getArticletype());
			values.put("releasetime",cae.getReleasetime());
			values.put("author_source",cae.getAuthor_source());
			sqlDB.insert("employee_article", null, values);

		} catch (Exception e) {

		} finally {
			// Runs after success or a caught exception alike; the next call reopens the database
			// through dh.
			sqlDB.close();
		}

	}
	
	/**
	 * Removes every row whose articleid equals the argument, which is passed as a bound parameter;
	 * when nothing matches, nothing is deleted and nothing is reported.
	 */
	public void delete(String articleid) {

		sqlDB = dh.getWritableDatabase();
		try {

			sqlDB.delete("employee_article", "articleid=?", new String[] { articleid });

		} catch (Exception e) {
		} finally {
			sqlDB.close();
		}

	}
	
	/**
	 * Maps each row of the given kind to a new entity, in cursor order. The list is created before
	 * the query runs, so once the handle opens the result is never null. It is empty when no row
	 * matches, and holds only the rows mapped so far if a column read throws mid-loop.
	 */
	public List<BrirolinArticleEntity> findAll(int kind) {
		sqlDB = dh.getReadableDatabase();
		Cursor cursor = null;
		List<BrirolinArticleEntity> list_article = null;
		try {
			list_article = new ArrayList<BrirolinArticleEntity>();
			// The int is turned into a bind string, so kind 3 is sent as "3".
			cursor = sqlDB.rawQuery("select * from employee_article where kind=?", new String[]{kind+""});
			while (cursor.moveToNext()) {
				L.i("kind", kind+"");
				BrirolinArticleEntity cp = new BrirolinArticleEntity();
				cp.setArticleid(cursor.getString(cursor.getColumnIndex("articleid")));
				cp.setKind(cursor.getInt(cursor.getColumnIndex("kind")));
				cp.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				cp.setArticle(cursor.getString(cursor.getColumnIndex("article")));
				cp.setCount(cursor.getString(cursor.getColumnIndex("count")));
				cp.setType(cursor.getString(cursor.getColumnIndex("type")));
				cp.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				cp.setPdfurl(cursor.getString(cursor.getColumnIndex("pdfurl")));
				cp.setPdf_path(cursor.getString(cursor.getColumnIndex("pdf_path")));
				cp.setVedio_path(cursor.getString(cursor.getColumnIndex("vedio_path")));
				cp.setArticletype(cursor.getString(cursor.getColumnIndex("articletype")));
				cp.setAuthor_source(cursor.getString(cursor.getColumnIndex("author_source")));
				cp.setReleasetime(cursor.getString(cursor.getColumnIndex("releasetime")));
				list_article.add(cp);
			}
		} catch (Exception e) {
		} finally {
			// cursor is still null if rawQuery threw, hence the check before closing it.
			if (cursor != null) {
				cursor.close();
			}
			sqlDB.close();
		}

		return list_article;
	}
	
	/**
	 * Returns a list, not one entity: every row with this articleid, empty when none. The
	 * partial-result and close rules are the same as in findAll.
	 */
	public List<BrirolinArticleEntity> findById(String articleid) {
		sqlDB = dh.getReadableDatabase();
		Cursor cursor = null;
		List<BrirolinArticleEntity> list_article = null;
		try {
			list_article = new ArrayList<BrirolinArticleEntity>();
			cursor = sqlDB.rawQuery("select * from employee_article where articleid=?", new String[]{articleid});
			// The getCount check only skips the loop for an empty result; moveToNext on an empty
			// cursor returns false as well, so the outcome is the same.
			if(cursor!=null && cursor.getCount()>0){
			while (cursor.moveToNext()) {
				BrirolinArticleEntity cp = new BrirolinArticleEntity();
				cp.setArticleid(cursor.getString(cursor.getColumnIndex("articleid")));
				cp.setKind(cursor.getInt(cursor.getColumnIndex("kind")));
				cp.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				cp.setArticle(cursor.getString(cursor.getColumnIndex("article")));
				cp.setCount(cursor.getString(cursor.getColumnIndex("count")));
				cp.setType(cursor.getString(cursor.getColumnIndex("type")));
				cp.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				cp.setPdfurl(cursor.getString(cursor.getColumnIndex("pdfurl")));
				cp.setPdf_path(cursor.getString(cursor.getColumnIndex("pdf_path")));
				cp.setVedio_path(cursor.getString(cursor.getColumnIndex("vedio_path")));
				cp.setArticletype(cursor.getString(cursor.getColumnIndex("articletype")));
				cp.setAuthor_source(cursor.getString(cursor.getColumnIndex("author_source")));
				cp.setReleasetime(cursor.getString(cursor.getColumnIndex("releasetime")));
				list_article.add(cp);
			}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			sqlDB.close();
		}

		return list_article;
	}
}
