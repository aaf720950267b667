/*
 * Process-wide holder of the system fillet level, which pushes level changes to registered
 * CornerAttrHandler objects. getInstance builds the single instance and calls init only when
 * meetCondition confirms support. init registers a framework callback and seeds filletLevel. The
 * callback stores each new level and forwards it to every handler in listeners, while CornerNode
 * objects read the stored level through applyFilletLevel. Without support, filletLevel stays -1
 * and no callback is registered.
 */
package com.vivo.remoteassistant.ui.display.impl.cornernode;

import androidx.annotation.Keep;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.remoteassistant.utils.DeviceUtil;
import com.vivo.remoteassistant.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.style.CornerAttrHandler;
import vivo.app.themeicon.SystemFilletListener;

public class CornerChangeManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    public static volatile CornerChangeManager instance;
    public volatile boolean needsCheck = true;

    /**
     * Stays -1 until init reads the system value, and remains -1 on unsupported devices.
     */
    public int filletLevel = -1;
    public ThemeIconManager themeIconManager;
    public boolean filletSupported;
    public final List<CornerAttrHandler> listeners = new ArrayList<>();

    public SystemFilletListener filletListener;


    public static CornerChangeManager getInstance() {
        if (instance == null) {
            synchronized (CornerChangeManager.class) {
                if (instance == null) {
                    instance = new CornerChangeManager();
                    if (instance.meetCondition()) {
                        instance.init();
                    }
                }
            }
        }
        return instance;
    }


    /**
     * Passes the level that is current now, which is -1 when init never ran.
     */
    public void applyFilletLevel(CornerNode cornerNode) {
        cornerNode.updateLevel(filletLevel);
    }


    public void init() {
        themeIconManager = ThemeIconManager.getInstance();
        filletListener = new SystemFilletListener() {

            @Override
            @Keep
            public void onSystemFilletChanged(int i, int i2) {
                filletLevel = i;
                for (CornerAttrHandler listener : listeners) {
                    listener.updateSkinLevel(filletLevel);
                }
            }
        };
        // The callback is registered before the current level is read, so a change after that read
        // still reaches the callback.
        themeIconManager.registerSystemFilletChangeListener(filletListener);
        filletLevel = themeIconManager.getSystemFilletLevel();
    }

    /**
     * The check runs at most once (needsCheck), under a class lock. Later calls return the cached
     * filletSupported.
     */
    public boolean meetCondition() {
        synchronized (CornerAttrHandler.class) {
            if (needsCheck) {
                needsCheck = false;
                // Support needs the device flag plus the framework class, the listener class and
                // the register method to resolve. Any failure is logged and leaves filletSupported
                // false.
                if (DeviceUtil.isThemeFilletSupported()) {
                    try {
                        Class<?> themeIconManagerClass = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
                        Class.forName("vivo.app.themeicon.SystemFilletListener");
                        themeIconManagerClass.getDeclaredMethod(
                                "registerSystemFilletChangeListener", SystemFilletListener.class);
                        filletSupported = true;
                    } catch (Exception e) {
                        LogUtil.logError("CornerChangeManager", "meetCondition: ", e);
                    }
                }
            }
        }
        return filletSupported;
    }

    /**
     * A new handler gets no immediate call with the current level, only later changes.
     */
    public void addListener(CornerAttrHandler listener) {
        listeners.add(listener);
    }

}
