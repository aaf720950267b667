/*
 * Stores trace events for each module in an encrypted SQLite table, hands pending rows to the
 * upload path, and trims the table when it reaches its storage limit. After a single or batch
 * insert, the insert callbacks report the record state. They then check the network, the upload
 * switch, the report settings and the module's event config. If all of these allow it they call
 * triggerUploadIfNeeded; on most rejected paths they run maybeDeleteExpiredData instead.
 * queryUploadData reads only the rows that the current network type and each row's delay allow.
 * The cleanup holds the shared lock and refreshes the inherited per-module count maps.
 */
package app.dorlenex;

import android.content.ContentValues;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.UploadSwitch;
import com.vivo.vcodeimpl.core.CoreManager;
import com.vivo.vcodeimpl.db.interf.EntityDao;
import com.vivo.vcodeimpl.db.sqlcipher.interf.AbstractSqlCipherDao;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import report.EventStateReporter;
import upload.UploadManager;
import util.CollectionUtil;
import util.ParamsUtil;

/**
 * Single shared DAO over the helper-created database; TAG, lock, dbHelper and the per-module count
 * maps used below come from the parent class.
 */
public class TraceDao extends AbstractSqlCipherDao<TraceDbEntity, DorleNexHelper> implements EntityDao<TraceDbEntity> {

    /**
     * Holder defers building the instance until Holder is first touched, and JVM class
     * initialization makes that happen once even across threads.
     */
    public static class Holder {
        public static final TraceDao INSTANCE = new TraceDao();

        public static TraceDao getInstance() {
            return INSTANCE;
        }
    }

    public static TraceDao getInstance() {
        return Holder.getInstance();
    }

    @Override
    public DorleNexHelper createDbHelper() {
        return new DorleNexHelper();
    }

    @Override
    public void onCountChanged(@NonNull String moduleId, int cnt) {

    }

    @Override
    public void onLimitChanged(int limit) {

    }

