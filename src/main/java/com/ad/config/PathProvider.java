/*
 * Shape element that can produce an android.graphics.Path; MergePath builds its result from these.
 */
package com.ad.config;

import android.graphics.Path;

/**
 * 能生成路径的对象
 */
interface PathProvider extends ShapeElement {
  Path buildPath();
}
