/*
 * A trash group titled with the large-file string resource.
 */
package com.ad.config;

/**
 * Large files: shown collapsed and unselected, for the user to review.
 */
public class LargeFileTrash extends TrashGroup {
    public LargeFileTrash() {
        super(R.string.trash_clean_large_file_title);
    }
}
