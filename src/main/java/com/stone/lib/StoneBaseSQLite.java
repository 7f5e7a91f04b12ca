/*
 * Keeps a local SQLite database file at StoneConstants.STATIC_DATA_PATH, seeding it from a bundled
 * asset of the same name and replacing it whenever the version saved in shared preferences is
 * below DATABASE_VERSION. The one-argument constructor must run first: it loads the preferences,
 * creates the data and image directories, and copies the file if needed. The smart-notify and
 * upload-photo methods each open their own connection by path, work inside a transaction, and
 * close it in finally. The photos methods instead use the helper's managed connection from
 * getWritableDatabase, which stays open until close(). selectSmartNotify and selectUploadPhotos
 * return rows as string-valued maps built by getArrayListFromCursor.
 */
package com.stone.lib;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.stone.lib2.StoneConstants;

/**
 * An SQLiteOpenHelper whose schema comes from a copied asset file rather than from SQL run in
 * onCreate.
 */
public class StoneBaseSQLite extends SQLiteOpenHelper {
    private static final String TAG = "StoneBaseSQLite";
    /**
     * Compared with the version stored in preferences and also handed to SQLiteOpenHelper. Raising
     * it makes the next construction delete and re-copy the file.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Static, so every construction overwrites it with the stored value. The value is 0 when
     * nothing has been stored yet, which makes a first launch count as out of date.
     */
    private static int DATABASE_VERSION_OLD = 1;
    /**
     * Full path opened by every path-based method. It is built from the same directory and name
     * that CreateAppFile checks and copyDataBase writes, so all three refer to one file.
     */
    private static String mDataBasePath = StoneConstants.STATIC_DATA_PATH + "lemeleme.db3";
    private Context mContext;
    private SharedPreferences m_sharedPreferences = null;
    /**
     * Read-only connection opened lazily by openDataBase and released in close(). None of the
     * table methods read through it.
     */
    private SQLiteDatabase mSQLiteDatabasePublic = null;

    /**
     * Only the superclass is set up here. mContext and the preferences stay null, so CreateAppFile
     * and copyDataBase need the one-argument constructor.
     */
    public StoneBaseSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public StoneBaseSQLite(Context context) {
        // DATABASE_VERSION goes to the helper, so the first getWritableDatabase call compares it
        // with the helper's own stored version and may run onUpgrade.
        this(context, "lemeleme.db3", null, DATABASE_VERSION);
        mContext = context;
        m_sharedPreferences = mContext.getSharedPreferences("QuareFen", Context.MODE_PRIVATE);
        // Example: on a first run no key exists and 0 is read. Since 2 > 0, CreateAppFile deletes
        // any existing file and copies the asset again.
        DATABASE_VERSION_OLD = m_sharedPreferences.getInt("DATABASE_VERSION", 0);
        // Must come after the preferences are loaded, because CreateAppFile compares versions and
        // writes the new one back.
        CreateAppFile();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing is created here; the tables already exist in the copied asset file.
        Log.e(TAG, "onCreate a database");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: the helper's stored version is 1 and the new version is 2, so the file at the
        // data path is deleted and rewritten from the asset.
        if (newVersion > oldVersion) {
            Log.e(TAG, "onCreate a database");
            File fileDataBase = new File(StoneConstants.STATIC_DATA_PATH + "lemeleme.db3");
            if (fileDataBase.exists())
                fileDataBase.delete();
            copyDataBase(StoneConstants.STATIC_DATA_PATH, "lemeleme.db3");
        }
    }

