// Stands for the push SDK's request handling component.
package request;

public interface RequestHandler {
}
