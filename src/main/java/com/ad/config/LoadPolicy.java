/*
 * Default loading policy with no settings of its own.
 */
package com.ad.config;

/** How a provider loads its ads; the base policy adds no rule. */
public class LoadPolicy {

    public LoadPolicy() {
    }
}
