// Stands for the push SDK's network client over its class resolver (no push server here).
package network;

import service.ImageLoader;

public class NetworkRequestBuilder implements NetworkClient {
    public NetworkRequestBuilder(ImageLoader loader) {
    }
}
