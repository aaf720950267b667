/*
 * Process-wide entry point of the SDK. Construction records the current process name and whether
 * the ROM is 13 or higher. Callers may register builders with the useSuper* methods and then call
 * init or initAsync with the Application. performDoInit first runs CommonBuilder, which sets the
 * module context, package name and super context, and then runs the registered builders in index
 * order. The manager getters return null until the module context is set; after that they delegate
 * to ManagerFactory.
 */
package com.sp.sdk;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.reflect.FtBuildDelegate;
import com.sp.sdk.threadpool.Job;
import com.sp.sdk.threadpool.ThreadPool;
import com.sp.sdk.util.ProcessUtil;

public class SuperSdk {
    /**
     * The init loop walks indices FIRST through LAST inclusive; RMS equals FIRST and PMS equals
     * LAST, so a builder stored at an index outside 0..2 would never run unless these bounds
     * change.
     */
    private static final int BUILDER_INDEX_FIRST = 0;
    private static final int BUILDER_INDEX_RMS = 0;
    private static final int BUILDER_INDEX_AMS = 1;
    private static final int BUILDER_INDEX_PMS = 2;
    private static final int BUILDER_INDEX_LAST = 2;

    /**
     * Mutable and public, and set only in the constructor, so reading it directly before
     * getInstance has created the singleton gives false; isRom13OrHigher goes through getInstance
     * and avoids that.
     */
    public static boolean HIGHER_THAN_ROM13 = false;

    private final CommonBuilder mCommonBuilder = new CommonBuilder();
    private SparseArray<Buildable> mBuilders = new SparseArray<>();

    private Context moduleBaseContext;
    private Context superContext;
    private String modulePackageName;

    private final String CUR_PROCESS_NAME = ProcessUtil.getCurrentProcessNameByActivityThread();
    /**
     * Passed to every builder's doInit as onSuperProcess; it is true only when the process name
     * read at construction equals this exact string.
     */
    private final boolean RUN_ON_SPS = "com.vivo.sps".equals(CUR_PROCESS_NAME);

    public class CommonBuilder extends Buildable {
        private CommonBuilder() {}

        @Override
        public int doInit(boolean onSuperProcess, Application application) {
            // Module context and package name are assigned before the super-context check, so they
            // stay set even when this returns 2.
            moduleBaseContext = application.getBaseContext();
            modulePackageName = moduleBaseContext.getPackageName();

            if (onSuperProcess) {
                ContextWrapper sps = ProcessUtil.getSuperApplication();
                if (sps != null) {
                    superContext = sps.getBaseContext();
                } else {
                    // Returns 2 without setting isInited, so a later init call can run the common
                    // step again.
                    return 2;
                }
            } else {
                superContext = moduleBaseContext;
            }
            // Marking the common step done makes any later performDoInit return 5 at its second
            // check.
            isInited = true;

            return 0;
        }

        @Override
        public boolean needInitAsync() {
            return false;
        }
    }

    private SuperSdk() {
        SdkLog.i("SuperSdk, curretnProcessName:" + CUR_PROCESS_NAME);

        HIGHER_THAN_ROM13 = FtBuildDelegate.getInstance().isRom13OrHigher();
    }

    public static class Instance {
        private static final SuperSdk INSTANCE = new SuperSdk();

        private Instance() {}
    }

    public static SuperSdk getInstance() {
        return Instance.INSTANCE;
    }

    public synchronized Context getModuleContext() {
        return moduleBaseContext;
    }

    public synchronized String getModulePackageName() {
        return modulePackageName;
    }

    public synchronized Context getSuperContext() {
        if (superContext == null && ProcessUtil.getSuperApplication() != null) {
            superContext = ProcessUtil.getSuperApplication().getBaseContext();
        }
        return superContext;
    }

    public boolean isRunOnSuperProcess() {
        return RUN_ON_SPS;
    }

    public synchronized SuperSdk useSuperRms() {
        // Replaces any builder already stored at this index; it only has an effect before init,
        // because after a successful common step init returns 5 before any builder runs.
        mBuilders.put(BUILDER_INDEX_RMS, new DefaultBuilder());
        return this;
    }

    public synchronized SuperSdk useSuperAms() {
        mBuilders.put(BUILDER_INDEX_AMS, new DefaultBuilder());
        return this;
    }
    public synchronized SuperSdk useSuperPms() {
        mBuilders.put(BUILDER_INDEX_PMS, new DefaultBuilder());
        return this;
    }

    private int performDoInit(boolean inAsync, Application application) {
        // Result codes: 4 for a null Application, 5 when already initialised, 2 from the common
        // step when the super application is missing, 3 when a builder needs async init but init
        // was synchronous, otherwise the first non-zero builder result, or 0.
        if (application == null) {
            return 4;
        }

        if (mCommonBuilder.isInited()) {
            return 5;
        }

        int ret = mCommonBuilder.doInit(RUN_ON_SPS, application);
        if (ret != 0) {
            return ret;
        }

        // Stops at the first builder that is already initialised, needs async init during a
        // synchronous init, or fails; later builders are skipped. Retrying does not reach them,
        // because the common step is already marked done and returns 5. With no builders
        // registered, the result stays 0 from the common step.
        for (int i = BUILDER_INDEX_FIRST; i <= BUILDER_INDEX_LAST; i++) {
            Buildable builder = mBuilders.get(i);
            if (null != builder) {
                if (builder.isInited()) {
                    ret = 5;
                    break;
                }
                if (!inAsync && builder.needInitAsync()) {
                    ret = 3;
                    break;
                }
                ret = builder.doInit(RUN_ON_SPS, application);
                if (ret != 0) {
                    break;
                }
            }
        }
        return ret;
    }
    /**
     * 建议在主线程调用用init()
     */
    public int init(Application application) {
        return performDoInit(false, application);
    }

    public interface InitCallBack {
        void onInitCallBack(int errcode);
    }

    /**
     * 建议在异步线程调用
     */
    public void initAsync(final Application application, final InitCallBack cb) {
        // performDoInit runs on a ThreadPool job, and cb is called on that worker thread with the
        // result code, so cb must not be null.
        ThreadPool.getInstance().submit(new Job<Object>() {
            @Override
            public Object doJob() {
                cb.onInitCallBack(performDoInit(true, application));
                return null;
            }
        });
    }

    public SpProtectManager getProtectManager() {
        // Each manager getter checks only that the common init step has set the module context,
        // then asks ManagerFactory each time it is called.
        if (moduleBaseContext == null) return null;
        return ManagerFactory.createProtectManager();
    }

    public SpSpeedUpManager getSpeedupManager() {
        if (moduleBaseContext == null) return null;
        return ManagerFactory.createSpeedUpManager();
    }

    public SpSystemStateManager getSystemStateManager() {
        if (moduleBaseContext == null) return null;
        return ManagerFactory.createSystemStateManager();
    }

    public SpSceneEventManager getSceneEventManager() {
        if (moduleBaseContext == null) return null;
        return ManagerFactory.createSceneEventManager();
    }

    public boolean isRom13OrHigher() {
        // Reads the static flag that the constructor set; calling through getInstance guarantees
        // that the constructor has already run.
        return SuperSdk.HIGHER_THAN_ROM13;
    }
}
