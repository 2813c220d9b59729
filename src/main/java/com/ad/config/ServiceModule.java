/*
 * Module interface with no members of its own; ProviderModule implements it.
 */
package com.ad.config;

public interface ServiceModule extends Module, Provider<Object> {
}
