/*
 * Stores and looks up rows of the employee_classify SQLite table, copying them to and from
 * BrirolinClassifyEntity. Each method opens a handle from the DbHelper field, runs one statement
 * or query, and closes the handle in finally, so calls need no particular order. findAllLevelOne
 * and findAllLevelTwo run the same query on higherupcode, with a fixed value and a caller's value
 * respectively. Exceptions raised inside each method are caught and dropped.
 */
package com.brirolin.labonline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirolin.labonline.db.DbHelper;
import com.brirolin.labonline.entity.BrirolinClassifyEntity;

import java.util.ArrayList;
import java.util.List;

public class ClassifyDaoImp {
	
	private Context context;
	private SQLiteDatabase sqlDB;
	private DbHelper dh;
	

	public ClassifyDaoImp(Context context) {
		super();
		this.context = context;
		this.dh = new DbHelper(context);
	}
	/**
	 * Leaves dh null, so after this constructor every method throws NullPointerException at its
	 * first dh call, which sits outside the try block.
	 */
	public ClassifyDaoImp() {
		super();
	}

	/**
	 * Writes five entity fields as one row; a rejected insert returns -1, which is not checked.
	 */
	public void insert(BrirolinClassifyEntity cpe) {

		sqlDB = dh.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("classifyid", cpe.getClassifyid());
			values.put("classifycode", cpe.getClassifycode());
			values.put("classifyname", cpe.getClassifyname());
			values.put("higherupcode", cpe.getHigherupcode());
			values.put("isendnode", cpe.getIsendnode());

			sqlDB.insert("employee_classify", null, values);

		} catch (Exception e) {
		} finally {
			sqlDB.close();
		}

	}

	/**
	 * Inserts every entity through one open handle and one close, without a transaction, so each
	 * row is committed on its own. A rejected row does not stop the loop, because insert returns
	 * -1 rather than throwing. A null element throws, which ends the loop and keeps the rows
	 * already written. An empty list only opens and closes the database.
	 */
	public void insertList(List<BrirolinClassifyEntity> list_product) {
		sqlDB = dh.getWritableDatabase();
		try {
			for (int i = 0; i < list_product.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("classifyid", list_product.get(i).getClassifyid());
				values.put("classifycode", list_product.get(i).getClassifycode());
				values.put("classifyname", list_product.get(i).getClassifyname());
				values.put("higherupcode", list_product.get(i).getHigherupcode());
				values.put("isendnode", list_product.get(i).getIsendnode());

				sqlDB.insert("employee_classify", null, values);
			}

		} catch (Exception e) {
		} finally {
			sqlDB.close();
		}
	}

	public void delete(String classifyid) {

		sqlDB = dh.getWritableDatabase();
		try {

			sqlDB.delete("employee_classify", "classifyid=?", new String[] { classifyid });

		} catch (Exception e) {
		} finally {
			sqlDB.close();
		}

	}
	
	/**
	 * A null where clause makes delete remove every row in the table.
	 */
	public void deleteAll() {

		sqlDB = dh.getWritableDatabase();
		try {

			sqlDB.delete("employee_classify", null, null);

		} catch (Exception e) {
		} finally {
			sqlDB.close();
		}

	}

	/**
	 * Binds a fixed value to higherupcode, so the result matches findAllLevelTwo called with that
	 * value. Rows whose higherupcode is SQL NULL never match, since an equality comparison with
	 * NULL is not true.
	 */
	public List<BrirolinClassifyEntity> findAllLevelOne() {
		sqlDB = dh.getReadableDatabase();
		Cursor cursor = null;
		List<BrirolinClassifyEntity> list_product = null;
		try {
			list_product = new ArrayList<BrirolinClassifyEntity>();
			cursor = sqlDB.rawQuery("select * from employee_classify where higherupcode=?", new String[]{""});
			while (cursor.moveToNext()) {
				BrirolinClassifyEntity cpe = new BrirolinClassifyEntity();
				cpe.setClassifyid(cursor.getString(cursor.getColumnIndex("classifyid")));
				cpe.setClassifycode(cursor.getString(cursor.getColumnIndex("classifycode")));
				cpe.setClassifyname(cursor.getString(cursor.getColumnIndex("classifyname")));
				cpe.setHigherupcode(cursor.getString(cursor.getColumnIndex("higherupcode")));
				cpe.setIsendnode(cursor.getString(cursor.getColumnIndex("isendnode")));

				list_product.add(cpe);
			}
		} catch (Exception e) {
		} finally {
			// Only cursor.close() belongs to the if; the sqlDB.close() below it runs on every path
			// despite its indentation.
			if (cursor != null)
				cursor.close();
			    sqlDB.close();
		}

		return list_product;
	}
	
	/**
	 * Returns every row whose higherupcode equals the argument, in cursor order. The list is empty
	 * when none match, and holds the rows mapped so far if a read throws.
	 */
	public List<BrirolinClassifyEntity> findAllLevelTwo(String higherupcode) {
		sqlDB = dh.getReadableDatabase();
		Cursor cursor = null;
		List<BrirolinClassifyEntity> list_product = null;
		try {
			list_product = new ArrayList<BrirolinClassifyEntity>();
			cursor = sqlDB.rawQuery("select * from employee_classify where higherupcode=?", new String[]{higherupcode});
			while (cursor.moveToNext()) {
				BrirolinClassifyEntity cpe = new BrirolinClassifyEntity();
				cpe.setClassifyid(cursor.getString(cursor.getColumnIndex("classifyid")));
				cpe.setClassifycode(cursor.getString(cursor.getColumnIndex("classifycode")));
				cpe.setClassifyname(cursor.getString(cursor.getColumnIndex("classifyname")));
				cpe.setHigherupcode(cursor.getString(cursor.getColumnIndex("higherupcode")));
				cpe.setIsendnode(cursor.getString(cursor.getColumnIndex("isendnode")));

				list_product.add(cpe);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			    sqlDB.close();
		}

		return list_product;
	}
	
	/**
	 * Returns the first matching row when several match, or null when none matches.
	 */
	public BrirolinClassifyEntity findByclassifyid(String classifyid) {
		sqlDB = dh.getReadableDatabase();
		Cursor cursor = null;
		List<BrirolinClassifyEntity> list_product = null;
		try {
			list_product = new ArrayList<BrirolinClassifyEntity>();
			// Every matching row is mapped, even though only the first is returned.
			cursor = sqlDB.rawQuery("select * from employee_classify where classifyid=?", new String[]{classifyid});
			while (cursor.moveToNext()) {
				BrirolinClassifyEntity cpe = new BrirolinClassifyEntity();
				cpe.setClassifyid(cursor.getString(cursor.getColumnIndex("classifyid")));
				cpe.setClassifycode(cursor.getString(cursor.getColumnIndex("classifycode")));
				cpe.setClassifyname(cursor.getString(cursor.getColumnIndex("classifyname")));
				cpe.setHigherupcode(cursor.getString(cursor.getColumnIndex("higherupcode")));
				cpe.setIsendnode(cursor.getString(cursor.getColumnIndex("isendnode")));

				list_product.add(cpe);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			    sqlDB.close();
		}

		// If an exception occurs before the first row is added, the list is empty and this returns
		// null, exactly as when no row matches.
		return list_product.isEmpty() ? null : list_product.get(0);
	}
}
