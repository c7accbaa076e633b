/*
 * Extensions that turn on edge-to-edge drawing for activities, with the navigation bar contrast
 * scrim switched off on Android Q and later. The viewer variant also pads its top bar, bottom
 * navigation and previous/next buttons by the system-bar and display-cutout insets. It also tints
 * the top bar with the theme's primary color.
 */
package dev.ralvirex.kuper.app

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams

import com.google.android.material.color.MaterialColors

import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.ColorUtils

fun ComponentActivity.applyAppEdgeToEdge() {
    enableEdgeToEdge()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) window.isNavigationBarContrastEnforced = false
}

fun ComponentActivity.applyViewerEdgeToEdge() {
    enableEdgeToEdge()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) window.isNavigationBarContrastEnforced = false

    val root = findViewById<View>(android.R.id.content)
    val topBar = findViewById<View>(dev.ralvirex.frames.R.id.appbar)
    val toolbar = findViewById<Toolbar>(dev.ralvirex.frames.R.id.toolbar)
    val bottomNav = findViewById<View>(dev.ralvirex.frames.R.id.bottom_navigation)
    val navigationLeft = findViewById<View>(dev.ralvirex.frames.R.id.go_previous)
    val navigationRight = findViewById<View>(dev.ralvirex.frames.R.id.go_next)

    // The starting paddings and margins are captured once, outside the listener, so each inset
    // pass adds the insets to these bases instead of piling them onto values it set before; a
    // missing view counts as 0.
    val topLeft = topBar?.paddingLeft ?: 0
    val topTop = topBar?.paddingTop ?: 0
    val topRight = topBar?.paddingRight ?: 0
    val bottomLeft = bottomNav?.paddingLeft ?: 0
    val bottomRight = bottomNav?.paddingRight ?: 0
    val bottomBottom = bottomNav?.paddingBottom ?: 0
    val bottomNavExtraPadding = resources.getDimensionPixelSize(R.dimen.viewer_bottom_actions_extra_padding)
    val navigationLeftMargin = (navigationLeft?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
    val navigationRightMargin = (navigationRight?.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0

    applyTopBarSystemTint(topBar, toolbar)

    ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
        val bars = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                WindowInsetsCompat.Type.displayCutout()
        )

        topBar?.setPadding(
            topLeft + bars.left,
            topTop + bars.top,
            topRight + bars.right,
            topBar.paddingBottom
        )

        // Example: a starting bottom padding of 8 px, a 48 px navigation bar and an extra padding
        // of 16 px give 72 px below the bottom navigation.
        bottomNav?.setPadding(
            bottomLeft + bars.left,
            bottomNav.paddingTop,
            bottomRight + bars.right,
            bottomBottom + bars.bottom + bottomNavExtraPadding
        )

        navigationLeft?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            leftMargin = navigationLeftMargin + bars.left
        }
        navigationRight?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            rightMargin = navigationRightMargin + bars.right
        }
        // The insets are returned unchanged, not consumed.
        insets
    }
    // Asks for an inset pass right away, so the paddings are applied without waiting for the next
    // inset change.
    ViewCompat.requestApplyInsets(root)
}

/**
 * Alpha of the top bar tint: 179 of 255, about 70% opaque.
 */
private const val TOP_BAR_TINT_ALPHA = 179

private fun ComponentActivity.applyTopBarSystemTint(topBar: View?, toolbar: Toolbar?) {
    topBar ?: return
    // If colorPrimary can't be resolved, the fallback 0 gives a fully transparent tint.
    val primaryColor = MaterialColors.getColor(
        topBar.context,
        com.google.android.material.R.attr.colorPrimary,
        0
    )
    topBar.background = ColorDrawable(ColorUtils.setAlphaComponent(primaryColor, TOP_BAR_TINT_ALPHA))

    // Clear the toolbar's own background so only the tinted top bar shows.
    toolbar?.background = ColorDrawable(Color.TRANSPARENT)
}