    /**
     * Batch form of onInserted. On failure it reports every entity with state 4 and the module
     * count with state 3. On success it reports state 1 and passes the same gates, but triggers an
     * upload when at least one entity in the batch is uploadable.
     */
    @Override
    public void onBatchInserted(@NonNull SQLiteDatabase db, String moduleId, int insertCount, List<TraceDbEntity> entityList) {
        if (insertCount <= 0 || CollectionUtil.isEmpty(entityList)) {
            LogUtil.e(TAG, "insert single error!!!");
            reportEntities(entityList, 4, "insert error");
            EventStateReporter.getInstance().reportCount(moduleId, 3, entityList.size());
            return;
        }
        reportEntities(entityList, 1, null);
        if (!NetworkUtils.isAvailable() || !UploadSwitch.isOn()) {
            maybeDeleteExpiredData(db, moduleId);
            return;
        }
        if (CoreManager.getInstance().isReportDisabled()) {
            maybeDeleteExpiredData(db, moduleId);
            return;
        }
        boolean autoReport = CoreManager.getInstance().isAutoReport();
        // airpluginStatus can only be true when autoReport is true, so the next test needs both
        // flags set.
        boolean airpluginStatus = autoReport && CoreManager.getInstance().isAirpluginEnabled();
        // 判断是否进行数据上传
        if (!autoReport || !airpluginStatus) {
            maybeDeleteExpiredData(db, moduleId);
            return;
        }
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        // A missing module config ends here without the storage cleanup that the other rejected
        // paths run.
        if (config == null) return;
        if (!hasUploadableEvent(config, entityList)) {
            maybeDeleteExpiredData(db, moduleId);
            return;
        }
        // 触发上传
        triggerUploadIfNeeded(moduleId);
    }
    /**
     * Returns true at the first entity whose event config has upload type 0; events without a
     * config are skipped, and a null or empty list gives false. Example: A has type 1 and B has
     * type 0, so [A, C, B] skips A and C and returns true at B.
     */
    public boolean hasUploadableEvent(ModuleConfig moduleConfig, List<TraceDbEntity> insertEntities) {
        if (CollectionUtil.isEmpty(insertEntities)) {
            return false;
        }
        for (TraceDbEntity entity : insertEntities) {
            ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(entity.getEventId());
            if (eventConfig == null) continue;
            if (eventConfig.getUploadType() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInserted(@NonNull SQLiteDatabase db, @NonNull TraceDbEntity entity, int insertCount) {
        // insert returns the row id, so zero or below, such as SQLite's -1 for a failed insert,
        // counts as failure.
        if (insertCount <= 0) {
            LogUtil.e(TAG, "insert trace error!!!");
            PCConnUtil.eventReport(entity.getRid(), 4, "insert error");
            EventStateReporter.getInstance().reportEvent(entity.getModuleId(), 3, entity.getEventId());
            return;
        }
        PCConnUtil.eventReport(entity.getRid(), 1, null);
        if (!NetworkUtils.isAvailable() || !UploadSwitch.isOn()) {
            maybeDeleteExpiredData(db, entity.getModuleId());
            return;
        }
        if (CoreManager.getInstance().isReportDisabled()) {
            maybeDeleteExpiredData(db, entity.getModuleId());
            return;
        }
        boolean autoReport = CoreManager.getInstance().isAutoReport();
        boolean airpluginStatus = autoReport && CoreManager.getInstance().isAirpluginEnabled();
        // 判断是否进行数据上传
        if (!autoReport || !airpluginStatus) {
            maybeDeleteExpiredData(db, entity.getModuleId());
            return;
        }
        // 判断当前事件是否可上传
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(entity.getModuleId());
        if (moduleConfig == null) return;
        ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(entity.getEventId());
        if (eventConfig == null) {
            maybeDeleteExpiredData(db, entity.getModuleId());
            return;
        }
        // Only upload type 0 goes on to trigger an upload; a positive type leaves the row for a
        // later query and runs only the storage cleanup.
        if (eventConfig.getUploadType() > 0) {
            maybeDeleteExpiredData(db, entity.getModuleId());
            return;
        }
        // 触发上传
        triggerUploadIfNeeded(entity.getModuleId());
    }

    /**
     * 根据 moduleId 查询可上传trace 数据
     *
     * @return List<TraceDbEntity>
     */
    @Override
    public List<TraceDbEntity> queryUploadData(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull String moduleId) {
        Cursor cursor = null;
        try {
            // -1 means the connection is neither mobile nor Wi-Fi, and then no rows are returned.
            int networkLevel = getNetworkLevel();
            if (networkLevel == -1) {
                LogUtil.e(TAG, "cur network unavailable!, query return null!");
                return null;
            }
            ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
            // 查询条数不少于100
            int limitCount = 100;
            if (moduleConfig != null && 100 <= moduleConfig.getSettings().getUploadBatchSize()) {
                limitCount = moduleConfig.getSettings().getUploadBatchSize();
            }
            // Selects non-deleted rows whose net_limit is at most the current level and whose
            // delay has passed since event_time, newest first. On mobile (level 0) only net_limit
            // 0 matches; on Wi-Fi (level 1) 0 or 1 match. Example: event_time 1000, delay_time 500
            // and now 1600 give 600 >= 500, so the row qualifies.
            cursor = db.query(tableName, null, "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time",
                    new String[]{String.valueOf(networkLevel), String.valueOf(0), String.valueOf(System.currentTimeMillis())},
                    null, null, "event_time desc", String.valueOf(limitCount));

            // Null, not an empty list, means no rows.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            LogUtil.d(TAG, "query traceEntity, cursor.count = " + cursor.getCount());
            List<TraceDbEntity> entityList = new ArrayList<>(cursor.getCount());
            do {
                TraceDbEntity entity = new TraceDbEntity();
                // The module ID is not read from a column; it comes from the caller, whose table
                // name is derived from it.
                entity.setModuleId(moduleId);
                entity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                entity.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                entity.setStartTime(cursor.getLong(cursor.getColumnIndex("st")));
                entity.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                entity.setParams(ParamsUtil.decode(cursor.getString(cursor.getColumnIndex("params"))));
                entity.setPierceParams(ParamsUtil.decode(cursor.getString(cursor.getColumnIndex("pierce_params"))));
                entity.setNo(cursor.getString(cursor.getColumnIndex("no")));
                entity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                entity.setMs(cursor.getString(cursor.getColumnIndex("ms")));
                entity.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                entity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                boolean setup = cursor.getInt(cursor.getColumnIndex("setup")) == 1;
                entity.setSetup(setup);
                // net_limit, tid, pre_params and size are copied only for setup rows; other rows
                // keep the entity's defaults for those fields.
                if (setup) {
                    entity.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                    entity.setTraceId(cursor.getString(cursor.getColumnIndex("tid")));
                    entity.setPreParams(ParamsUtil.decode(cursor.getString(cursor.getColumnIndex("pre_params"))));
                    entity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                }
                entityList.add(entity);
            } while (cursor.moveToNext());
            return entityList;
        } finally {
            // Runs on every exit, including the early null returns.
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Maps the connection type to the level compared with net_limit: mobile 0, Wi-Fi 1, anything
     * else -1.
     */
    private int getNetworkLevel() {
        int curType = NetworkUtils.getNetWorkType();
        int curLevel = -1;
        switch (curType) {
            case ConnectivityManager.TYPE_MOBILE:
                curLevel = 0;
                break;
            case ConnectivityManager.TYPE_WIFI:
                curLevel = 1;
                break;
            default:
        }
        return curLevel;
    }

    @Override
    public int insert(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull TraceDbEntity entity) {
        ContentValues values = new ContentValues();
        values.put("event_id", entity.getEventId());
        values.put("event_time", entity.getEventTime());
        values.put("st", entity.getStartTime());
        values.put("net_limit", entity.getNetLimit());
        values.put("sid", entity.getSid());
        values.put("setup", entity.isSetup() ? 1 : 0);
        values.put("tid", entity.getTraceId());
        values.put("params", ParamsUtil.encode(entity.getParams()));
        values.put("pierce_params", ParamsUtil.encode(entity.getPierceParams()));
        values.put("pre_params", ParamsUtil.encode(entity.getPreParams()));
        values.put("size", entity.getSize());
        values.put("ms", entity.getMs());
        values.put("no", entity.getNo());
        values.put("rid", entity.getRid());
        // New rows start with deleted 0 so that queryUploadData can select them.
        values.put("deleted", 0);
        values.put("versionInfo", entity.getVersionInfo());
        values.put("delay_time", Long.valueOf(entity.getDelayTime()));
        values.put("te", entity.getTimeExc());
        return (int) db.insert(tableName, null, values);
    }

    /**
     * 清理该表数据
     */
    @Override
    public void clearTable(@NonNull String moduleId) {
        super.clearTable(moduleId);
    }

    /**
     * Reads event IDs by advancing from the cursor's current position, so it needs a fresh cursor.
     * The array has one slot per row, but empty IDs are skipped, which leaves null slots at the
     * end; a null cursor yields null.
     */
    private String[] getEventIds(Cursor cursor) {
        if (cursor == null) return null;
        String[] result = new String[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    result[index++] = eventId;
                }
            }
        }
        return result;
    }

    @Override
    public void requestUpload(String moduleId, boolean success) {
        UploadManager.getInstance().upload(moduleId, success);
    }

    @Override
    public int update(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull TraceDbEntity entity) {
        return 0;
    }

    /**
     * Uploads when the rows not yet uploaded reach the batch size. Example: 120 stored, 10
     * uploaded and batch size 100 give 110 >= 100, so the upload runs; with 100 stored it would
     * not.
     */
    public void triggerUploadIfNeeded(String moduleId) {
        ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            LogUtil.e(TAG, "may upload trace data error, config is null");
            return;
        }
        int curCount = getCount(moduleId);
        int uploadedCount = getUploadedCount(moduleId);
        if (curCount - uploadedCount >= moduleConfig.getSettings().getUploadBatchSize()) {
            LogUtil.d(TAG, "trigger upload data");
            UploadManager.getInstance().upload(moduleId, false);
        }
    }

    public final void maybeDeleteExpiredData(SQLiteDatabase database, String moduleId) {
        try {
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (config == null) {
                LogUtil.e(TAG, "may delete trace data error, config is null");
                return;
            }
            String[] expireDataEventIds = null;
            // Counting, querying, deleting and refreshing the cached counts happen under the
            // shared lock so that they see one table state; the removed IDs are reported only
            // after the lock is released.
            synchronized (lock) {
                String[] fullEventIds = null;
                int curCount = getCount(moduleId);
                // 如果容量到达上限
                Cursor cursor = null;
                try {
                    // Below the limit nothing is deleted or reported, and the finally block still
                    // runs.
                    if (curCount < config.getSettings().getMaxStorageCount()) return;
                    // 删除过期数据
                    LogUtil.d(TAG, "delete expireData!!!");
                    String tablename = dbHelper.getTableName(moduleId);
                    // 15天前
                    long beginTime = System.currentTimeMillis() - 1296000000L;
                    LogUtil.d(TAG, "delete begin time = " + beginTime);
                    // IDs are read before the delete with the same condition because the rows are
                    // gone afterwards; both statements keep rows whose te is 1.
                    cursor = database.query(tablename, new String[]{"event_id"}, "event_time <= ? and te <> 1",
                            new String[]{String.valueOf(beginTime)}, null, null, null);
                    expireDataEventIds = getEventIds(cursor);
                    int delCount = database.delete(tablename, "event_time <= ?  and te <> 1",
                            new String[]{String.valueOf(beginTime)});
                    if (delCount > 0) {
                        curCount = curCount - delCount;
                        LogUtil.d(TAG, "delCount = " + delCount + ", curCount = " + curCount);
                    } else {
                        // When nothing old was deleted, the collected IDs are dropped so this pass
                        // reports nothing.
                        expireDataEventIds = null;
                    }
                    if (curCount >= config.getSettings().getMaxStorageCount()) {
                        LogUtil.i(TAG, "table " + moduleId + " is full! delete more!!!");
                        // The second pass deletes the lowest _id rows: the excess over the maximum
                        // plus a margin of 10 percent of the maximum, capped at 100. Example:
                        // maximum 5000 with 5200 rows left gives 200 + min(500, 100) = 300,
                        // leaving 4900; maximum 500 with 520 rows gives 20 + 50 = 70.
                        String deleteWhere = "_id" + " in ("
                                + "select " + "_id" + " from " + tablename
                                + " order by " + "_id" + " limit "
                                + (curCount - config.getSettings().getMaxStorageCount()
                                + Math.min((int) (config.getSettings().getMaxStorageCount() * 0.1f), 100)) + ")";
                        // Closes the first cursor before the variable is reused, because the
                        // finally block closes only the last one.
                        IoUtil.closeQuietly(cursor);
                        cursor = database.query(tablename, new String[]{"event_id"}, deleteWhere, null, null, null, null);
                        fullEventIds = getEventIds(cursor);
                        int toDel = database.delete(tablename, deleteWhere, null);
                        if (toDel > 0) {
                            expireDataEventIds = CollectionUtil.concat(expireDataEventIds, fullEventIds);
                            curCount -= toDel;
                            LogUtil.d(TAG, "delCount = " + toDel + ", curCount = " + curCount);
                        }
                    }
                    // Stores the count after deletion in the inherited cache and recounts uploaded
                    // rows from the database.
                    curCountMap.put(moduleId, curCount);
                    uploadedCountMap.put(moduleId, queryUploadedCount(database, moduleId));
                } finally {
                    IoUtil.closeQuietly(cursor);
                }
            }
            // Reports the removed event IDs with state 0; the array is null when nothing was
            // deleted.
            EventStateReporter.getInstance().reportEvents(moduleId, 0, expireDataEventIds);
        } catch (Exception e) {
            LogUtil.e(TAG, "maybeDeleteExpireData error " + e.getMessage());
        }
    }

    /**
     * After a failed upload, opens a writable database and runs the storage cleanup; if getting
     * the database fails or returns null, it just logs and returns.
     */
    @Override
    public void onUploadTraceFail(String moduleId) {
        SQLiteDatabase database;
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            LogUtil.e(TAG, "onUploadTraceFail get db error! " + e.getMessage());
            return;
        }
        if (database == null) {
            LogUtil.w(TAG, "onUploadTraceFail get db null!");
            return;
        }
        maybeDeleteExpiredData(database, moduleId);
    }
}
