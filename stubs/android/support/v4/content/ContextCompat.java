/*
 * Stand-in for the Android support library's ContextCompat (not served by any registry reachable
 * here): only the member the app calls, handing the work on to the platform's Context.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // This needs API 23, unlike the library's version, which works on older levels too.
        return context.checkSelfPermission(permission);
    }
}
