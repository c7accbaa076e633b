package dev.ralvirex.kuper.ui.activities

import dev.ralvirex.kuper.app.AppSettingsActivity

/** MainActivity's fallback name for the settings screen. */
class KuperSettingsActivity : AppSettingsActivity()
