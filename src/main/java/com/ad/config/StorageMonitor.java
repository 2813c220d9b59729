/*
 * MemoryModule implementation that, when constructed, fetches the ListModule from
 * ComponentRegistry and records total memory in bytes.
 */
package com.ad.config;

import android.content.Context;

public class StorageMonitor implements MemoryModule {

    private Context context = null;
    private ListModule listModule = null;
    private long memoryBytes = 0;

    public StorageMonitor() {
        context = ComponentRegistry.getContext();
        initModules();
    }

    private void initModules() {
        Registry registry = ComponentRegistry.getInstance();
        listModule = (ListModule) registry.get(ListModule.class);
        long kb = SystemMetrics.totalMemoryKb();
        // Long arithmetic, so large values do not overflow int: for example, 4,000,000 KB becomes
        // 4,096,000,000 bytes.
        memoryBytes = kb * 1024;
    }
}
