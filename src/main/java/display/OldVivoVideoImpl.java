/*
 * A subclass that adds only a verbose log line when it is constructed, so the logs show when this
 * implementation is created.
 */
package display;

import app.util.VCastLog;
import vivoapi.VivoVideoApi;

public class OldVivoVideoImpl extends VivoVideoApi {

    /**
     * Only logs on creation; all behaviour comes from VivoVideoApi.
     */
    public OldVivoVideoImpl() {
        VCastLog.verboseLog("android_old_VivoVideoImpl", "init");
    }
}
