/*
 * A TrashGroup titled by the video string resource, adding no behaviour of its own.
 */
package com.ad.config;

/**
 * Videos: shown collapsed and unselected, for the user to review.
 */
public class VideoTrash extends TrashGroup {
    public VideoTrash() {
        super(R.string.trash_clean_video_file);
    }
}
