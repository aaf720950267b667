// Stands for the vivo push SDK's pass-through (transparent) message.
package app.model;

public class PassThroughMessage {
    private final String content;

    public PassThroughMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
