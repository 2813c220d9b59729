// Stand-in for the swipe launcher SDK's icon and title cache (outside code).
package launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.ad.config.LauncherItem;

import java.util.HashMap;

public class IconCache {
    private final PackageManager pm;
    private final HashMap<ComponentName, Bitmap> icons = new HashMap<>();

    public IconCache(Context context) {
        pm = context.getPackageManager();
    }

    /** Fills the item's title (through the label cache) and icon. */
    public void loadTitleAndIcon(LauncherItem item, ResolveInfo info, HashMap<Object, CharSequence> labelCache) {
        ComponentName key = item.component;
        CharSequence label = labelCache != null ? labelCache.get(key) : null;
        if (label == null) {
            label = info.loadLabel(pm);
            if (labelCache != null) {
                labelCache.put(key, label);
            }
        }
        item.title = label;
        Bitmap icon = icons.get(key);
        if (icon == null) {
            icon = AppIconLoader.toBitmap(info.loadIcon(pm));
            icons.put(key, icon);
        }
        item.icon = icon;
    }
}
