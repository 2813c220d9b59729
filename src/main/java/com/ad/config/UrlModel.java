package com.ad.config;

/** A network image address. */
class UrlModel {
}
