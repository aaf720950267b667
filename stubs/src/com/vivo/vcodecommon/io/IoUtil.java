// Stands for the VCode SDK's I/O helper: closes without throwing.
package com.vivo.vcodecommon.io;

import java.io.Closeable;

public class IoUtil {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do with a failed close
        }
    }
}
