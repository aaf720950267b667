// Stand-in for the vendor's org.webrtc.ScreenCapturerAndroid: keeps the projection grant and its virtual displays, captures no frames.
package org.webrtc;

import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;

import java.util.ArrayList;
import java.util.List;

public class ScreenCapturerAndroid implements VideoCapturer {
    public List<VirtualDisplay> virtualDisplays = new ArrayList<>();

    public ScreenCapturerAndroid(Intent permissionData, MediaProjection.Callback callback) {
    }

    public void onOrientationChanged(int orientation) {
    }
}
