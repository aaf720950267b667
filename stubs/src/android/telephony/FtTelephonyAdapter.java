// Stand-in for the vendor telephony adapter: active SIM count and per-slot subscription, through SubscriptionManager.
package android.telephony;

import android.annotation.SuppressLint;
import android.content.Context;

public class FtTelephonyAdapter {
    private final SubscriptionManager sm;

    private FtTelephonyAdapter(Context context) {
        sm = context.getSystemService(SubscriptionManager.class);
    }

    public static FtTelephonyAdapter getFtTelephony(Context context) { return new FtTelephonyAdapter(context); }

    @SuppressLint("MissingPermission")
    public int getActiveSubCount() {
        try { return sm.getActiveSubscriptionInfoCount(); } catch (SecurityException e) { return 0; }
    }

    @SuppressLint("MissingPermission")
    public FtSubInfo getSubInfoBySlot(int slot) {
        SubscriptionInfo info = sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
        return info == null ? null : new FtSubInfo(info.getSubscriptionId(), info.getNumber());
    }

    public int getSubIdBySlot(int slot) {
        FtSubInfo info = getSubInfoBySlot(slot);
        return info == null ? -1 : info.mSubId;
    }

    public static class FtSubInfo {
        public final int mSubId;
        public final String mNumber;

        FtSubInfo(int subId, String number) { mSubId = subId; mNumber = number; }
    }
}
