/*
 * Path provider that holds child providers and the Matrix applied to them.
 */
package com.ad.config;

import android.graphics.Matrix;

import java.util.List;

/** A group of paths with its transform. */
abstract class PathGroup implements PathProvider {
    abstract List<PathProvider> getPathList();

    abstract Matrix getTransformMatrix();
}
