/*
 * A cache key whose digest covers only its signature and its model name, in that order.
 */
package com.ad.config;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/** Key made of the model and the signature only. */
class SafeKey implements CacheKey {
    private final String model;
    private final CacheKey signature;

    SafeKey(String model, CacheKey signature) {
        this.model = model;
        this.signature = signature;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException {
        signature.updateDigest(messageDigest);
        messageDigest.update(model.getBytes("UTF-8"));
    }
}
