/*
 * Creates one shared video API through ApiFactory on first init; being synchronized, concurrent
 * calls build only one.
 */
package app.ixvanex;

import vivoapi.VivoVideoApi;

/**
 * A videoApi holder;
 *
 */
public class VideoApiHolder {
    public static VivoVideoApi videoApi;

    public static synchronized void initVideoApi() {
        if (videoApi == null) {
            videoApi = ApiFactory.createVideoApi();
        }
    }
}
