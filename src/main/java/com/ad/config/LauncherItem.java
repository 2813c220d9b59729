/*
 * Represents a launchable activity as a launcher item and reads and writes it in the launcher
 * items content provider. The ResolveInfo constructor builds the launch intent, marks non-system
 * apps in flags, records the first install time and lets the icon cache fill in the title and
 * icon. toValues turns the item into a row keyed by its intent. The remove and insert methods work
 * on the provider table through the context's ContentResolver.
 */
package com.ad.config;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;

public class LauncherItem extends launcher.ItemInfo {

    public ComponentName component;
    public Intent launchIntent;

    public Bitmap icon;
    public boolean isLocked;
    public boolean isDefault;
    /**
     * Bit 1 marks a non-system app and bit 2 is only added on top of it, so the value is 0, 1 or
     * 3.
     */
    int flags = 0;
    /**
     * First install time in epoch milliseconds; stays 0 if the package lookup fails.
     */
    long installTime;

    public LauncherItem() {
        // Type 1 is also the value that removeByType matches and toValues writes.
        itemType = 1;
    }

    public LauncherItem(PackageManager manager, ResolveInfo info, launcher.IconCache iconHelper, HashMap<Object, CharSequence> labelCache) {
        final String packageName = info.activityInfo.applicationInfo.packageName;
        component = new ComponentName(packageName, info.activityInfo.name);
        final ComponentName componentName = component;
        // NEW_TASK plus RESET_TASK_IF_NEEDED, the same flags that toValues puts on the stored
        // intent.
        setup(componentName, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            // A missing package is caught below and only logged, which leaves flags and
            // installTime at 0; the title and icon are still loaded afterwards.
            final ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
            // 非系统应用标记 1，其中带有更新标志的再标记 2
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                flags |= 1;
                if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    flags |= 2;
                }
            }
            installTime = manager.getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException nfe) {
            nfe.printStackTrace();
        }

        iconHelper.loadTitleAndIcon(this, info, labelCache);
    }

    /**
     * 获取该资源的Intent
     */
    void setup(ComponentName componentName, int flags) {
        // Rebuilt on every call, so any earlier intent state is discarded.
        launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setComponent(componentName);
        launchIntent.setFlags(flags);
        itemType = 1;
    }

    /**
     * Deletes every row whose stored intent string equals this item's launch intent in toUri(0)
     * form and returns the number of rows deleted. launchIntent must already be set, as the
     * ResolveInfo constructor and setup do.
     */
    public int removeByIntent(Context context) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = launcher.LauncherContract.Items.getContentUri(context);
        int count = cr.delete(uri, "item_intent=?", new String[]{launchIntent.toUri(0)});
        return count;
    }

    /**
     * Not limited to this item: deletes all rows of type 1 and returns how many were removed.
     */
    public int removeByType(Context context) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = launcher.LauncherContract.Items.getContentUri(context);
        int count = cr.delete(uri, "item_type=?", new String[]{String.valueOf(1)});
        return count;
    }

    /**
     * Mutates the caller's intent, giving it this item's component and the standard launch flags
     * before it is serialized. Any failure while loading the icon or building the row, including a
     * null title, is logged and produces null instead of a row.
     */
    public ContentValues toValues(Context context, int index, Intent intent, PackageManager pm) {
        intent.setComponent(this.launchIntent.getComponent());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        try {
            Bitmap iconBitmap = launcher.AppIconLoader.loadAppIcon(pm, this.launchIntent.getComponent().getPackageName());

            ContentValues values = new ContentValues();
            values.put("item_title", this.title.toString());
            // Stored in the same toUri(0) string form that removeByIntent compares against.
            values.put("item_intent", intent.toUri(0));
            values.put("item_index", index);
            values.put("item_type", 1);

            values.put("icon_type", 1);
            // The icon is serialized through flattenBitmap before it is stored.
            values.put("icon_bitmap", flattenBitmap(iconBitmap));
            return values;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses nothing from this instance; inserts all the given rows in a single bulkInsert call.
     */
    public void insertAll(Context context, ContentValues[] items) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = launcher.LauncherContract.Items.getContentUri(context);
        cr.bulkInsert(uri, items);
    }
}
