package com.ad.config;

/**
 * Videos: shown collapsed and unselected, for the user to review.
 */
public class GroupTwo extends TrashGroup {
    public GroupTwo() {
        super(R.string.trash_clean_video_file);
    }
}
