/*
 * One untyped instance is shared, and get casts it to the requested type. The cast is harmless
 * because the class holds no value of type T.
 */
package com.ad.config;

/** Source encoder that writes nothing; one shared instance. */
class EmptyEncoder<T> implements SourceEncoder<T> {
    private static final EmptyEncoder<?> INSTANCE = new EmptyEncoder<Object>();

    @SuppressWarnings("unchecked")
    static <T> EmptyEncoder<T> get() {
        return (EmptyEncoder<T>) INSTANCE;
    }
}
