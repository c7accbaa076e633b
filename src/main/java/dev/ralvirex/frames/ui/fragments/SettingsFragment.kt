/*
 * A preference fragment whose work all happens in onCreatePreferences. It inflates the XML screen,
 * hides the group around the app_version entry according to a boolean resource, and then starts
 * the locale read on a view model owned by this fragment.
 */
package dev.ralvirex.frames.ui.fragments

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import dev.ralvirex.frames.R
import dev.ralvirex.frames.extensions.context.boolean
import dev.ralvirex.frames.ui.viewmodels.LocalesViewModel

/**
 * The settings screen from R.xml.settings_screen. The versions section shows only when
 * R.bool.show_versions_in_settings is true, and the app's languages are loaded up front so the
 * language entry can list them at once.
 */
open class SettingsFragment : PreferenceFragmentCompat() {
    /**
     * viewModels() scopes the model to this fragment, so it survives configuration changes.
     */
    val localesViewModel: LocalesViewModel by viewModels()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_screen, rootKey)
        // The whole parent group of app_version is hidden, not the entry alone; if the key is
        // absent, nothing changes. true is passed as the fallback value.
        findPreference<Preference>("app_version")?.parent?.isVisible =
            requireContext().boolean(R.bool.show_versions_in_settings, true)
        // The read is synchronous and happens every time the preferences are created.
        localesViewModel.loadAppLocales()
    }
}
