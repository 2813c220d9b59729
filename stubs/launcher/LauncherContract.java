// Stand-in for the swipe launcher SDK's content contract (outside code).
package launcher;

import android.content.Context;
import android.net.Uri;

public class LauncherContract {

    public static final class Items {
        public static final String TABLE = "items";

        /** content://<package>.launcher/items, served by LauncherProvider. */
        public static Uri getContentUri(Context context) {
            return Uri.parse("content://" + context.getPackageName() + ".launcher/" + TABLE);
        }
    }
}
