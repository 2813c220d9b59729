package com.hm.base.android.mob.service;

/** Marker of a framework service (built from services.xml or by a module factory). */
public interface IService {
}