    /**
     * Prepares the directories and makes sure a usable database file exists, replacing it when the
     * schema version has risen.
     */
    private void CreateAppFile() {
        try {
            File fileDir1 = new File(StoneConstants.STATIC_DATA_PATH);
            File fileDir2 = new File(StoneConstants.STATIC_IMAGE_PATH);
            File fileDir3 = new File(StoneConstants.STATIC_DATA_PATH + "lemeleme.db3");
            if (!fileDir1.exists()) fileDir1.mkdirs();
            boolean boolState = true;
            // Stays true when the image directory already exists. If creating it fails, the
            // database copy below is skipped.
            if (!fileDir2.exists()) boolState = fileDir2.mkdirs();
            // After the delete, the new version is committed synchronously, so the next launch
            // finds 2 and keeps the file.
            if (DATABASE_VERSION > DATABASE_VERSION_OLD) {
                if (fileDir3.exists()) fileDir3.delete();
                m_sharedPreferences.edit().putInt("DATABASE_VERSION", DATABASE_VERSION).commit();
            }
            // The || short-circuits, so checkDataBase only runs when the file exists. A copy
            // happens if the file is missing, or present but not openable as SQLite.
            if (boolState && ((!fileDir3.exists()) || (!checkDataBase()))) {
                copyDataBase(StoneConstants.STATIC_DATA_PATH, "lemeleme.db3");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the asset named strDataBaseName into strDataBasePath + strDataBaseName in 1024-byte
     * chunks, overwriting any existing file. It returns true only when every chunk was written;
     * the callers shown ignore the result.
     */
    private boolean copyDataBase(String strDataBasePath, String strDataBaseName) {
        boolean boolState = false;
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = mContext.getAssets().open(strDataBaseName);
            myOutput = new FileOutputStream(strDataBasePath + strDataBaseName);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
            boolState = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes the streams when an exception stopped the try block before its own close
                // calls.
                if (myOutput != null) myOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (myInput != null) myInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return boolState;
    }

    /**
     * Succeeds only if the file at mDataBasePath opens read-write as SQLite. The handle is closed
     * at once. On SQLiteException the error is logged and false is returned.
     */
    public boolean checkDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            checkDB = SQLiteDatabase.openDatabase(mDataBasePath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            Log.e("DataBaseHelper", e.getMessage());
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null ? true : false;
    }

    /**
     * Synchronized with close() so the two cannot interleave. It reuses the open connection,
     * reopens it if it was closed, and lets SQLException propagate if opening fails.
     */
    public synchronized void openDataBase() throws SQLException {
        if (mSQLiteDatabasePublic == null || !mSQLiteDatabasePublic.isOpen())
            mSQLiteDatabasePublic = SQLiteDatabase.openDatabase(mDataBasePath, null,
                    SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Releases both the read-only connection and any connection the helper opened through
     * getWritableDatabase.
     */
    public synchronized void close() {
        if (mSQLiteDatabasePublic != null)
            mSQLiteDatabasePublic.close();
        super.close();
    }

    /**
     * Replaces every row of table_SmartNotify with the given list. A null or empty list returns
     * before anything is opened, so the old rows remain.
     */
    public void insertSmartNotify(List<Map<String, Object>> listSmartNotify) {
        if (listSmartNotify == null || listSmartNotify.size() < 1)
            return;
        SQLiteDatabase mSQLiteDatabase = null;
        // The local was just set to null, so this opens a new connection on every call. No
        // open-mode bits are set besides skipping localized collators, so the connection is
        // read-write.
        if ((mSQLiteDatabase == null || !mSQLiteDatabase
                .isOpen()))
            mSQLiteDatabase = SQLiteDatabase.openDatabase(mDataBasePath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // The delete and all inserts commit together. Any exception skips
        // setTransactionSuccessful, so endTransaction rolls back and the previous rows survive.
        mSQLiteDatabase.beginTransaction();
        try {
            mSQLiteDatabase.execSQL("delete from table_SmartNotify;");
            int intNumAll = listSmartNotify.size();
            StringBuilder stringBufferSQL = new StringBuilder();
            StringBuilder stringBufferDetail = new StringBuilder();
            for (int i = 0; i < intNumAll; i++) {
                // A key that is present but mapped to null throws on toString, which rolls back
                // the whole batch.
                String type = listSmartNotify.get(i).containsKey("type") ? listSmartNotify.get(i).get("type").toString() : "";
                String layer = listSmartNotify.get(i).containsKey("layer") ? listSmartNotify.get(i).get("layer").toString() : "";
                String priority = listSmartNotify.get(i).containsKey("priority") ? listSmartNotify.get(i).get("priority").toString() : "";
                String dir_ang = listSmartNotify.get(i).containsKey("dir_ang") ? listSmartNotify.get(i).get("dir_ang").toString() : "";
                // Example: "31.2,121.5" gives a latitude of "31.2" and a longitude of "121.5". The
                // default "0,0" gives "0" and "0". A value with no comma throws at the [1] index
                // and rolls back the batch.
                String match_geo = listSmartNotify.get(i).containsKey("match_geo") ? listSmartNotify.get(i).get("match_geo").toString() : "0,0";
                String strLat = match_geo.split(",")[0];
                String strLon = match_geo.split(",")[1];
                String push_tm = listSmartNotify.get(i).containsKey("push_tm") ? listSmartNotify.get(i).get("push_tm").toString() : "";
                String read = listSmartNotify.get(i).containsKey("read") ? listSmartNotify.get(i).get("read").toString() : "";
                String read_tm = listSmartNotify.get(i).containsKey("read_tm") ? listSmartNotify.get(i).get("read_tm").toString() : "";
                String local_notify = listSmartNotify.get(i).containsKey("local_notify") ? listSmartNotify.get(i).get("local_notify").toString() : "";
                String loc_nt_tm = listSmartNotify.get(i).containsKey("loc_nt_tm") ? listSmartNotify.get(i).get("loc_nt_tm").toString() : "";
                String detail = listSmartNotify.get(i).containsKey("detail") ? listSmartNotify.get(i).get("detail").toString() : "";
                // The builder holds a single statement per row. The null _id lets SQLite assign
                // the key, date is filled by SQLite in local time, and the 13 placeholders take
                // bindArgs in order.
                stringBufferSQL.append("insert into table_SmartNotify (_id,type,layer,priority,dir_ang,match_geo,geo_lat,geo_lon,push_tm,read,read_tm,local_notify,loc_nt_tm,detail,date) select null,"
                        + "?,?,?,?,?,?,?,?,?,?,?,?,?,"
                        + "datetime(CURRENT_TIMESTAMP,'localtime') ;");
                Object[] bindArgs = new Object[]{type, layer, priority, dir_ang, match_geo, strLat, strLon,
                        push_tm, read, read_tm, local_notify, loc_nt_tm, detail};

                // The built statement is always longer than 50 characters, so each row is executed
                // with its own bound values. The builder is then emptied for the next row.
                if (stringBufferSQL.toString().length() > 50)
                    mSQLiteDatabase.execSQL(stringBufferSQL.toString(), bindArgs);
                stringBufferSQL.delete(0, stringBufferSQL.length());
                stringBufferDetail.delete(0, stringBufferDetail.length());
            }
            if (stringBufferSQL.toString().length() > 50)
                mSQLiteDatabase.execSQL(stringBufferSQL.toString());
            mSQLiteDatabase.setTransactionSuccessful();
            stringBufferSQL.delete(0, stringBufferSQL.length());
            stringBufferDetail.delete(0, stringBufferDetail.length());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "insertSmartNotifyData is Error !ErrorCode = " + e.getMessage());

        } finally {

            // Commits only if setTransactionSuccessful was reached, then the connection is closed.
            mSQLiteDatabase.endTransaction();
            if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen())
                mSQLiteDatabase.close();

        }
    }

    public List<Map<String, Object>> selectSmartNotify(String strType, String strDir_ang, double dblLatitude,
                                                       double strLongitude) {
        SQLiteDatabase mSQLiteDatabase = null;
        try {
            if ((mSQLiteDatabase == null || !mSQLiteDatabase
                    .isOpen()))
                mSQLiteDatabase = SQLiteDatabase.openDatabase(mDataBasePath, null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // The 1=1 lets each optional filter start with "and". A null type or direction skips
            // that filter.
            String sql = "Select * from table_SmartNotify WHERE 1=1 ";
            if (strType != null)
                sql += " and type = '" + strType.replace("'", "''") + "' ";
            if (strDir_ang != null)
                sql += " and (dir_ang = '" + strDir_ang.replace("'", "''") + "' or dir_ang = 'no') ";
            sql += " order by priority desc,dir_ang";
            Log.e(TAG, "**********SmartNotify SelectSQL=" + sql);
            Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
            // The cursor is read fully and closed before finally closes the database. An exception
            // yields null, while no matching rows yields an empty list.
            return getArrayListFromCursor(cur);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "selectSmartNotifyData is Error !ErrorCode = " + e.getMessage());
            return null;
        } finally {
            if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen())
                mSQLiteDatabase.close();

        }
    }

    /**
     * 插入需要上传的图片信息
     */

    public void insertUploadPhotos(List<Map<String, Object>> listUploadPhotos) {
        // A null or empty list returns at once, leaving both tables untouched.
        if (listUploadPhotos == null || listUploadPhotos.size() < 1)
            return;
        SQLiteDatabase mSQLiteDatabase = null;
        if ((mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()))
            mSQLiteDatabase = SQLiteDatabase.openDatabase(mDataBasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        mSQLiteDatabase.beginTransaction();
        try {
            // The staging table is cleared, so it holds only this batch when the merge below runs.
            mSQLiteDatabase.execSQL("delete from table_UploadPhotosTemp;");
            int intNumAll = listUploadPhotos.size();
            StringBuilder stringBufferSQL = new StringBuilder();
            StringBuilder stringBufferDetail = new StringBuilder();
            for (int i = 0; i < intNumAll; i++) {
                String photo_id = listUploadPhotos.get(i).containsKey("photo_id") ? listUploadPhotos.get(i).get("photo_id").toString() : "";
                String photo_name = listUploadPhotos.get(i).containsKey("photo_name") ? listUploadPhotos.get(i).get("photo_name").toString() : "";
                String photo_path = listUploadPhotos.get(i).containsKey("photo_path") ? listUploadPhotos.get(i).get("photo_path").toString() : "";
                // Coordinates, dates and the upload flag default to "0"; the other fields default
                // to "".
                String photo_lat = listUploadPhotos.get(i).containsKey("photo_lat") ? listUploadPhotos.get(i).get("photo_lat").toString() : "0";
                String photo_lon = listUploadPhotos.get(i).containsKey("photo_lon") ? listUploadPhotos.get(i).get("photo_lon").toString() : "0";
                String photo_add_date = listUploadPhotos.get(i).containsKey("photo_add_date") ? listUploadPhotos.get(i).get("photo_add_date").toString() : "0";
                String photo_edit_date = listUploadPhotos.get(i).containsKey("photo_edit_date") ? listUploadPhotos.get(i).get("photo_edit_date").toString() : "0";
                String photo_upload = listUploadPhotos.get(i).containsKey("photo_upload") ? listUploadPhotos.get(i).get("photo_upload").toString() : "0";
                String photo_upload_id = listUploadPhotos.get(i).containsKey("photo_upload_id") ? listUploadPhotos.get(i).get("photo_upload_id").toString() : "";
                String photo_upload_url = listUploadPhotos.get(i).containsKey("photo_upload_url") ? listUploadPhotos.get(i).get("photo_upload_url").toString() : "";

                stringBufferSQL.append("insert into table_UploadPhotosTemp (_id,photo_id,photo_name,photo_path,photo_lat,photo_lon,photo_add_date,photo_edit_date,photo_upload,photo_upload_id,photo_upload_url,user_id,date) select null,"
                        + "?,?,?,?,?,?,?,?,?,?,?," + "datetime(CURRENT_TIMESTAMP,'localtime') ;");
                Object[] bindArgs = new Object[]{photo_id, photo_name, photo_path, photo_lat, photo_lon, photo_add_date,
                        photo_edit_date, photo_upload, photo_upload_id, photo_upload_url, String.valueOf(StoneConstants.m_strUserID)};
                if (stringBufferSQL.toString().length() > 50)
                    mSQLiteDatabase.execSQL(stringBufferSQL.toString(), bindArgs);
                stringBufferSQL.delete(0, stringBufferSQL.length());
                stringBufferDetail.delete(0, stringBufferDetail.length());
            }
            if (stringBufferSQL.toString().length() > 50)
                mSQLiteDatabase.execSQL(stringBufferSQL.toString());
            // Copies staged rows into table_UploadPhotos, skipping any photo_id the current user
            // already has there. The select * requires both tables to have the same columns in the
            // same order.
            mSQLiteDatabase.execSQL("insert into table_UploadPhotos " +
                    "select * from table_UploadPhotosTemp  where photo_id not in " +
                    "(select photo_id from table_UploadPhotos where user_id=?);",
                    new Object[]{String.valueOf(StoneConstants.m_strUserID)});
            mSQLiteDatabase.setTransactionSuccessful();
            Log.i(TAG, "insertUploadPhotos 插入数据库数据成功!");
            stringBufferSQL.delete(0, stringBufferSQL.length());
            stringBufferDetail.delete(0, stringBufferDetail.length());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "insertUploadPhotos is Error !ErrorCode = " + e.getMessage());

        } finally {
            mSQLiteDatabase.endTransaction();
            if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen())
                mSQLiteDatabase.close();
        }
    }

    /**
     * 更新图片上传信息
     */
    public void updateUploadPhotos(String photo_id, String photo_path, String photo_upload, String photo_upload_id, String photo_upload_url) {
        SQLiteDatabase mSQLiteDatabase = null;
        if ((mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()))
            mSQLiteDatabase = SQLiteDatabase.openDatabase(mDataBasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        mSQLiteDatabase.beginTransaction();
        try {
            StringBuilder stringBufferSQL = new StringBuilder();


            List<Object> bindArgs = new ArrayList<Object>();
            stringBufferSQL.append("update table_UploadPhotos set  " +
                    "photo_upload=?, photo_upload_id=?, photo_upload_url=?  " +
                    "Where user_id=? ");
            bindArgs.add(String.valueOf(photo_upload));
            bindArgs.add(String.valueOf(photo_upload_id));
            bindArgs.add(String.valueOf(photo_upload_url));
            bindArgs.add(String.valueOf(StoneConstants.m_strUserID));
            if (!TextUtils.isEmpty(photo_id)) {
                stringBufferSQL.append(" and photo_id=? ");
                bindArgs.add(photo_id);
            }
            if (!TextUtils.isEmpty(photo_path)) {
                stringBufferSQL.append(" and photo_path like ? ");
                // The leading % matches any stored path that ends with photo_path, for example
                // "/a/b/x.jpg" when "x.jpg" is given.
                bindArgs.add("%" + photo_path);
            }
            // When photo_id and photo_path are both empty, the extra photo_id='-1' condition keeps
            // the update from touching every row of the user.
            if ((photo_id == null && photo_path != null) || (TextUtils.isEmpty(photo_id) && TextUtils.isEmpty(photo_path))) {
                stringBufferSQL.append(" and photo_id='-1' ");
            }
            if (stringBufferSQL.toString().length() > 50)
                mSQLiteDatabase.execSQL(stringBufferSQL.toString(), bindArgs.toArray());
            mSQLiteDatabase.setTransactionSuccessful();
            stringBufferSQL.delete(0, stringBufferSQL.length());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "updateUploadPhotos is Error !ErrorCode = " + e.getMessage());

        } finally {
            mSQLiteDatabase.endTransaction();
            if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen())
                mSQLiteDatabase.close();
        }
    }


    /**
     * 删除全部图片上传记录并重置自增序号
     */
    public void deleteUploadPhotos() {
        SQLiteDatabase mSQLiteDatabase = null;
        if ((mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()))
            mSQLiteDatabase = SQLiteDatabase.openDatabase(mDataBasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        mSQLiteDatabase.beginTransaction();
        try {
            mSQLiteDatabase.execSQL("delete from table_UploadPhotos;");
            // Resets SQLite's AUTOINCREMENT counter for the table, so new keys start again from 1.
            // If the table has no entry in sqlite_sequence, nothing is updated.
            mSQLiteDatabase.execSQL("update sqlite_sequence set seq=0 where name='table_UploadPhotos';");
            mSQLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "updateUploadPhotos is Error !ErrorCode = " + e.getMessage());

        } finally {
            mSQLiteDatabase.endTransaction();
            if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen())
                mSQLiteDatabase.close();
        }
    }

