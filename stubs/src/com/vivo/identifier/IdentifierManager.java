// Stands for vivo's device identifier SDK (com.vivo.identifier.IdentifierManager); the VAID is a random id kept per app.
package com.vivo.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class IdentifierManager {
    private IdentifierManager() {
    }

    public static synchronized String getVAID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("vivo_identifier", Context.MODE_PRIVATE);
        String vaid = prefs.getString("vaid", null);
        if (vaid == null) {
            vaid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("vaid", vaid).apply();
        }
        return vaid;
    }
}
