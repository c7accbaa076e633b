/*
 * Static wrappers around WindowInsetsController.setSystemBarsAppearance, which sets the appearance
 * flags only for the bits chosen by the mask. A zero mask changes nothing, and a zero appearance
 * with a mask clears the masked bits. The last two methods limit the change to the light status
 * bar or light navigation bar bit.
 */
package unnamed;

import android.view.WindowInsetsController;

public abstract class WindowInsetsControllerUtils {

   public static void resetSystemBarsAppearance(WindowInsetsController windowInsetsController) {
        int appearance = 0;
        int appearanceMask = 0;
        windowInsetsController.setSystemBarsAppearance(
                appearance,
                appearanceMask
        );
   }

   public static void setSystemBarsAppearanceMasked(WindowInsetsController windowInsetsController, int appearanceMask) {
        int appearance = 0;
        windowInsetsController.setSystemBarsAppearance(
                appearance,
                appearanceMask
        );

    }

    /**
     * Passing the bit itself as appearance turns light status bars on, and passing 0 turns them
     * off.
     */
    public static void setLightStatusBars(WindowInsetsController windowInsetsController, int appearance) {
        windowInsetsController.setSystemBarsAppearance(
                appearance,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        );
    }

    public static void setLightNavigationBars(WindowInsetsController windowInsetsController, int appearance) {
        windowInsetsController.setSystemBarsAppearance(
                appearance,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
