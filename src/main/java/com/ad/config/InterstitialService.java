/*
 * Marker interface extending IService with no members of its own.
 */
package com.ad.config;

import com.hm.base.android.mob.service.IService;

public interface InterstitialService extends IService {
}
