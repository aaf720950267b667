// Stands for the push SDK's notification theme resolver (nothing of it is read here).
package theme;

import android.content.Context;

public class ThemeResolver {
    public ThemeResolver(Context context) {
    }
}
