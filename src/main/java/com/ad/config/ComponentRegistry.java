/*
 * Process-wide registry that maps each module interface to the implementation classes and slot
 * array it is served from. It also holds the application context and the native library load
 * result. init stores the context, passes it on to ServiceRegistry and tries to load the native
 * library, while getInstance builds the single registry lazily. Implementations read getContext in
 * their constructors, so init must run before they are created if they are to see a non-null
 * context.
 */
package com.ad.config;

import android.content.Context;

import com.dianxinos.acceleratecore.logic.clean.impl.CleanDirFileInfo;
import com.dianxinos.acceleratecore.logic.clean.impl.CleanEnumDirFile;
import com.dianxinos.acceleratecore.logic.clean.impl.CleanMgr;

import java.util.HashMap;

public class ComponentRegistry extends RegistryBase {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built registry
     * to other threads.
     */
    private static volatile Registry registry;

    private static Context appContext;

    /**
     * 0 when the library was not loaded, 1 when System.loadLibrary found it, and 2 when it was
     * extracted from the APK and loaded by path.
     */
    private static int nativeLoadResult;

    /**
     * ComponentSettings is the only key with two implementations, so it gets two slots. Several
     * implementations read other keys from their own constructors.
     */
    public ComponentRegistry() {
        // Each slot array's length equals the number of implementation classes listed for its key.
        registrations = new HashMap<>();

        registrations.put(UsageMonitor.class, new Registration(new Class<?>[]{ResourceModule.class}, new Slot[1]));
        registrations.put(ProcessInfoModule.class, new Registration(new Class<?>[]{SwipeRecorderModule.class}, new Slot[1]));
        registrations.put(ServiceModule.class, new Registration(new Class<?>[]{ProviderModule.class}, new Slot[1]));
        registrations.put(MemoryModule.class, new Registration(new Class<?>[]{StorageMonitor.class}, new Slot[1]));
        registrations.put(FeatureModule.class, new Registration(new Class<?>[]{SettingsModule.class}, new Slot[1]));
        registrations.put(CleanerModule.class, new Registration(new Class<?>[]{CleanMgr.class}, new Slot[1]));
        registrations.put(DirFileInfo.class, new Registration(new Class<?>[]{CleanDirFileInfo.class}, new Slot[1]));
        registrations.put(DirFileEnumerator.class, new Registration(new Class<?>[]{CleanEnumDirFile.class}, new Slot[1]));
        registrations.put(ListModule.class, new Registration(new Class<?>[]{ShortcutListModule.class}, new Slot[1]));
        registrations.put(ExtendedSettings.class, new Registration(new Class<?>[]{SwipeConfig.class}, new Slot[1]));
        registrations.put(ComponentSettings.class, new Registration(new Class<?>[]{SettingsStore.class, BasicSettings.class}, new Slot[2]));
        registrations.put(Configurable.class, new Registration(new Class<?>[]{BaseSettings.class}, new Slot[1]));
    }

    public static boolean isNativeLoaded() {
        // True for both result 1 and result 2; false before init has run, since the field starts
        // at 0.
        return nativeLoadResult != 0;
    }

    public static Registry getInstance() {
        if (registry == null) {
            synchronized (ComponentRegistry.class) {
                if (registry == null) {
                    registry = new ComponentRegistry();
                }
            }
        }

        return registry;
    }

    public static void init(Context appContext) {
        ComponentRegistry.appContext = appContext;
        ServiceRegistry.init(appContext);
        // Loading runs synchronously on the caller's thread and may include copying libraries out
        // of the APK.
        nativeLoadResult = NativeLibLoader.loadNativeLibrary(appContext);
    }

    public static Context getContext() {
        return appContext;
    }
}
