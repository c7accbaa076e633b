package dev.ralvirex.kuper.app;

// TEMP until the settings branch is merged
public class AboutActivity extends android.app.Activity {
}
