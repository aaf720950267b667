// Stands for the VCode SDK's uploader (its server can't be had): keeps the modules asked to upload.
package upload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();
    public final List<String> requested = new CopyOnWriteArrayList<>();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(String moduleId, boolean afterSuccess) {
        requested.add(moduleId);
    }
}
