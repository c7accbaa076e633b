/*
 * Gives subclass activities one lazily created AppPreferences and reads it during onCreate to
 * decide whether to apply dynamic colors.
 */
package unnamed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.color.DynamicColors;

/** The base of the dashboard's activities: it owns their settings and applies Material You. */
public abstract class ThemedActivity extends AppCompatActivity {
    private AppPreferences appPreferences;

    /**
     * Created on the first call and reused afterward; onCreate makes that first call.
     */
    public AppPreferences getAppPreferences() {
        if (appPreferences == null) {
            appPreferences = new AppPreferences(this);
        }
        return appPreferences;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the color overlay is on the theme before the superclass
        // sets up the activity.
        if (getAppPreferences().getUseMaterialYou()) {
            DynamicColors.applyToActivityIfAvailable(this);
        }
        super.onCreate(savedInstanceState);
    }
}
