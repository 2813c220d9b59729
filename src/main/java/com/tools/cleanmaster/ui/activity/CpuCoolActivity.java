/*
 * Fixes the host function page to the CPU cooler, whatever the intent extra says.
 */
package com.tools.cleanmaster.ui.activity;

import com.ad.config.FunctionItem;
import com.ad.config.FunctionChecker;

/** The function page fixed to the CPU cooler (opened from the CPU notification). */
public class CpuCoolActivity extends FunctionPageGuideActivity {

    /**
     * CPUCOOL when the CPU check passes, otherwise CPUOVER, which makes the host call restart()
     * instead of show().
     */
    @Override
    protected FunctionItem readItem() {
        return FunctionChecker.isCpuReady(this) ? FunctionItem.CPUCOOL : FunctionItem.CPUOVER;
    }
}
