/*
 * Parses an XML resource with XmlPullParser into pairs of a locale tag and the locale's name in
 * its own language. A caller runs loadAppLocales and then reads locales. The new list is assigned
 * only after the whole parse succeeds, so a parse that throws leaves the previous list in place.
 */
package dev.ralvirex.frames.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import dev.ralvirex.frames.R
import java.util.Locale
import org.xmlpull.v1.XmlPullParser

/** A language the app offers: its BCP 47 tag and its name in that language. */
data class AppLocale(val tag: String, val name: String)

/** The languages the app offers, read from R.xml.settings_locales. */
class LocalesViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Empty until loadAppLocales has run; only this class can replace it.
     */
    var locales: List<AppLocale> = emptyList()
        private set

    /** Reads every `<locale android:name="tag"/>` of R.xml.settings_locales, in file order. */
    fun loadAppLocales() {
        val found = ArrayList<AppLocale>()
        val parser = getApplication<Application>().resources.getXml(R.xml.settings_locales)
        try {
            // next() moves the parser before the first check, so START_DOCUMENT is never examined.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG || parser.name != "locale") continue
                // A locale element without the android:name attribute is skipped.
                val tag = parser.getAttributeValue(ANDROID_NS, "name") ?: continue
                val locale = Locale.forLanguageTag(tag)
                // Each name is shown in its own locale; for example, the tag "de" gives "Deutsch".
                found += AppLocale(tag, locale.getDisplayName(locale))
            }
        } finally {
            // finally releases the parser even when reading throws, and the exception still
            // propagates, leaving locales as it was.
            parser.close()
        }
        locales = found
    }

    private companion object {
        /**
         * The android:name attribute is looked up by this namespace URI, not by its prefix.
         */
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
