package androidx.preference;

import android.content.Context;

import selector.ItemBackgroundDrawable;

/**
 * Creates card row backgrounds through one call site.
 */
public class VComponentProxy {
    /**
     * mCardType takes the card type values assigned in PreferenceCategory.
     */
    public static ItemBackgroundDrawable createBackgroundDrawable(Context context, int mCardType, boolean invalidation){
      return  new ItemBackgroundDrawable(context,mCardType,invalidation);
    }
}
