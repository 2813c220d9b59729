/*
 * Deletes the media-store rows whose data path equals each given item's path, through one shared
 * ContentResolver.
 */
package com.ad.config;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

/**
 * Removes the media-store rows of deleted files, so galleries stop listing them.
 */
public class MediaStoreCleaner {
    private static MediaStoreCleaner instance;
    private final ContentResolver resolver;

    private MediaStoreCleaner(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The first resolver passed is kept; later calls get the same instance, whatever resolver they
     * pass.
     */
    public static synchronized MediaStoreCleaner getInstance(ContentResolver resolver) {
        if (instance == null) {
            instance = new MediaStoreCleaner(resolver);
        }
        return instance;
    }

    public void deleteVideos(List<TrashItem> items) {
        delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, items);
    }

    public void deleteFiles(List<TrashItem> items) {
        delete(MediaStore.Files.getContentUri("external"), items);
    }

    /**
     * Each item is deleted inside its own try, so one failing row does not stop the rest. The path
     * is bound as a selection argument rather than joined into the query text.
     */
    private void delete(Uri uri, List<TrashItem> items) {
        for (TrashItem item : items) {
            try {
                resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{item.path});
            } catch (Exception e) {
                // No media provider, or no right to change its rows: the file is still deleted.
            }
        }
    }
}
