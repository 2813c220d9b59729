package com.ad.config;

/** Argument of the PathVisitor callbacks. */
interface Operation {
}
