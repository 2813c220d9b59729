/*
 * Wraps a single category result and derives totals from it by walking every FileCategory and
 * skipping images.
 */
package com.ad.config;

/**
 * Result of one trash scan. Trash is every category but images, which are only counted.
 */
public class ScanResult {
    private final CategoryResult categoryResult = new CategoryResult();

    public CategoryResult getCategoryResult() {
        return categoryResult;
    }

    public long getTrashSize() {
        long size = 0;
        for (FileCategory category : FileCategory.values()) {
            if (category != FileCategory.IMAGE_FILE) {
                // Adds up the size of each category, e.g. 300 and 200 bytes of trash plus 5000
                // bytes of images gives 500.
                size += categoryResult.getSize(category);
            }
        }
        return size;
    }

    /** True when the scan found no trash at all (cleaned items count until removed). */
    public boolean isEmpty() {
        for (FileCategory category : FileCategory.values()) {
            // Checks item lists rather than sizes, so a category whose items are all zero bytes
            // still makes the result non-empty.
            if (category != FileCategory.IMAGE_FILE && !categoryResult.getItems(category).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void removeCleanedItems() {
        // Call this before isEmpty when cleaned items should no longer count.
        categoryResult.removeCleaned();
    }
}
