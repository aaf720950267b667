// Stand-in for the SDK's AppRTCAudioManager: puts audio in communication mode and reports the output in use.
package com.vivo.librtcsdk.webrtchelper;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

public class AppRTCAudioManager {
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private int savedMode;

    private AppRTCAudioManager(Context context) {
        audioManager = context.getSystemService(AudioManager.class);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        savedMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        Set<AudioDevice> available = EnumSet.of(AudioDevice.SPEAKER_PHONE);
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (info.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                available.add(AudioDevice.WIRED_HEADSET);
            }
        }
        events.onAudioDeviceChanged(available.contains(AudioDevice.WIRED_HEADSET)
                ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE, available);
    }

    public void stop() {
        audioManager.setMode(savedMode);
    }
}
