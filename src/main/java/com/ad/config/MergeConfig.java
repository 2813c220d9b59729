/*
 * Immutable pair of a name and a mode that says how paths are combined.
 */
package com.ad.config;

/** Merge-paths model: a name and a merge mode. */
class MergeConfig {
    enum Mode { Merge, Add, Subtract, Intersect, ExcludeIntersections }

    private final String name;
    private final Mode mode;

    MergeConfig(String name, Mode mode) {
        this.name = name;
        this.mode = mode;
    }

    String getName() {
        return name;
    }

    Mode getMode() {
        return mode;
    }
}
