/*
 * Wraps SQLiteOpenHelper so that subclasses supply only a name, version, tag and create/drop SQL.
 * open builds the inner helper and asks for a writable database. That call runs onCreate on first
 * use, or onUpgrade when the version rises. onUpgrade drops every table and then recreates them,
 * so stored rows are lost. mDb stays null until open is called.
 */
package com.tordalia.app.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

public abstract class AbstractDatabaseHelper {

	protected Activity activity = null;
	protected SQLiteDatabase mDb = null;
	protected CreateDBHelper mDbHelper = null;

	public void open(Activity activity) {
		Log.i(getTag(), "Open database '" + getDataBaseName() + "' with Activiy");
		this.activity = activity;
		mDbHelper = new CreateDBHelper(activity);
		mDb = mDbHelper.getWritableDatabase();
	}

	public void open(Context context) {
		Log.i(getTag(), "Open database '" + getDataBaseName() + "' with Context");
		mDbHelper = new CreateDBHelper(context);
		mDb = mDbHelper.getWritableDatabase();
	}

	/**
	 * Cursor management is handed to the activity only below Honeycomb; on newer versions callers
	 * close cursors themselves.
	 */
	@SuppressWarnings("deprecation")
	protected void startManagingCursor(Cursor cursor) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			activity.startManagingCursor(cursor);
		}
	}

	public void close() {
		// A helper that was never opened leaves mDbHelper null, which makes close a no-op.
		if (mDbHelper != null) {
			Log.i(getTag(), "Close database '" + getDataBaseName() + "'");
			mDbHelper.close();
			mDb.close();
		}
	}

	protected abstract String getTag();

	protected abstract String getDataBaseName();

	protected abstract int getDatabaseVersion();

	protected abstract String[] createDBTables();

	protected abstract String[] dropDBTables();

	private class CreateDBHelper extends SQLiteOpenHelper {

		public CreateDBHelper(Context context) {
			super(context, getDataBaseName(), null, getDatabaseVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.w(getTag(), "Create database '" + getDataBaseName() + ", version:" + getDatabaseVersion());
			executeBatch(createDBTables(), db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(getTag(), "Upgrading database '" + getDataBaseName() + "' from version " + oldVersion + " to " + newVersion);
			executeBatch(dropDBTables(), db);
			onCreate(db);
		}

		/**
		 * All statements run in one transaction, and a null batch is skipped. If any statement
		 * throws, the error is logged; without setTransactionSuccessful, endTransaction rolls back
		 * the whole batch.
		 */
		private void executeBatch(String[] sqlBatch, SQLiteDatabase db) {
			if (sqlBatch == null)
				return;
			db.beginTransaction();
			try {
				for (String sql : sqlBatch)
					db.execSQL(sql);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(getTag(), e.getMessage(), e);
			} finally {
				db.endTransaction();
			}
		}
	}
}