    /**
     * 查询数据库中的图片信息 并返回
     */
    public List<Map<String, Object>> selectUploadPhotos(String strUploadState, int offset, int limit) {
        SQLiteDatabase mSQLiteDatabase = null;
        try {
            if ((mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()))
                mSQLiteDatabase = SQLiteDatabase.openDatabase(mDataBasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            String sql = "Select * from table_UploadPhotos WHERE user_id=? ";
            List<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(String.valueOf(StoneConstants.m_strUserID));
            if (!TextUtils.isEmpty(strUploadState)) {
                sql += " and photo_upload = ? ";
                selectionArgs.add(strUploadState);
            }
            sql += " order by photo_add_date desc ";
            // Example: offset 20 and limit 10 give "limit 20,10", which is rows 21 to 30. Any
            // other pair falls back to the first 500 rows. Both values are ints, so concatenating
            // them cannot inject text.
            if (offset >= 0 && limit > 0) {
                sql += " limit " + offset + "," + limit;
            } else {
                sql += " limit 500";
            }
            Log.i(TAG, "**********selectUploadPhotos SelectSQL=" + sql);
            Cursor cur = mSQLiteDatabase.rawQuery(sql, selectionArgs.toArray(new String[0]));
            // getCount runs the query and counts the rows before the cursor is converted.
            Log.i(TAG, "selectUploadPhotos 查询数据库数据成功! PhotosCount =" + cur.getCount());
            return getArrayListFromCursor(cur);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "selectUploadPhotos is Error !ErrorCode = " + e.getMessage());
            return null;
        } finally {
            if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen())
                mSQLiteDatabase.close();
        }
    }


    /**
     * 查询数据库中的图片数量 并返回
     */
    public int getUploadPhotos(String strUploadState) {
        int intUploadCount = 0;
        SQLiteDatabase mSQLiteDatabase = null;
        try {
            mSQLiteDatabase = SQLiteDatabase.openDatabase(mDataBasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            String sql = "Select count(*) from table_UploadPhotos WHERE user_id=? ";
            List<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(String.valueOf(StoneConstants.m_strUserID));
            if (!TextUtils.isEmpty(strUploadState)) {
                sql += " and photo_upload = ? ";
                selectionArgs.add(strUploadState);
            }

            Cursor cur = mSQLiteDatabase.rawQuery(sql, selectionArgs.toArray(new String[0]));
            if (cur != null && cur.moveToFirst()) {
                intUploadCount = cur.getInt(0);
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "selectUploadPhotos is Error !ErrorCode = " + e.getMessage());

        } finally {
            if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen())
                mSQLiteDatabase.close();
        }
        return intUploadCount;
    }

    /**
     * 将光标转为列表
     */
    public List<Map<String, Object>> getArrayListFromCursor(Cursor cur) {

        List<Map<String, Object>> ReturnArrayList = new ArrayList<Map<String, Object>>();
        try {
            if (cur != null) {
                int intRowCount = cur.getCount();
                int intColumnCount = cur.getColumnCount();
                if (cur.moveToFirst() && intRowCount > 0) {
                    for (int i = 0; i < intRowCount; i++) {
                        cur.moveToPosition(i);
                        Map<String, Object> Item = new HashMap<String, Object>();
                        for (int j = 0; j < intColumnCount; j++) {
                            Item.put(cur.getColumnName(j), cur.getString(j));
                        }
                        ReturnArrayList.add(Item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getArrayListFromCursor is Error !ErrorCode = " + e.getMessage());
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return ReturnArrayList;
    }

    public long InsertUserPhoto(String photoName, String title) {
        // The helper owns this connection, so it is not closed here. It stays open until close().
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("photoName", photoName);
        cv.put("title", title);
        // Returns the new row id, or -1 if the insert failed.
        return db.insert("photos", null, cv);
    }

    public int DeleteUserPhoto(int photoId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(photoId)};
        // Returns the number of rows removed, which is 0 when the id does not exist.
        return db.delete("photos", "photoId=?", args);
    }

    public int UpdateUserPhoto(int photoId, int classId, String title, String content, String tag) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("classId", classId);
        cv.put("title", title);
        cv.put("content", content);
        cv.put("tag", tag);
        String[] args = {String.valueOf(photoId)};
        // Only these four columns change, and the number of updated rows is returned.
        return db.update("photos", cv, "photoId=?", args);
    }

    /**
     * Returns a live cursor that the caller must close, or null if the query threw.
     */
    public Cursor SearchPhoto(int row, String sort) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cur = null;
        try {
            // A null sort, or one starting with "a" in any case, gives ascending order; anything
            // else gives descending. Only one of these two fixed words enters the SQL.
            String ord = sort == null || sort.toLowerCase().startsWith("a") ? "asc" : "desc";
            String sql = "select * from UserPhoto order by photoId " + ord;
            String[] args = {String.valueOf(row)};
            // A positive row count binds a limit. Otherwise args becomes null, because the SQL
            // then has no placeholder.
            if (row > 0) {
                sql += " limit ?";
            } else args = null;
            cur = db.rawQuery(sql, args);
        } catch (Exception e) {
            Log.e("SearchPhoto Exception", e.getMessage());
            e.printStackTrace();
        }
        return cur;
    }

}
