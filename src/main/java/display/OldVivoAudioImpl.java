package display;

import app.util.VCastLog;
import vivo.BaseVivoAudio;

public class OldVivoAudioImpl extends BaseVivoAudio {


    /**
     * Only logs on creation; all behaviour comes from BaseVivoAudio.
     */
    public OldVivoAudioImpl() {
        VCastLog.verboseLog("android_old_VivoAudioImpl", "init");
    }

}
