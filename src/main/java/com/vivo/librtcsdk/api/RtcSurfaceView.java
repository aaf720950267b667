/*
 * An Android view that only forwards both constructors to the WebRTC renderer, so it can be built
 * in code or from layout XML.
 */
package com.vivo.librtcsdk.api;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;

/**
 *用于把视频数据渲染到App layer
 */
public class RtcSurfaceView extends SurfaceViewRenderer  {

    public RtcSurfaceView(Context c) {
        super(c);
    }

    public RtcSurfaceView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }


}
