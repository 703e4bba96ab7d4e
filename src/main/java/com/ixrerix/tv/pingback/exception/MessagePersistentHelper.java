/*
 * Keeps pending pingback messages in a local SQLite table through one static PingbackEntityDao.
 * create must run before any other method, since each one reads the DAO it sets, and destroy only
 * drops that reference. insert trims the oldest rows first so the table stays near
 * Config.MAX_MSG_COUNT. all returns every stored row for resending.
 */
package com.ixrerix.tv.pingback.exception;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

final class MessagePersistentHelper {

    private static final String TAG = "MessagePersistentHelper";

    private static PingbackEntityDao sPingbackEntityDao;

    public static void create(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
                context, Config.DB_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        sPingbackEntityDao = daoSession.getPingbackEntityDao();
    }

    public static void destroy() {
        sPingbackEntityDao = null;
    }

    public static PingbackEntity insert(String message) {
        Log.d(TAG, "insert " + message);

        PingbackEntity pingbackEntity = null;
        if (!TextUtils.isEmpty(message)) {

            // With MAX_MSG_COUNT at 1000: at 1005 rows the 5 oldest by createTime are deleted,
            // then the insert leaves 1001. At 1000 rows nothing is deleted, so the table can hold
            // 1001.
            deleteIfOverflow();

            // A null id lets the DAO assign the key. createTime in milliseconds sets the order
            // used to pick rows to trim.
            pingbackEntity = new PingbackEntity(null, message,
                    System.currentTimeMillis());
            sPingbackEntityDao.insert(pingbackEntity);

            Log.d(TAG, "insert after " + pingbackEntity);
        }

        // Returns null, having stored nothing, for a null or empty message.
        return pingbackEntity;
    }

    public static void delete(PingbackEntity pingbackEntity) {
        Log.d(TAG, "delete " + pingbackEntity);
        sPingbackEntityDao.delete(pingbackEntity);
    }

    public static boolean isEmpty() {
        return sPingbackEntityDao.count() == 0;
    }

    public static PingbackEntity justOne() {
        // Returns null on an empty table. greenDAO's unique throws if the query matches more than
        // one row.
        return sPingbackEntityDao.queryBuilder().unique();
    }

    public static List<PingbackEntity> all() {
        return sPingbackEntityDao.loadAll();
    }

    private static boolean deleteIfOverflow() {
        boolean delete = false;
        long count = sPingbackEntityDao.count();
        Log.d(TAG, "deleteIfOverflow count " + count);
        Log.d(TAG, "deleteIfOverflow before " + System.currentTimeMillis());
        if (count > Config.MAX_MSG_COUNT) {
            final List<PingbackEntity> entityList = sPingbackEntityDao.queryBuilder()
                    .orderAsc(PingbackEntityDao.Properties.CreateTime)
                    .limit((int) (count - Config.MAX_MSG_COUNT))
                    .listLazy();
            sPingbackEntityDao.deleteInTx(entityList);
            Log.d(TAG, "deleteIfOverflow after " + System.currentTimeMillis());
            delete = true;
        }
        return delete;
    }
}
