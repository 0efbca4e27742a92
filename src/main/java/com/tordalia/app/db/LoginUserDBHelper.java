/*
 * Keeps remembered login names and passwords in a single SQLite table, built on the base helper's
 * schema hooks. Callers must open the helper before calling any method, since every method uses
 * mDb. insertOrUpdateUser keys rows by username and stamps the current time. getAllUsers returns
 * the rows with the newest login first.
 */
package com.tordalia.app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public class LoginUserDBHelper extends AbstractDatabaseHelper {
	public static final int loginuserVersion=100;
	public static final String ROW_ID="_id";
	public static final String ROW_USERNAME="username";
	public static final String ROW_PASSWORD="password";
	public static final String ROW_LOGINTIME="logintime";
	public static final String ROW_ACTIVEUSER="activeuser";
	public static final String TABNAME="loginusertable";
	
	@Override
	protected String[] createDBTables() {
		// NOCASE collation makes the username = ? lookups ignore letter case, so "Bob" and "bob"
		// share one row.
		String sql="create table if not exists "+TABNAME+" ("+ROW_ID+" Integer primary key AUTOINCREMENT, "+ROW_USERNAME+" varchar COLLATE NOCASE,"+ROW_PASSWORD+" varchar,"+ROW_LOGINTIME+" date," +
				ROW_ACTIVEUSER+" Integer)";
		return new String[] {sql};
	}

	@Override
	protected String[] dropDBTables() {
		String sql="Drop table if exists "+TABNAME;
		return new String[] {sql};
	}

	@Override
	protected String getDataBaseName() {
		return "loginuserdb";
	}

	@Override
	protected int getDatabaseVersion() {
		return loginuserVersion;
	}

	@Override
	protected String getTag() {
		return "loginuserDbtag";
	}
	
	/**
	 * 查找所有用户
	 */
	public ArrayList<LoginInfo> getAllUsers() {
		ArrayList<LoginInfo> list=new ArrayList<LoginInfo>();
		Cursor cs=null;
		try {
			// Sorting by logintime descending puts the most recently saved user first. Errors are
			// printed, and the rows read so far are returned.
			cs=mDb.query(TABNAME, new String[]{ROW_USERNAME,ROW_PASSWORD}, null, null, null, null, ROW_LOGINTIME+" desc");
			startManagingCursor(cs);
			while (cs.moveToNext()) {
				String name=cs.getString(cs.getColumnIndex(ROW_USERNAME));
				String password=cs.getString(cs.getColumnIndex(ROW_PASSWORD));
				LoginInfo user=new LoginInfo(name, password);
				list.add(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cs!=null){
				cs.close();
			}
		}
		return list;
	}
	
	/**
	 * 删除用户
	 */
	public void deleteUser(String username){
		// Does nothing if the database has been closed.
		if(!mDb.isOpen()){
			return;
		}
		try {
			mDb.beginTransaction();
			mDb.delete(TABNAME, ROW_USERNAME+"=?" , new String[]{username});
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDb.endTransaction();
	}
	
	/**
	 * 插入或更新用户
	 */
	public void insertOrUpdateUser(LoginInfo info){
		if(info==null){
			return;
		}
		mDb.beginTransaction();
		Cursor cs=null;
		try {
			// The query only checks whether the user exists; the selected _id is never read.
			cs=mDb.query(TABNAME, new String[]{ROW_ID}, ROW_USERNAME+"=?", new String[]{info.getName()}, null, null, null);
			startManagingCursor(cs);
			ContentValues values=new ContentValues();
			values.put(ROW_USERNAME, info.getName());
			values.put(ROW_PASSWORD, info.getPassword());
			// Stored as epoch milliseconds, which is the value getAllUsers orders by.
			values.put(ROW_LOGINTIME, System.currentTimeMillis());
			// Every save resets activeuser to 0.
			values.put(ROW_ACTIVEUSER, 0);
			
			// The update or insert runs in the same transaction as the lookup. An exception skips
			// setTransactionSuccessful, so neither change is kept.
			if(cs.moveToFirst()){
				//存在则更新
				mDb.update(TABNAME, values, ROW_USERNAME+"=?", new String[]{info.getName()});
			}else{
				mDb.insert(TABNAME, null, values);
			}
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cs!=null){
				cs.close();
			}
		}
		mDb.endTransaction();
	}

}
