package dev.ralvirex.kuper.ui.activities;

// TEMP until the settings branch is merged
public class KuperAboutActivity extends android.app.Activity {
}
