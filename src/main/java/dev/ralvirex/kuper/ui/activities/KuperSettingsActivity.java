package dev.ralvirex.kuper.ui.activities;

// TEMP until the settings branch is merged
public class KuperSettingsActivity extends android.app.Activity {
}
