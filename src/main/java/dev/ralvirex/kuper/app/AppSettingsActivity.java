package dev.ralvirex.kuper.app;

// TEMP until the settings branch is merged
public class AppSettingsActivity extends android.app.Activity {
}
