/*
 * Stateless singleton that runs updates on file_info through the shared DataBaseOpenHelper.
 */
package com.tordalia.roadlens.util.download;

import android.content.ContentValues;

import com.tordalia.roadlens.manager.DataBaseOpenHelper;

/**
 * Download records of the device's files, in DataBaseOpenHelper's file_info table.
 */
public class FileInfoDao {

    private static final FileInfoDao INSTANCE = new FileInfoDao();

    private FileInfoDao() {
    }

    public static FileInfoDao getInstance() {
        return INSTANCE;
    }

    /**
     * Moves the device's files of one type from state fromState to state toState.
     */
    public int updateStateByTypeAndDeviceId(int type, int fromState, int toState, String deviceId) {
        ContentValues values = new ContentValues();
        values.put("state", toState);
        // Returns the number of rows changed, with each placeholder bound as a string. For
        // example, type 1, fromState 0, toState 2 moves that device's type-1 rows at state 0 to
        // state 2 and leaves rows at other states alone. DataBaseOpenHelper.createInstance must
        // have run first.
        return DataBaseOpenHelper.getInstance().getWritableDatabase().update(DataBaseOpenHelper.TABLE_FILE_INFO, values,
                "type = ? AND state = ? AND device_id = ?",
                new String[] { String.valueOf(type), String.valueOf(fromState), deviceId });
    }
}
