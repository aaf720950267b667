// Stands for the vivo cast SDK's callback for calls the device's cast API cannot serve.
package fallback;

public interface ApiFallbackCallback {
}
