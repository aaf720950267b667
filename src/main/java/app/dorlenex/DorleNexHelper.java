/*
 * Serves the trace store's SQLCipher database, opened lazily in the app context's database
 * directory. It maps a module id to its trace table and creates the table the first time this
 * instance is asked for it.
 */
package app.dorlenex;

import com.vivo.vcodeimpl.core.CoreManager;
import com.vivo.vcodeimpl.db.sqlcipher.interf.AbstractSqlCipherDao;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The trace store's database: one encrypted file, one trace table per module, made on first use
 * with the columns TraceDao reads and writes.
 */
public class DorleNexHelper implements AbstractSqlCipherDao.DbHelper {
    private static final String DB_NAME = "dorlenex_trace.db";
    private SQLiteDatabase database;
    /**
     * The add on a ConcurrentHashMap key set is atomic, so two concurrent callers cannot both
     * treat the same table as new.
     */
    private final Set<String> tables = ConcurrentHashMap.newKeySet();

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database == null) {
            database = SQLiteDatabase.openOrCreateDatabase(
                    CoreManager.getInstance().getContext().getDatabasePath(DB_NAME), DB_NAME);
        }
        return database;
    }

    @Override
    public String getTableName(String moduleId) {
        // Non-word characters become underscores so the id forms a legal SQL name: "a.b-c" gives
        // trace_a_b_c. Because of this, "a.b" and "a_b" share one table.
        String table = "trace_" + moduleId.replaceAll("\\W", "_");
        if (tables.add(table)) {
            getWritableDatabase().execSQL("create table if not exists " + table + " (_id integer primary key autoincrement,"
                    + " event_id text, event_time integer, st integer, net_limit integer, sid text, setup integer,"
                    + " tid text, params text, pierce_params text, pre_params text, size integer, ms text, no text,"
                    + " rid text, deleted integer default 0, versionInfo text, delay_time integer, te integer default 0)");
        }
        return table;
    }
}
