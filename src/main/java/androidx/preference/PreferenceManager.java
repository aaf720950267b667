/*
 * Holds the shared preferences that attached items persist to, and the current root screen. It
 * also inflates XML into items by reflection. Inflation keeps a stack of open elements, adds each
 * new element to the group on top of the stack, and attaches the finished tree to this manager in
 * one pass at the end.
 */
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import androidx.annotation.NonNull;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/** Builds settings hierarchies from XML and gives their items the app's default shared preferences. */
public class PreferenceManager {
    public interface OnPreferenceTreeClickListener {
        boolean onPreferenceTreeClick(@NonNull Preference preference);
    }

    private final Context mContext;
    private SharedPreferences mSharedPreferences;
    private PreferenceScreen mPreferenceScreen;
    private OnPreferenceTreeClickListener mOnPreferenceTreeClickListener;

    public PreferenceManager(@NonNull Context context) {
        mContext = context;
    }

    public static String getDefaultSharedPreferencesName(Context context) {
        // The file name is the package name followed by "_preferences".
        return context.getPackageName() + "_preferences";
    }

    public SharedPreferences getSharedPreferences() {
        // The preferences file is opened on first use, in private mode, and then kept.
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(getDefaultSharedPreferencesName(mContext), Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceScreen;
    }

    public boolean setPreferenceScreen(PreferenceScreen screen) {
        // Screens are compared by identity, so only a different instance counts as a change.
        if (screen == mPreferenceScreen) {
            return false;
        }
        mPreferenceScreen = screen;
        return true;
    }

    public OnPreferenceTreeClickListener getOnPreferenceTreeClickListener() {
        return mOnPreferenceTreeClickListener;
    }

    public void setOnPreferenceTreeClickListener(OnPreferenceTreeClickListener listener) {
        mOnPreferenceTreeClickListener = listener;
    }

    /**
     * Inflates the XML into root (or a new screen when root is null). Tags name classes in
     * androidx.preference or, with a dot, by full name; each is built with (Context, AttributeSet).
     */
    @NonNull
    public PreferenceScreen inflateFromResource(@NonNull Context context, int resId, PreferenceScreen root) {
        // Stack of the elements whose tags are open; the last entry is the parent of the next
        // start tag.
        List<Preference> open = new ArrayList<>();
        PreferenceScreen screen = root;
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // An end tag pops its element before the loop checks for the next start tag.
                if (type == XmlPullParser.END_TAG && !open.isEmpty()) {
                    open.remove(open.size() - 1);
                }
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                // The outermost tag reuses root when one is given, so that tag's own name is then
                // ignored.
                Preference preference = open.isEmpty() && screen != null ? screen : create(context, parser.getName(), attrs);
                // The outermost element must be a PreferenceScreen, and any element with children
                // must be a group. Otherwise the cast fails and surfaces as an InflateException.
                if (open.isEmpty()) {
                    screen = (PreferenceScreen) preference;
                } else {
                    ((PreferenceGroup) open.get(open.size() - 1)).addPreference(preference);
                }
                // Every element is pushed, even one that cannot hold children, so its end tag
                // still pops the right entry.
                open.add(preference);
            }
        } catch (Exception e) {
            // Parse, reflection and cast failures all surface as an InflateException that names
            // the resource id.
            throw new InflateException("Preference XML " + resId + ": " + e, e);
        }
        // Attaching once the tree is complete passes the manager down to every item, which then
        // takes its initial value.
        screen.onAttachedToHierarchy(this);
        return screen;
    }

    private static Preference create(Context context, String name, AttributeSet attrs) throws ReflectiveOperationException {
        // "CheckBoxPreference" becomes "androidx.preference.CheckBoxPreference"; a name that
        // contains a dot is used as it stands.
        String className = name.contains(".") ? name : "androidx.preference." + name;
        // getConstructor finds only public constructors, so each item class needs a public
        // (Context, AttributeSet) constructor.
        Constructor<?> constructor = Class.forName(className, true, context.getClassLoader()).getConstructor(Context.class, AttributeSet.class);
        return (Preference) constructor.newInstance(context, attrs);
    }
}
