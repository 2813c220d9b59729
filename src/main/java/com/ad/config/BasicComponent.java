package com.ad.config;

/** Plain component built by AppComponentFactory; nothing reads members from it. */
public class BasicComponent {
}
