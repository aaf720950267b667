// Stands for the vivo theme icon service: no theme engine here, the fillet level stays 0; keeps listeners.
package com.vivo.framework.themeicon;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vivo.app.themeicon.SystemFilletListener;

public class ThemeIconManager {
    private static final ThemeIconManager INSTANCE = new ThemeIconManager();
    private final List<SystemFilletListener> listeners = new CopyOnWriteArrayList<>();

    public static ThemeIconManager getInstance() {
        return INSTANCE;
    }

    public int getSystemFilletLevel() {
        return 0;
    }

    public void registerSystemFilletChangeListener(SystemFilletListener listener) {
        listeners.add(listener);
    }
}
