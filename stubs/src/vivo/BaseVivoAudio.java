// Stands for the vivo cast SDK's base of the audio API for older systems.
package vivo;

import vivoapi.VivoAudioApi;

public class BaseVivoAudio extends VivoAudioApi {
}
