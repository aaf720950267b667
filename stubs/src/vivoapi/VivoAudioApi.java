// Stands for the vivo cast SDK's audio API; no cast engine here.
package vivoapi;

public class VivoAudioApi {
}
