// Stands for the vivo cast SDK's video API; no cast engine here.
package vivoapi;

public class VivoVideoApi {
}
