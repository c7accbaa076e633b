/*
 * Everything happens in onCreate: it inflates the layout, makes the toolbar the action bar with an
 * up arrow, and writes the app name and a version line into two text views.
 */
package dev.ralvirex.kuper.app

import android.os.Bundle
import android.widget.TextView
import dev.ralvirex.frames.extensions.context.appName
import dev.ralvirex.frames.extensions.context.currentVersionCode
import dev.ralvirex.frames.extensions.context.currentVersionName
import unnamed.ThemedActivity

/** Shows the app's name and version under a toolbar whose up arrow goes back. */
open class AboutActivity : ThemedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById(R.id.about_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.about_app_name).text = appName
        // The about_version string is filled with the version name first and the version code
        // second.
        findViewById<TextView>(R.id.about_app_version).text =
            getString(R.string.about_version, currentVersionName, currentVersionCode)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up goes through the back dispatcher, so registered back callbacks run first; returning
        // true marks the up event as handled.
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
