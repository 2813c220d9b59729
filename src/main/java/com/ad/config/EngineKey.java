/*
 * Cache key for a decoded resource built from a model string, a signature key, the target size and
 * the ids of the transformation, decoders, encoder and transcoder. equals compares those ids
 * rather than the objects, hashCode and toString are computed lazily and cached, and updateDigest
 * feeds the fields into a MessageDigest to make a byte-level key. getDelegateKey gives a smaller
 * key built only from model and signature.
 */
package com.ad.config;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

class EngineKey implements CacheKey {
    private final Encoder encoder;
    private final Transformation decoder;
    private final int width;
    private final int height;
    private final String model;
    private final Transformation transformation;
    private final ResourceDecoder resourceDecoder;
    private final SourceDecoder sourceDecoder;
    private final Transcoder transcoder;
    private final CacheKey signature;
    /**
     * 0 means not computed yet; a key whose real hash is 0 is recomputed on every call, with the
     * same result.
     */
    private int cachedHash;
    private String cachedDescription;
    private CacheKey delegateKey;

    /**
     * Every field but the three caches is final, so the cached hash and text stay valid; model and
     * signature are dereferenced unchecked in equals, hashCode and updateDigest, so they must be
     * non-null.
     */
    public EngineKey(String model, CacheKey signature, int width, int height, Transformation transformation,
                     Transformation decoder, Encoder encoder, ResourceDecoder resourceDecoder, SourceDecoder sourceDecoder,
                     Transcoder transcoder) {
        this.model = model;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformation = transformation;
        this.decoder = decoder;
        this.encoder = encoder;
        this.resourceDecoder = resourceDecoder;
        this.sourceDecoder = sourceDecoder;
        this.transcoder = transcoder;
    }

    public CacheKey getDelegateKey() {
        if (delegateKey == null) {
            // Built once on first call, so keys that differ only in size or codecs get delegates
            // made from the same two values.
            delegateKey = new SafeKey(model, signature);
        }
        return delegateKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals an EngineKey.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EngineKey other = (EngineKey) o;

        if (!model.equals(other.model)) {
            return false;
        }
        if (!signature.equals(other.signature)) {
            return false;
        }
        if (height != other.height) {
            return false;
        }
        if (width != other.width) {
            return false;
        }
        // The XOR is true when exactly one side is null, making the keys unequal; when both are
        // null the id check below is skipped.
        if ((transformation == null) ^ (other.transformation == null)) {
            return false;
        }
        if (transformation != null && !transformation.getId().equals(other.transformation.getId())) {
            return false;
        }
        if ((decoder == null) ^ (other.decoder == null)) {
            return false;
        }
        if (decoder != null && !decoder.getId().equals(other.decoder.getId())) {
            return false;
        }
        if ((encoder == null) ^ (other.encoder == null)) {
            return false;
        }
        if (encoder != null && !encoder.getId().equals(other.encoder.getId())) {
            return false;
        }
        if ((resourceDecoder == null) ^ (other.resourceDecoder == null)) {
            return false;
        }
        if (resourceDecoder != null && !resourceDecoder.getId().equals(other.resourceDecoder.getId())) {
            return false;
        }
        if ((sourceDecoder == null) ^ (other.sourceDecoder == null)) {
            return false;
        }
        if (sourceDecoder != null && !sourceDecoder.getId().equals(other.sourceDecoder.getId())) {
            return false;
        }
        if ((transcoder == null) ^ (other.transcoder == null)) {
            return false;
        }

        // Folds the null case into the result: two null transcoders match, otherwise their ids
        // decide.
        return transcoder == null || transcoder.getId().equals(other.transcoder.getId());
    }

    @Override
    public int hashCode() {
        // Folds the same fields equals uses with the multiplier 31, null parts adding 0, so equal
        // keys get equal hashes; model hash 1 and signature hash 2 give 31*1+2 = 33 before width
        // is added.
        if (cachedHash == 0) {
            cachedHash = model.hashCode();
            cachedHash = 31 * cachedHash + signature.hashCode();
            cachedHash = 31 * cachedHash + width;
            cachedHash = 31 * cachedHash + height;
            cachedHash = 31 * cachedHash + (transformation != null ? transformation.getId().hashCode() : 0);
            cachedHash = 31 * cachedHash + (decoder != null ? decoder.getId().hashCode() : 0);
            cachedHash = 31 * cachedHash + (encoder != null ? encoder.getId().hashCode() : 0);
            cachedHash = 31 * cachedHash + (resourceDecoder != null ? resourceDecoder.getId().hashCode() : 0);
            cachedHash = 31 * cachedHash + (sourceDecoder != null ? sourceDecoder.getId().hashCode() : 0);
            cachedHash = 31 * cachedHash + (transcoder != null ? transcoder.getId().hashCode() : 0);
        }
        return cachedHash;
    }

    @Override
    public String toString() {
        if (cachedDescription == null) {
            // Missing parts show as empty quotes, so a 100x200 key with no transformation reads
            // +[100x200]+''+ and so on.
            cachedDescription = "EngineKey{" + model + '+' + signature + "+[" + width + 'x'
                    + height + "]+" + '\'' + (transformation != null ? transformation.getId() : "") + '\'' + '+' + '\''
                    + (decoder != null ? decoder.getId() : "") + '\'' + '+' + '\'' + (encoder != null ? encoder.getId()
                    : "") + '\'' + '+' + '\'' + (resourceDecoder != null ? resourceDecoder.getId() : "") + '\''
                    + '+' + '\'' + (sourceDecoder != null ? sourceDecoder.getId() : "") + '\'' + '+' + '\''
                    + (transcoder != null ? transcoder.getId() : "") + '\'' + '}';
        }
        return cachedDescription;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // Width and height packed as two big-endian 4-byte ints, 8 bytes in all; 100x200 gives 00
        // 00 00 64 00 00 00 C8.
        byte[] dimensions = ByteBuffer.allocate(8).putInt(width).putInt(height).array();
        // The order of updates is part of the digest, so reordering these calls changes every
        // resulting key.
        signature.updateDigest(messageDigest);
        messageDigest.update(model.getBytes("UTF-8"));
        messageDigest.update(dimensions);
        // A null part adds no bytes, the same as a part whose id is empty.
        messageDigest.update((transformation != null ? transformation.getId() : "").getBytes("UTF-8"));
        messageDigest.update((decoder != null ? decoder.getId() : "").getBytes("UTF-8"));
        messageDigest.update((encoder != null ? encoder.getId() : "").getBytes("UTF-8"));
        messageDigest.update((resourceDecoder != null ? resourceDecoder.getId() : "").getBytes("UTF-8"));
        // the source decoder does not take part in the digest
        messageDigest.update((transcoder != null ? transcoder.getId() : "").getBytes("UTF-8"));
    }
}
