/*
 * Drives BackupHandlerImpl through its backup and restore callbacks in the order the cloud backup
 * SDK calls them, using one module id throughout. The round trip stores a range value and drains
 * the backup stream in 4-byte pieces. It then clears the value, feeds the collected bytes back and
 * checks that the write-after-restore step puts the value back. Two smaller tests cover the write
 * step with nothing restored and the version gate in the restore config.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bbk.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig;
import com.bbk.cloud.backupsdk.commondatabean.data.DataCompatInfo;
import com.bbk.cloud.backupsdk.commondatabean.data.DataSummaryInfo;
import com.vivo.remoteassistant.repository.PersistRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.webrtc.AppGlobals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackupHandlerImplTest {
    private static final int MODULE = 123201;

    /** The range leaves as JSON in small chunks and comes back from those bytes. */
    @Test
    public void rangeBacksUpAndRestores() throws Exception {
        // The context is set before the handler is built and before PersistRepository is touched,
        // so both see the Robolectric application.
        AppGlobals.context = RuntimeEnvironment.getApplication();
        BackupHandlerImpl handler = new BackupHandlerImpl(AppGlobals.context);
        // Range 2 is the value the backup must carry; the assertion below looks for it as
        // "range":2 in the JSON.
        PersistRepository.setAssistantRange(2);

        // Init must report 1 through its callback; the assertion runs inside the lambda when the
        // handler calls back.
        handler.onInitBackup(MODULE, code -> assertEquals(1, code));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // A 4-byte buffer makes the JSON leave over many onBackup calls, so the handler must keep
        // its position between them.
        byte[] chunk = new byte[4];
        // Each call returns how many bytes it put in the buffer, or -1 at the end; only the first
        // n bytes are copied.
        for (int n; (n = handler.onBackup(MODULE, chunk)) != -1; ) {
            sent.write(chunk, 0, n);
        }
        assertTrue(new String(sent.toByteArray(), StandardCharsets.UTF_8).contains("\"range\":2"));

        // The range is set to 0 so that the final check can pass only if the restore writes 2
        // back.
        PersistRepository.setAssistantRange(0);
        handler.onInitRestore(MODULE, code -> { });
        // The whole payload is handed over in one call, from offset 0 for sent.size() bytes.
        handler.onRestore(MODULE, sent.toByteArray(), 0, sent.size());
        handler.onDataWriteAfterRestore(MODULE, code -> assertEquals(1, code));
        assertEquals(2, PersistRepository.getAssistantRange());
    }

    /** A write step with nothing restored reports failure, and only that. */
    @Test
    public void writeWithoutRestoredBytesFailsOnce() {
        List<Integer> codes = new ArrayList<>();
        // codes::add records every report. The singleton-list check therefore fails on no report,
        // a second report or a code other than 0.
        new BackupHandlerImpl(RuntimeEnvironment.getApplication()).onDataWriteAfterRestore(MODULE, codes::add);
        assertEquals(Collections.singletonList(0), codes);
    }

    /** Data that needs a newer reader than 1000 is refused with -1008. */
    @Test
    public void newerBackupIsRefused() {
        BackupHandlerImpl handler = new BackupHandlerImpl(RuntimeEnvironment.getApplication());
        // Only the resolve version is set, at 1001.
        DataSummaryInfo summary = new DataSummaryInfo.Builder()
                .setDataCompatInfo(new DataCompatInfo.Builder().setResolveVersion(1001).build()).build();
        SubModuleRestoreConfig[] got = new SubModuleRestoreConfig[1];
        // The config arrives through the callback, so a one-element array carries it out of the
        // lambda.
        handler.onGetConfigForRestore(MODULE, summary, config -> got[0] = config);
        assertEquals(-1008, got[0].supportCode);
    }
}
