/*
 * Builds the app settings screen on top of a shared settings fragment. After the base preferences
 * are created, it fills the version rows, binds the wallpaper-preview switch and the theme
 * controls to the shared preferences object, and sends taps on the language row to a custom
 * single-choice dialog. The dialog reads its locales from localesViewModel and sorts them. On
 * confirm it writes the choice through AppCompatDelegate and then refreshes the language summary,
 * which onResume also refreshes. Only one dialog is kept in languageDialog, and onDestroyView
 * dismisses and clears it.
 */
package dev.ralvirex.kuper.app

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.graphics.ColorUtils
import androidx.core.os.LocaleListCompat
import androidx.core.view.children
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.ralvirex.frames.extensions.context.appName
import dev.ralvirex.frames.extensions.context.boolean
import dev.ralvirex.frames.extensions.context.currentVersionCode
import dev.ralvirex.frames.extensions.context.currentVersionName
import dev.ralvirex.frames.extensions.fragments.preferences
import dev.ralvirex.frames.extensions.fragments.string
import dev.ralvirex.frames.ui.fragments.SettingsFragment
import dev.ralvirex.kuper.app.preferences.InlineThemePreference
import java.util.Locale
import kotlin.math.roundToInt
import unnamed.ChoiceOptionView

class AppSettingsFragment: SettingsFragment() {
    /**
     * Holds the dialog last shown by showSingleChoiceDialog; it is replaced on each new dialog and
     * cleared in onDestroyView.
     */
    private var languageDialog: AlertDialog? = null

