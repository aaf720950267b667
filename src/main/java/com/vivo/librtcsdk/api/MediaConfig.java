/*
 * Holds the media settings for a call as plain public fields that callers set directly. A
 * top-level object carries two send flags and one video and one audio settings object. Each nested
 * object starts with its own field defaults, and each source field takes one of two small enums.
 */
package com.vivo.librtcsdk.api;

public class MediaConfig {
    // 是否发视频
    public boolean enableVideo = true;
    // 是否发屏幕
    public boolean enableScreenShare = false;
    // 音频配置
    public AudioConfig audioConfig;
    // 视频配置
    public VideoConfig videoConfig;

    /**
     * 构造函数
     * @param videoConfig 视频配置
     * @param audioConfig 音频配置
     */
    public MediaConfig(VideoConfig videoConfig, AudioConfig audioConfig){
        // Both references are stored as given, with no null check or copy, so later edits to the
        // passed objects show through here.
        this.videoConfig = videoConfig;
        this.audioConfig = audioConfig;
    }


    /**
     * The defaults describe a portrait 720 by 1280 stream at 30 frames per second from the front
     * camera, encoded as H265.
     */
    public static class VideoConfig {
        // 分辨率宽度
        public int width = 720;
        // 分辨率高度
        public int height = 1280;
        // 帧率
        public int frameRate = 30;
        // 码率
        public int bitrate = 0;
        // 视频源选择
        public VideoSource source = VideoSource.VIDEO_SOURCE_FRONT_CAMERA;
        // 视频编码方式
        public String codec = "H265";
        // 是否使用硬件编码
        public boolean enableHwEncoder = true;
        // 是否使用硬件解码
        public boolean enableHwDecoder = true;
        // 是否开启分辨率动态调整
        public boolean enableAutoAdjust = false;
        // 是否开启FlexFEC
        public boolean flexfecEnabled = false;
        // 是否加密媒体流
        public boolean encryptionEnabled = true;
    }

    public static enum VideoSource {
        VIDEO_SOURCE_NULL,
        VIDEO_SOURCE_SCREEN,
        VIDEO_SOURCE_FRONT_CAMERA,
        VIDEO_SOURCE_BACK_CAMERA
    }

    /**
     * The defaults send microphone audio encoded as opus, with echo cancellation on and audio
     * processing left enabled.
     */
    public static class AudioConfig {
        // 是否发送音频
        public boolean enable = true;
        // 音频源选择
        public AudioSource source = AudioSource.AUDIO_SOURCE_MIC;
        // 码率
        public int bitrate = 0;
        // 音频编码方式
        public String codec = "opus";
        // 是否开启声学回声消除
        public boolean enableEchoCancel = true;
        // 是否关闭音频处理
        public boolean noAudioProcessing = false;
    }

    public static enum AudioSource {
        AUDIO_SOURCE_NULL,
        AUDIO_SOURCE_MIC
    }
}
