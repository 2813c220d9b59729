/*
 * A predicate applied to each row; returning false drops the row.
 */
package com.ad.config;

/**
 * Decides which rows read from a cursor are kept.
 */
public interface RowFilter<T> {
    boolean accept(T row);
}
