// Stand-in for the swipe launcher SDK's launcher item base class (outside code).
package launcher;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ItemInfo {
    public int itemType;
    public CharSequence title;

    /** PNG bytes of the bitmap, null when it is null. */
    public static byte[] flattenBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
