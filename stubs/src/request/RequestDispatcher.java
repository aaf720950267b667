// Stands for the push SDK's request handling component.
package request;

import service.ImageCache;
import theme.ThemeResolver;

public class RequestDispatcher implements RequestHandler {
    public RequestDispatcher(ThemeResolver themeResolver, ImageCache cache) {
    }
}
