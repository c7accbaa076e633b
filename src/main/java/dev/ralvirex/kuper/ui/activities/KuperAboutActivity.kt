package dev.ralvirex.kuper.ui.activities

import dev.ralvirex.kuper.app.AboutActivity

/** MainActivity's fallback name for the about screen. */
class KuperAboutActivity : AboutActivity()
