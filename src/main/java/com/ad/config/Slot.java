/*
 * An immutable holder for one built object, set once in the constructor.
 */
package com.ad.config;

/** Holds one built implementation. */
public class Slot {
    final Object instance;

    Slot(Object instance) {
        this.instance = instance;
    }
}