    /**
     * Uses the locale's name in its own language, falling back to the default-locale display name
     * when that is empty, and title-cases the first character in that locale; for example
     * "español" becomes "Español", while an empty name stays empty.
     */
    private fun getCurrentLocaleName(locale: Locale): String = locale.run {
        getDisplayName(this).ifEmpty { displayName }.let { name ->
            if (name.isNotEmpty())
                "${
                    if (name[0].isLowerCase())
                        name[0].titlecase(this)
                    else
                        name[0].toString()
                }${name.substring(1)}"
            else
                name
        }
    }

    /**
     * Both rows are filled only when show_versions_in_settings resolves true, with true as the
     * fallback; without a context nothing is set. The app row reads as "versionName
     * (versionCode)".
     */
    private fun setupDashboardVersionRow() {
        context?.boolean(dev.ralvirex.frames.R.bool.show_versions_in_settings, true)
            ?.let { visible ->
                if (visible) {
                    findPreference<Preference>("dashboard_version")?.let { preference ->
                        preference.title = "Kuper"
                        preference.summary = "2.6.1"
                    }
                    findPreference<Preference>("app_version")?.let { preference ->
                        preference.title = preference.context?.appName
                        preference.summary = "${preference.context?.currentVersionName} (${preference.context?.currentVersionCode})"
                    }
                }
            }
    }

    private fun setupAssetsPreviewPreference() {
        val switchPreference =
            findPreference<SwitchPreferenceCompat>("assets_preview_with_wallpaper")
        // Seeds the switch from storage, false when unset, before the listener is attached, so the
        // UI matches the stored value.
        switchPreference?.isChecked = preferences.prefs.getBoolean("assets_preview_with_wallpaper", false)
        // The listener does its own write; value == true maps null or any non-Boolean value to
        // false, and returning true lets the switch take the new state.
        switchPreference?.setOnPreferenceChangeListener { preference, value ->
            preferences.prefsEditor
                .putBoolean("assets_preview_with_wallpaper", value == true).apply()
            true
        }
    }

    private fun setupCustomLanguageDialog() {
        val languagePreference =
            findPreference<Preference>("app_language")
        // Returning true marks the click as handled by the custom dialog.
        languagePreference?.setOnPreferenceClickListener {
            showAppLanguageDialog()
            true
        }
    }

    private fun setupInlineThemePicker() {
        findPreference<InlineThemePreference>("app_theme")?.let { themePreference ->
            themePreference.setCurrentTheme(preferences.currentTheme)
            // Clears any click listener, so theme changes arrive only through setOnThemeSelected.
            themePreference.onPreferenceClickListener = null
            themePreference.setOnThemeSelected { theme ->
                if (preferences.currentTheme != theme) {
                    // Written only on a real change, so picking the already-current theme does not
                    // reassign the preference.
                    preferences.currentTheme = theme
                }
            }
        }
        findPreference<SwitchPreferenceCompat>("use_material_you")?.let { switchPreference ->
            switchPreference.isChecked = preferences.useMaterialYou
            switchPreference.setOnPreferenceChangeListener { _, newValue ->
                preferences.useMaterialYou = newValue == true
                // The picker is looked up again and refreshed after the flag is stored, so it
                // redraws with the new Material You setting.
                findPreference<InlineThemePreference>("app_theme")?.refreshUi()
                true
            }
        }
    }

    private fun updateAppLanguageSummary() {
        // Index 0 of an empty application locale list yields null, meaning no per-app locale is
        // set, and in that case the summary is cleared.
        val currentLocale = AppCompatDelegate.getApplicationLocales()[0]
        findPreference<Preference>("app_language")?.let { preference ->
            preference.summary = if (currentLocale != null)
                string(
                    dev.ralvirex.frames.R.string.app_language_summary,
                    getCurrentLocaleName(currentLocale)
                )
            else
                null
        }
    }

    private fun showAppLanguageDialog() {
        val supportedLocales = localesViewModel.locales
        // With no locales loaded yet, it asks the view model to load them and returns without
        // opening a dialog; nothing here reopens it afterward.
        if (supportedLocales.isEmpty()) {
            localesViewModel.loadAppLocales()
            return
        }
        // Pairs each entry with its Locale and a title-cased name, then sorts English-language
        // entries first and the rest by lowercased name; for example Deutsch, English, Español
        // becomes English, Deutsch, Español.
        val localeItems = supportedLocales
            .map {
                val locale = Locale.forLanguageTag(it.tag)
                val name = it.name.run {
                    if (isNotEmpty())
                        "${
                            if (this[0].isLowerCase())
                                this[0].titlecase(locale)
                            else
                                this[0].toString()
                        }${substring(1)}"
                    else
                        this
                }
                Triple(it, locale, name)
            }
            .sortedWith(compareBy({ if (it.second.language == "en") 0 else 1 }, { it.third.lowercase(it.second) }))
        val items = ArrayList<String>(localeItems.size)
        localeItems.forEach { entry ->
            items += entry.third
        }
        // selectedTag is a var because the selection callback overwrites it. selectedIndex is -1
        // when no app locale is set or no entry matches, so no option starts checked.
        var selectedTag = AppCompatDelegate.getApplicationLocales()[0]?.toLanguageTag()
        val selectedIndex = localeItems.indexOfFirst { it.first.tag == selectedTag }

        // Confirm turns the last selected tag into the app locale list and then updates the
        // summary; a null tag yields an empty list.
        showSingleChoiceDialog(
            title = string(dev.ralvirex.frames.R.string.app_language),
            iconRes = R.drawable.ic_app_language,
            items = items,
            selectedIndex = selectedIndex,
            fullHeight = true,
            onIndexSelected = { index ->
                selectedTag = localeItems.getOrNull(index)?.first?.tag
            },
            onConfirm = {
                var appLocales = LocaleListCompat.forLanguageTags(selectedTag)
                if (appLocales.isEmpty)
                    appLocales = LocaleListCompat.getEmptyLocaleList()
                AppCompatDelegate.setApplicationLocales(appLocales)
                updateAppLanguageSummary()
            })
    }

    /**
     * Inflates dialog_app_language, adds one ChoiceOptionView per item and sizes the dialog to the
     * screen. onIndexSelected fires on every tap, but onConfirm runs only from the OK button, so
     * closing the dialog any other way discards the choice.
     */
    private fun showSingleChoiceDialog(
        title: String,
        @DrawableRes iconRes: Int,
        items: List<String>,
        selectedIndex: Int,
        fullHeight: Boolean = false,
        onIndexSelected: (Int) -> Unit,
        onConfirm: () -> Unit
    ) {
        val dialogView = View.inflate(requireContext(), R.layout.dialog_app_language, null)
        val titleView = dialogView.findViewById<TextView>(R.id.dialog_choice_title)
        val iconView = dialogView.findViewById<ImageView>(R.id.dialog_choice_icon)
        val optionsContainer = dialogView.findViewById<LinearLayoutCompat>(R.id.language_options_container)
        val scrollContainer = dialogView.findViewById<ScrollView>(R.id.language_scroll_container)
        val footerContainer = dialogView.findViewById<FrameLayout>(R.id.language_footer)
        val okButton = dialogView.findViewById<MaterialButton>(R.id.language_ok_button)
        titleView.text = title
        iconView.setImageResource(iconRes)
        // Colors come from theme attributes, with white and then the title color as fallbacks.
        val titleColor = MaterialColors.getColor(
            dialogView.context, com.google.android.material.R.attr.colorOnSurface, Color.WHITE
        )
        val selectedColor = MaterialColors.getColor(
            dialogView.context, com.google.android.material.R.attr.colorSecondary, titleColor
        )
        items.forEachIndexed { index, text ->
            val optionView = ChoiceOptionView(requireContext(), null).apply {
                id = View.generateViewId()
                layoutParams = LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Spacing is added only between options, so n items get n-1 gaps, which
                    // matches the listHeight estimate below.
                    if (index > 0)
                        topMargin = resources.getDimensionPixelSize(R.dimen.info_sheet_palette_spacing)
                }
                minHeight = resources.getDimensionPixelSize(R.dimen.app_language_option_min_height)
                this.text = text
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                buttonTintList = ColorStateList.valueOf(selectedColor)
                this.setTextColor(titleColor)
                textSize = 15f
                isChecked = index == selectedIndex
                // Reports the index, then checks only this view among the container's options,
                // which keeps the choice single by hand.
                setOnClickListener {
                    onIndexSelected(index)
                    optionsContainer.children.filterIsInstance<ChoiceOptionView>()
                        .forEach { it.isChecked = it === this }
                }
            }
            optionsContainer.addView(optionView)
        }
        // Tints the button background with the accent color at alpha 51 of 255, about 20% opacity.
        okButton.backgroundTintList = ColorStateList.valueOf(
            ColorUtils.setAlphaComponent(selectedColor, 51f.roundToInt())
        )
        okButton.setTextColor(selectedColor)
        okButton.visibility = View.VISIBLE
        okButton.alpha = 1f
        footerContainer.visibility = View.VISIBLE
        // bringToFront moves each view to the end of its parent's children, so it draws over its
        // siblings.
        footerContainer.bringToFront()
        okButton.bringToFront()

        val optionHeight = resources.getDimensionPixelSize(R.dimen.app_language_option_min_height)
        val optionSpacing = resources.getDimensionPixelSize(R.dimen.info_sheet_palette_spacing)
        val titleHeight = resources.getDimensionPixelSize(R.dimen.changelog_header_min_height)
        val footerHeight = resources.getDimensionPixelSize(R.dimen.changelog_header_min_height)
        // 16dp and 48dp converted to pixels; at density 3 these are 48px and 144px.
        val contentWrapPadding = (resources.displayMetrics.density * 16f).roundToInt()
        val dividerHeight = resources.getDimensionPixelSize(R.dimen.info_sheet_divider_height) * 2
        val insetTop = (resources.displayMetrics.density * 48f).roundToInt()
        val screenHeight = resources.displayMetrics.heightPixels - insetTop
        val dialogInsetTop = resources.getDimensionPixelSize(
            com.google.android.material.R.dimen.mtrl_alert_dialog_background_inset_top
        )
        val dialogInsetBottom = resources.getDimensionPixelSize(
            com.google.android.material.R.dimen.mtrl_alert_dialog_background_inset_bottom
        )
        val dialogChromeHeight = dialogInsetTop + dialogInsetBottom
        val headerFooterHeight = titleHeight + footerHeight + dividerHeight
        // Caps the dialog at the usable height minus the Material background insets, but never
        // below header, footer and one option.
        val maxDialogHeight = (screenHeight - dialogChromeHeight)
            .coerceAtLeast(headerFooterHeight + optionHeight)
        // Room left for the list after title, footer and both dividers, never less than one option
        // tall.
        val maxContentHeight = (maxDialogHeight - titleHeight - footerHeight - dividerHeight)
            .coerceAtLeast(optionHeight)
        // Estimated list height: 5 items at 48px with 8px spacing give 5*48 + 4*8 = 272px, and 0
        // items give 0.
        val listHeight = (items.size * optionHeight) +
            ((items.size - 1).coerceAtLeast(0) * optionSpacing)
        val contentHeight = listHeight +
            scrollContainer.paddingTop +
            scrollContainer.paddingBottom
        // In full-height mode the list takes all remaining room. Otherwise the estimate plus 16dp
        // is clamped between one option height and maxContentHeight.
        val constrainedContentHeight = if (fullHeight)
            maxContentHeight
        else
            (contentHeight + contentWrapPadding)
                .coerceAtLeast(optionHeight)
                .coerceAtMost(maxContentHeight)
        scrollContainer.overScrollMode = if (fullHeight) View.OVER_SCROLL_IF_CONTENT_SCROLLS else View.OVER_SCROLL_NEVER
        // The cast requires a LinearLayout parent. Full height uses height 0 with weight 1 so the
        // list fills what the dialog leaves, and the wrap case sets a fixed pixel height.
        scrollContainer.layoutParams = (scrollContainer.layoutParams as LinearLayout.LayoutParams).apply {
            if (fullHeight) {
                height = 0
                weight = 1f
            } else {
                height = constrainedContentHeight
                weight = 0f
            }
        }
        val dialogHeight = if (fullHeight)
            maxDialogHeight
        else
            (headerFooterHeight + constrainedContentHeight + dialogChromeHeight).coerceAtMost(screenHeight)
        val dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT

        // Closes any earlier dialog before the new one takes its place in languageDialog.
        languageDialog?.dismiss()
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(dialogView)
            .create()
        dialog.setCanceledOnTouchOutside(true)
        // onConfirm runs before dismissal, so the choice is applied while the dialog is still
        // open.
        okButton.setOnClickListener {
            onConfirm()
            dialog.dismiss()
        }
        dialog.show()
        // Once laid out, size the list and dialog to the measured options, then animate in
        dialogView.post {
            if (!fullHeight) {
                val measuredHeight = optionsContainer.height + scrollContainer.paddingTop + scrollContainer.paddingBottom
                scrollContainer.layoutParams = (scrollContainer.layoutParams as LinearLayout.LayoutParams).apply {
                    height = measuredHeight
                    weight = 0f
                }
            }
            scrollContainer.requestLayout()
            footerContainer.requestLayout()
            okButton.requestLayout()
            // The window height is rebuilt from the measured list height plus header, footer,
            // dividers and chrome, capped at screenHeight; full height keeps maxDialogHeight.
            val measuredDialogHeight = if (fullHeight)
                dialogHeight
            else
                (titleHeight + footerHeight + dividerHeight +
                    (optionsContainer.height + scrollContainer.paddingTop + scrollContainer.paddingBottom) +
                    dialogChromeHeight).coerceAtMost(screenHeight)
            dialog.window?.setLayout(dialogWidth, measuredDialogHeight)
            dialogView.animate().cancel()
            // Resets alpha and scale first, so each entrance starts invisible at 96% size.
            dialogView.alpha = 0f
            dialogView.scaleX = 0.96f
            dialogView.scaleY = 0.96f
            val fade = ObjectAnimator.ofFloat(dialogView, View.ALPHA, 0f, 1f).apply {
                duration = 240L
                interpolator = DecelerateInterpolator()
            }
            // The scale overshoots to 101% and settles at 100%; the set's 260ms duration overrides
            // the fade's own 240ms.
            val scaleX = ObjectAnimator.ofFloat(dialogView, View.SCALE_X, 0.96f, 1.01f, 1f)
            val scaleY = ObjectAnimator.ofFloat(dialogView, View.SCALE_Y, 0.96f, 1.01f, 1f)
            AnimatorSet().apply {
                playTogether(fade, scaleX, scaleY)
                duration = 260L
                interpolator = DecelerateInterpolator()
            }.start()
        }
        // Stored so that the next call and onDestroyView can dismiss it.
        languageDialog = dialog
    }

    /**
     * Setup runs after the base class creates the preferences, because each step finds its
     * preference by key; a missing key only skips that step.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        setupDashboardVersionRow()
        setupAssetsPreviewPreference()
        setupCustomLanguageDialog()
        setupInlineThemePicker()
        updateAppLanguageSummary()
    }

    override fun onDestroyView() {
        // Dismissing here keeps the dialog window from outliving the fragment's view.
        languageDialog?.dismiss()
        languageDialog = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the summary each time the screen resumes, so it shows the current app locale.
        updateAppLanguageSummary()
    }
}
