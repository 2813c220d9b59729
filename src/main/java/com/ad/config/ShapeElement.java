/*
 * Each element has a name and an applyTo that takes two lists of elements.
 */
package com.ad.config;

import java.util.List;

/** A drawable element of a vector animation. */
interface ShapeElement {
    String getName();

    void applyTo(List<ShapeElement> before, List<ShapeElement> after);
}
