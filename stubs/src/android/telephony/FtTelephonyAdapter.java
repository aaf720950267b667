// Stands for the vivo ROM's telephony adapter, over android.telephony.SubscriptionManager.
package android.telephony;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("MissingPermission")
public class FtTelephonyAdapter {
    private final SubscriptionManager manager;

    private FtTelephonyAdapter(Context context) {
        manager = context.getSystemService(SubscriptionManager.class);
    }

    public static FtTelephonyAdapter getFtTelephony(Context context) {
        return new FtTelephonyAdapter(context);
    }

    public int getActiveSubCount() {
        return manager.getActiveSubscriptionInfoCount();
    }

    /** The subscription id in the slot, or -1 when the slot is empty. */
    public int getSubIdBySlot(int slot) {
        SubscriptionInfo info = manager.getActiveSubscriptionInfoForSimSlotIndex(slot);
        return info == null ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : info.getSubscriptionId();
    }

    public FtSubInfo getSubInfoBySlot(int slot) {
        SubscriptionInfo info = manager.getActiveSubscriptionInfoForSimSlotIndex(slot);
        return info == null ? null : new FtSubInfo(info.getSubscriptionId(), info.getNumber());
    }

    public static class FtSubInfo {
        public final int mSubId;
        public final String mNumber;

        FtSubInfo(int subId, String number) {
            mSubId = subId;
            mNumber = number;
        }
    }
}
