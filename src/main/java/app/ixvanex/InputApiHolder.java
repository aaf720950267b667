/*
 * Creates one shared input API through ApiFactory on first init; being synchronized, concurrent
 * calls build only one.
 */
package app.ixvanex;

import vivoapi.VivoInputApi;

/**
 * An inputApi holder;
 *
 */
public class InputApiHolder {
    public static VivoInputApi inputApi;

    public static synchronized void initInputApi() {
        if (inputApi == null) {
            inputApi = ApiFactory.createInputApi();
        }
    }
}
