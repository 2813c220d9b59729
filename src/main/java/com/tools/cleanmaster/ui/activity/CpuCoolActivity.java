package com.tools.cleanmaster.ui.activity;

import com.ad.config.AdvertData;
import com.ad.config.FunctionChecker;

/** The function page fixed to the CPU cooler (opened from the CPU notification). */
public class CpuCoolActivity extends FunctionPageGuideActivity {

    @Override
    protected AdvertData readItem() {
        return FunctionChecker.isCpuReady(this) ? AdvertData.CPUCOOL : AdvertData.CPUOVER;
    }
}
