/*
 * Module interface with no members of its own; SwipeRecorderModule implements it.
 */
package com.ad.config;

public interface ProcessInfoModule extends Module, Provider<Object> {
}
