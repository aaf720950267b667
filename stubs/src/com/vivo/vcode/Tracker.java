// Stands for the vivo VCode analytics SDK's event entry (com.vivo.vcode.Tracker); keeps events instead of uploading.
package com.vivo.vcode;

import com.vivo.vcode.bean.SingleEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Tracker {
    /** The events taken while tracking was enabled, in order; nothing is sent anywhere. */
    public static final List<SingleEvent> KEPT = new CopyOnWriteArrayList<>();

    private Tracker() {
    }

    public static boolean onSingleEvent(SingleEvent event) {
        if (!TrackerConfig.sEnabled || event == null) {
            return false;
        }
        return KEPT.add(event);
    }
}
