/*
 * Module interface with no members of its own; ShortcutListModule implements it.
 */
package com.ad.config;

public interface ListModule extends Module, Provider<Object> {
}
