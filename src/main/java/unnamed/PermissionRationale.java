/*
 * Decides whether a permission rationale should be shown, choosing a different path for each range
 * of API levels.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;

public abstract class PermissionRationale {
   public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
      int sdk = Build.VERSION.SDK_INT;
      // POST_NOTIFICATIONS exists only from API 33, so on older versions no rationale is ever
      // shown for it.
      if (sdk < Build.VERSION_CODES.TIRAMISU && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
         return false;
      }
      // From API 32 upward, the Activity method is called directly.
      if (sdk >= Build.VERSION_CODES.S_V2) {
         return activity.shouldShowRequestPermissionRationale(permission);
      }
      if (sdk == Build.VERSION_CODES.S) {
         // On API 31 the check is looked up on PackageManager by reflection.
         try {
            PackageManager packageManager = activity.getApplication().getPackageManager();
            return (Boolean) PackageManager.class.getMethod("shouldShowRequestPermissionRationale", String.class)
                  .invoke(packageManager, permission);
         } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // If the reflective lookup or call fails, the Activity's own check is used instead.
            return activity.shouldShowRequestPermissionRationale(permission);
         }
      }
      return activity.shouldShowRequestPermissionRationale(permission);
   }
}
