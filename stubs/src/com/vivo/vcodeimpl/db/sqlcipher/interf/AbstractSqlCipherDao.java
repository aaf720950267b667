// Stands for the VCode SDK's base of its SQLCipher stores: one table per module, row counts kept per module.
package com.vivo.vcodeimpl.db.sqlcipher.interf;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public abstract class AbstractSqlCipherDao<E extends TraceDbEntity, H extends AbstractSqlCipherDao.DbHelper> {
    /** Opens the store and names (creating if needed) each module's table. */
    public interface DbHelper {
        SQLiteDatabase getWritableDatabase();

        String getTableName(String moduleId);
    }

    protected final String TAG = getClass().getSimpleName();
    protected final Object lock = new Object();
    protected final H dbHelper = createDbHelper();
    protected final Map<String, Integer> curCountMap = new ConcurrentHashMap<>();
    protected final Map<String, Integer> uploadedCountMap = new ConcurrentHashMap<>();

    public abstract H createDbHelper();

    public abstract void onCountChanged(String moduleId, int cnt);

    public abstract void onLimitChanged(int limit);

    public abstract void onBatchInserted(SQLiteDatabase db, String moduleId, int insertCount, List<E> entityList);

    public abstract void onInserted(SQLiteDatabase db, E entity, int insertCount);

    public abstract List<E> queryUploadData(SQLiteDatabase db, String tableName, String moduleId);

    /** Returns the new row's id, -1 when the insert failed. */
    public abstract int insert(SQLiteDatabase db, String tableName, E entity);

    public abstract int update(SQLiteDatabase db, String tableName, E entity);

    public abstract void requestUpload(String moduleId, boolean success);

    public abstract void onUploadTraceFail(String moduleId);

    /** Stores entity in its module's table, then lets onInserted trim the table or start an upload. */
    public int insert(String moduleId, E entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int id;
        synchronized (lock) {
            int count = getCount(moduleId);
            id = insert(db, dbHelper.getTableName(moduleId), entity);
            if (id > 0) {
                curCountMap.put(moduleId, count + 1);
                onCountChanged(moduleId, count + 1);
            }
        }
        onInserted(db, entity, id);
        return id;
    }

    public List<E> queryUploadData(String moduleId) {
        return queryUploadData(dbHelper.getWritableDatabase(), dbHelper.getTableName(moduleId), moduleId);
    }

    public void clearTable(String moduleId) {
        synchronized (lock) {
            dbHelper.getWritableDatabase().delete(dbHelper.getTableName(moduleId), null, null);
            curCountMap.put(moduleId, 0);
            uploadedCountMap.put(moduleId, 0);
        }
    }

    /** The module's row count, counted once and then kept up to date. */
    public int getCount(String moduleId) {
        Integer count = curCountMap.get(moduleId);
        if (count == null) {
            count = count(dbHelper.getWritableDatabase(), moduleId, null, null);
            curCountMap.put(moduleId, count);
        }
        return count;
    }

    public int getUploadedCount(String moduleId) {
        Integer count = uploadedCountMap.get(moduleId);
        if (count == null) {
            count = queryUploadedCount(dbHelper.getWritableDatabase(), moduleId);
            uploadedCountMap.put(moduleId, count);
        }
        return count;
    }

    /** Rows already handed to an upload (marked deleted) and not yet removed. */
    public int queryUploadedCount(SQLiteDatabase db, String moduleId) {
        return count(db, moduleId, "deleted = ?", new String[]{"1"});
    }

    private int count(SQLiteDatabase db, String moduleId, String where, String[] args) {
        Cursor cursor = db.query(dbHelper.getTableName(moduleId), new String[]{"count(*)"}, where, args, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    public void reportEntities(List<E> entities, int state, String msg) {
        if (entities != null) {
            for (E entity : entities) {
                PCConnUtil.eventReport(entity.getRid(), state, msg);
            }
        }
    }
}
