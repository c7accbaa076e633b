/*
 * Sets up a toolbar with an up arrow and places AppSettingsFragment in its container on first
 * creation.
 */
package dev.ralvirex.kuper.app

import android.os.Bundle
import unnamed.ThemedActivity

/** Hosts [AppSettingsFragment] under a toolbar whose up arrow goes back. */
open class AppSettingsActivity : ThemedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_settings)
        setSupportActionBar(findViewById(R.id.settings_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // This happens only on first creation, because after recreation the fragment manager
        // restores the existing fragment, and replacing it would create a fresh one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_container, AppSettingsFragment())
                .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up acts like back by going through the dispatcher.
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
