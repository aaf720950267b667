/*
 * Keeps one effect factory per context and installs it on layout inflaters so that inflated views
 * get the effects. register hooks the application's activity lifecycle: each created activity's
 * inflater gets a factory, and each destroyed activity's factory is released. installFactory
 * handles other inflaters, reusing a factory whose key or recorded views match the inflater's
 * context. Entries stay in the map until removeContext or removeActivity drops them.
 */
package app.welmetia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.core.view.LayoutInflaterCompat;

import java.util.HashMap;
import java.util.Map;

import vivo.util.VLog;

/**
 * 效果处理管理类，用于设置对应Layout的合成特效
 */
public class WelmeTiaManager {

    private static final String TAG = "WelmeTiaManager";
    /**
     * Double-checked locking; volatile makes a fully built instance visible to threads that skip
     * the lock.
     */
    public static volatile WelmeTiaManager instance;
    //holds all Factories we've created, keys are contexts
    public final Map<Context, EffectLayoutFactory> viewFactories = new HashMap<>();

    public static WelmeTiaManager getInstance() {
        if (instance == null) {
            synchronized (WelmeTiaManager.class) {
                if (instance == null) instance = new WelmeTiaManager();
            }
        }
        return instance;
    }

    public static void register(@NonNull Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                WelmeTiaManager.getInstance().attachToActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                WelmeTiaManager.getInstance().removeActivity(activity);
            }
        });
    }

    public void attachToActivity(Activity activity) {
        // An activity already in the map keeps its factory; setFactory2 is called only for a new
        // one, since an inflater accepts a factory only once.
        EffectLayoutFactory factory = viewFactories.get(activity);
        if (factory == null) {
            factory = new EffectLayoutFactory();
            LayoutInflaterCompat.setFactory2(activity.getLayoutInflater(), factory);
        }
        viewFactories.put(activity, factory);
    }

    public void installFactory(LayoutInflater layoutInflater) {
        // An inflater holds at most one Factory2, so one set elsewhere is left alone and no entry
        // is recorded.
        if (layoutInflater.getFactory2() != null) {
            VLog.w(TAG, "This inflater has factory2 already!");
            return;
        }
        Context context = layoutInflater.getContext();
        for (Map.Entry<Context, EffectLayoutFactory> entry : viewFactories.entrySet()) {
            // Matches the key by identity, or a context this factory produced while wrapping
            // views. Inflaters built from a wrapped context therefore share the owning factory and
            // are released with it.
            if (entry.getKey() == context || entry.getValue().hasContext(context)) {
                VLog.i(TAG, "installFactory setFactory2 true");
                LayoutInflaterCompat.setFactory2(layoutInflater, entry.getValue());
                return;
            }
        }
        VLog.i(TAG, "setFactory: context is " + context);

        EffectLayoutFactory factory = new EffectLayoutFactory();
        LayoutInflaterCompat.setFactory2(layoutInflater, factory);
        // The new factory is keyed by this inflater's context and is released only through
        // removeContext.
        viewFactories.put(context, factory);
    }

    /**
     * Drops the factory and lets its processors release; a context that is not in the map is
     * ignored.
     */
    public void removeContext(@NonNull Context context) {
        EffectLayoutFactory factory = viewFactories.remove(context);
        if (factory != null) {
            factory.releaseAll();
        }
    }

    public void removeActivity(@NonNull Activity activity) {
        EffectLayoutFactory factory = viewFactories.remove(activity);
        if (factory != null) {
            factory.releaseAll();
        }
    }

}
