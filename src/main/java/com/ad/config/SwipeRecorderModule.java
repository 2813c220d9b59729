/*
 * ProcessInfoModule implementation that, when constructed, takes CoreSettings from ServiceRegistry
 * and the service, memory and list modules from ComponentRegistry, and keeps references to all of
 * them.
 */
package com.ad.config;

import android.content.Context;

public class SwipeRecorderModule extends ModuleBase<Object> implements ProcessInfoModule {

    private Context context = null;

    private boolean ready = false;

    private CoreSettings primarySettings = null;
    private CoreSettings secondarySettings = null;

    private ServiceModule serviceModule = null;
    private MemoryModule memoryModule = null;
    private ListModule listModule = null;

    public SwipeRecorderModule() {

        // Null unless ComponentRegistry.init has run.
        context = ComponentRegistry.getContext();
        initDependencies();
    }

    /**
     * Both settings fields come from the same CoreSettings lookup. Construction also resolves three
     * ComponentRegistry keys, so that registry must be usable at this point.
     */
    private void initDependencies() {
        Registry registry = ServiceRegistry.getInstance();
        primarySettings = (CoreSettings) registry.get(CoreSettings.class);
        secondarySettings = (CoreSettings) registry.get(CoreSettings.class);

        Registry componentRegistry = ComponentRegistry.getInstance();
        // These keys are served by ProviderModule, StorageMonitor and ShortcutListModule in
        // ComponentRegistry.
        serviceModule = (ServiceModule) componentRegistry.get(ServiceModule.class);
        memoryModule = (MemoryModule) componentRegistry.get(MemoryModule.class);
        listModule = (ListModule) componentRegistry.get(ListModule.class);
    }
}
