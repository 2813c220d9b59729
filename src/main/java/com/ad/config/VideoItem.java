/*
 * Files the item under VIDEO_FILE with its path and size, and keeps the duration string only for
 * display.
 */
package com.ad.config;

/**
 * A video file; duration is preformatted as m:ss.
 */
public class VideoItem extends TrashItem {
    public String duration;

    public VideoItem(String path, long size, String duration) {
        super(FileCategory.VIDEO_FILE, path, size);
        this.duration = duration;
    }
}
