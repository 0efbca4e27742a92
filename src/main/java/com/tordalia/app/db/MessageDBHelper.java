/*
 * Keeps a per-user message table in SQLite and answers list, delete and unread-count queries over
 * it. The overridden hooks hand AbstractDatabaseHelper the table name, create and drop statements,
 * version and tag, and mDb is the handle the other methods use. Most queries and deletes are
 * scoped to the user id read from MyApplication.getPref() at call time. Writes run inside a
 * transaction that is marked successful only when the statement returns normally. Failures are
 * printed and swallowed, so callers get empty lists or fallback counts instead of exceptions.
 */
package com.tordalia.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.tordalia.app.application.MyApplication;

import java.util.ArrayList;

public class MessageDBHelper extends AbstractDatabaseHelper {
    /**
     * Table name shared by the create and drop statements and by every query and delete below.
     */
    public static final String TABNAME = "messagetable";
    public static final String ROW_ID = "_id";
    public static final String ROW_USER = "user";
    public static final String ROW_ISREAD = "isread";
    public static final String ROW_MSGTYPE = "msgtype";
    public static final String ROW_MSGBODY = "msgbody";
    public static final String ROW_LOCALTIME = "localtime";

    @Override
    protected String[] dropDBTables() {
        // "if exists" keeps the drop from failing when the table was never created.
        return new String[] { "Drop table if exists " + TABNAME };
    }

    @Override
    protected String[] createDBTables() {
        // _id is AUTOINCREMENT, so a later row always gets a larger id, which the "desc" ordering
        // in the list queries relies on. isread and msgtype are Integer columns while the queries
        // bind strings; SQLite applies numeric affinity to the bound text, so "0" matches 0.
        return new String[] { "create table if not exists " + TABNAME + " (" + ROW_ID + " Integer primary key AUTOINCREMENT, " + ROW_USER + " varchar(255)," + ROW_ISREAD + " Integer," + ROW_MSGTYPE + " Integer," + ROW_MSGBODY + " varchar(255)," + ROW_LOCALTIME + " varchar(255))" };
    }

    @Override
    protected int getDatabaseVersion() {
        return 100;
    }

    @Override
    protected String getTag() {
        return "messageDbtag";
    }

    @Override
    protected String getDataBaseName() {
        return "messagedb";
    }

    /**
     * Returns the current user's messages, newest (highest _id) first.
     *
     * @return
     */
    public ArrayList<MessageInfo> getAllMessage() {
        // Starts empty, so a failed query still returns an empty list, never null.
        ArrayList<MessageInfo> resultList = new ArrayList<MessageInfo>();
        Cursor cursor = null;
        try {
            // userId is bound through "?" rather than concatenated, so its value cannot change the
            // SQL.
            cursor = mDb.query(TABNAME, null, " " + ROW_USER + "=?", new String[] { MyApplication.getPref().userId }, null, null, ROW_ID + " desc");
            startManagingCursor(cursor);
            // Adds one MessageInfo per matching row, so the list size equals the row count.
            while (cursor.moveToNext()) {
                MessageInfo info = new MessageInfo();
                resultList.add(info);
            }
        } catch (Exception e) {
            // Swallowing the exception means the caller receives whatever rows were collected
            // before the failure.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * Same as getAllMessage but narrowed to one msgtype; for example msgType "5" matches rows
     * stored with 5.
     */
    public ArrayList<MessageInfo> getTypeMessage(String msgType) {
        ArrayList<MessageInfo> resultList = new ArrayList<MessageInfo>();
        Cursor cursor = null;
        try {
            cursor = mDb.query(TABNAME, null, " " + ROW_USER + "=? and " + ROW_MSGTYPE + "=?", new String[] { MyApplication.getPref().userId, msgType }, null, null, ROW_ID + " desc");
            startManagingCursor(cursor);
            while (cursor.moveToNext()) {
                MessageInfo info = new MessageInfo();
                resultList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }

    /**
     * Deletes by _id alone, without the user filter, and does nothing when the database is closed.
     */
    public void deleteMsg(String id) {
        if (!mDb.isOpen()) {
            return;
        }
        try {
            mDb.beginTransaction();

            mDb.delete(TABNAME, " " + ROW_ID + "=?", new String[] { id });
            // Reached only if delete did not throw; otherwise endTransaction rolls the delete
            // back.
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDb.endTransaction();
    }

    /**
     * Removes only the current user's rows; other users' messages stay.
     */
    public void deleteAll() {
        if (!mDb.isOpen()) {
            return;
        }
        mDb.beginTransaction();
        try {
            mDb.delete(TABNAME, " " + ROW_USER + "=?", new String[] { MyApplication.getPref().userId });
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDb.endTransaction();
    }

    public void deleteMsgType(String msgType) {
        if (!mDb.isOpen()) {
            return;
        }
        mDb.beginTransaction();
        try {
            mDb.delete(TABNAME, " " + ROW_USER + "=? and " + ROW_MSGTYPE + "=?", new String[] { MyApplication.getPref().userId, msgType });
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDb.endTransaction();
    }

    public void insert(MessageInfo item) {
        if (item == null) {
            return;
        }
        mDb.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            long index = mDb.insert(TABNAME, null, values);
            mDb.setTransactionSuccessful();
            // index is the new row id, or -1 when SQLiteDatabase.insert fails.
            Log.e("MessageService", "dbhelp insert---" + index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDb.endTransaction();
    }

    public void updateRead(MessageInfo item, int pkIsRead) {
        if (item == null) {
            return;
        }
        mDb.beginTransaction();
        try {
            new ContentValues().put(ROW_ISREAD, Integer.valueOf(pkIsRead));
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDb.endTransaction();
    }

    /**
     * Returns the number of unread rows (isread 0) for the current user, or -1 when there is no
     * user id, nothing is unread, or the query fails. For example, 3 unread rows of type 5 and 2
     * of type 27 give 3.
     */
    public int queryHasUnread() {
        if (TextUtils.isEmpty(MyApplication.getPref().userId)) {
            return -1;
        }
        Cursor cursor = null;
        try {
            // unread messages of the current user, excluding message type 27
            cursor = mDb.query(TABNAME, null, " " + ROW_ISREAD + "=? and " + ROW_USER + "=? and msgtype!=?", new String[] { "0", MyApplication.getPref().userId, "27" }, null, null, null);
            // A count of 0 falls through to -1, so "none unread" and "error" look the same to
            // callers.
            if (cursor.getCount() > 0) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Unlike queryHasUnread, this returns 0 for a missing user id, no matches or a failure.
     */
    public int queryUnread(String msgType) {
        if (TextUtils.isEmpty(MyApplication.getPref().userId)) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = mDb.query(TABNAME, null, " " + ROW_ISREAD + "=? and " + ROW_USER + "=? and msgtype=?", new String[] { "0", MyApplication.getPref().userId, msgType }, null, null, null);
            // The finally block still closes the cursor after getCount is evaluated and before the
            // value reaches the caller.
            return cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
