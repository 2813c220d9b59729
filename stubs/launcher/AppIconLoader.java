// Stand-in for the swipe launcher SDK's icon loader (outside code).
package launcher;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class AppIconLoader {

    /** The package's icon drawn into a bitmap. */
    public static Bitmap loadAppIcon(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        return toBitmap(pm.getApplicationIcon(packageName));
    }

    static Bitmap toBitmap(Drawable drawable) {
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
