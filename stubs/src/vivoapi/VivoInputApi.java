// Stands for the vivo cast SDK's input API; no cast engine here.
package vivoapi;

public class VivoInputApi {
}
