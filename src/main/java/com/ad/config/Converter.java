/*
 * Turns a ValueHolder of one type into a ValueHolder of another and identifies itself by name.
 */
package com.ad.config;

/**
 * 数据转换器
 * @param Z 先前的数据类型
 * @param R 处理后的数据
 */
public interface Converter<Z, R> {
    String getName();

    ValueHolder<R> convert(ValueHolder<Z> source);
}
