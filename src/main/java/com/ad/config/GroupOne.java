package com.ad.config;

/**
 * Large files: shown collapsed and unselected, for the user to review.
 */
public class GroupOne extends TrashGroup {
    public GroupOne() {
        super(R.string.trash_clean_large_file_title);
    }
}
