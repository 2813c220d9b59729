/*
 * Pairs a key's implementation classes with their slots by index; RegistryBase reads only index
 * zero.
 */
package com.ad.config;

/** The implementation classes of one key, with one Slot for each. */
public class Registration {
    final Class<?>[] implementations;
    final Slot[] slots;

    public Registration(Class<?>[] implementations, Slot[] slots) {
        this.implementations = implementations;
        this.slots = slots;
    }
}
