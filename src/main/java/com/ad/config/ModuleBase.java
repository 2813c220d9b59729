package com.ad.config;

/** Base of the registered modules. */
public abstract class ModuleBase<T> implements Provider<T> {
}
