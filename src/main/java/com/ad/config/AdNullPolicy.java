/*
 * LoadPolicy subclass adding nothing; AdModuleFactory passes a new one to every AdProvider it
 * builds.
 */
package com.ad.config;

public class AdNullPolicy extends LoadPolicy {

}
