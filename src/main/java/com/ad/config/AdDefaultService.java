/*
 * Empty AdManager subclass; the factory builds it for AdDefaultService lookups and all behaviour
 * is inherited.
 */
package com.ad.config;

public class AdDefaultService extends AdManager {

}
