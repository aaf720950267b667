/*
 * Exercises TraceDao's insert path against per-module limits held in ConfigManager, with
 * CoreManager initialised before each test. Each test registers a ModuleConfig under its own
 * module id, so no rows or config are shared between tests. The first test shows a full table
 * evicting old rows and reporting them through EventStateReporter. The other two show upload
 * requests reaching UploadManager's shared list once a batch-size threshold is met, through a
 * single insert and through the batch hook.
 */
package app.dorlenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.CoreManager;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import report.EventStateReporter;
import upload.UploadManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraceDaoTest {
    /**
     * One DAO serves every test; each test keeps its rows apart by using its own module id.
     */
    private final TraceDao dao = new TraceDao();

    @Before
    public void setUp() {
        CoreManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static TraceDbEntity trace(String moduleId, String eventId, long eventTime) {
        TraceDbEntity entity = new TraceDbEntity();
        entity.setEventId(eventId);
        entity.setModuleId(moduleId);
        entity.setEventTime(eventTime);
        return entity;
    }

    /** Once the table is full, rows older than 15 days go and are reported; the new row stays. */
    @Test
    public void fullTableDropsRowsOlderThanFifteenDays() {
        // Read together with the other tests, the first value caps the stored rows and the second
        // sets the upload batch size. Two rows fill this table, and no upload threshold is near.
        ModuleConfig config = new ModuleConfig(2, 100);
        config.putEventConfig("old", 1);
        config.putEventConfig("new", 1);
        ConfigManager.getInstance().putModuleConfig("M1", config);
        long now = System.currentTimeMillis();

        // The old row is dated 20 days back, past the 15-day limit, and its insert returns a
        // positive value.
        assertTrue(dao.insert("M1", trace("M1", "old", now - 20L * 24 * 3600 * 1000)) > 0);
        dao.insert("M1", trace("M1", "new", now));

        // After the second insert fills the table, the old row is gone and only the new one is
        // left.
        List<TraceDbEntity> left = dao.queryUploadData("M1");
        assertEquals(1, left.size());
        assertEquals("new", left.get(0).getEventId());
        assertEquals(1, dao.getCount("M1"));
        // The drop is reported as the module id, code 0 and the dropped event id, separated by
        // spaces.
        assertTrue(EventStateReporter.getInstance().reports.contains("M1 0 old"));
    }

    /** An event of upload type 0 asks for an upload once a batch of rows waits. */
    @Test
    public void immediateEventTriggersUploadAtBatchSize() {
        ModuleConfig config = new ModuleConfig(100, 2);
        config.putEventConfig("now", 0);
        ConfigManager.getInstance().putModuleConfig("M2", config);

        dao.insert("M2", trace("M2", "now", System.currentTimeMillis()));
        // One row is below the batch size of 2, so no upload is requested yet.
        assertTrue(UploadManager.getInstance().requested.isEmpty());
        dao.insert("M2", trace("M2", "now", System.currentTimeMillis()));
        // The second row reaches the batch size, and M2 is the first request in the shared list.
        assertEquals("M2", UploadManager.getInstance().requested.get(0));
    }

    /** A stored batch holding an event of upload type 0 asks for an upload once a batch of rows waits. */
    @Test
    public void batchWithImmediateEventTriggersUpload() {
        ModuleConfig config = new ModuleConfig(100, 1);
        config.putEventConfig("now", 0);
        ConfigManager.getInstance().putModuleConfig("M3", config);
        // The helper supplies the database and the table name. The row is written through the
        // table-level insert, and the batch hook is then called by hand.
        DorleNexHelper helper = dao.createDbHelper();
        TraceDbEntity entity = trace("M3", "now", System.currentTimeMillis());
        dao.insert(helper.getWritableDatabase(), helper.getTableName("M3"), entity);

        // A count of 1 meets the batch size of 1, and the batch holds an event of upload type 0.
        dao.onBatchInserted(helper.getWritableDatabase(), "M3", 1, Collections.singletonList(entity));
        // remove checks for the request and clears it from the shared UploadManager list in one
        // step.
        assertTrue(UploadManager.getInstance().requested.remove("M3"));
    }
}
