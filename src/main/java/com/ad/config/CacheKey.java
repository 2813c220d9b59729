/*
 * A cache key feeds its identity into a MessageDigest, so equal keys must write the same bytes.
 */
package com.ad.config;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/** Key of a cached decode result. */
interface CacheKey {
    void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException;
}
