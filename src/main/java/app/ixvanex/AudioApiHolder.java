/*
 * Creates one shared audio API through ApiFactory on first init; being synchronized, concurrent
 * calls build only one.
 */
package app.ixvanex;

import vivoapi.VivoAudioApi;

/**
 * A audioApi holder;
 *
 */
public class AudioApiHolder {
    public static VivoAudioApi audioApi;

    public static synchronized void initAudioApi() {
        if (audioApi == null) {
            audioApi = ApiFactory.createAudioApi();
        }
    }
}
