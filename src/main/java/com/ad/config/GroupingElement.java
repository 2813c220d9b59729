/*
 * Contract for shape elements that absorb the siblings before them from a shared iterator.
 */
package com.ad.config;

import java.util.ListIterator;

/** An element that takes in the elements before it. */
interface GroupingElement {
    void collectChildren(ListIterator<ShapeElement> elements);
}
