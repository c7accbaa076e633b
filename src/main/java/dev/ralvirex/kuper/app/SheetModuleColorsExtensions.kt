/*
 * Kotlin extension functions that forward to static functions of SheetModuleColorsKt, passing the
 * receiver as the first argument. @file:JvmName makes this file's own statics compile into a class
 * named SheetModuleColorsExtensions, separate from SheetModuleColorsKt.
 */
@file:JvmName("SheetModuleColorsExtensions")

package dev.ralvirex.kuper.app

import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

// The sheets call SheetModuleColorsKt's Java statics as extensions; these hand them over.

fun View.sheetModuleColors(): SheetModuleColors = SheetModuleColorsKt.sheetModuleColors(this)

/**
 * The card, the option buttons, the action buttons and the two text styles each have a forwarder
 * that takes the colours from sheetModuleColors.
 */
fun MaterialCardView.applySheetModuleColors(colors: SheetModuleColors) = SheetModuleColorsKt.applySheetModuleColors(this, colors)

fun MaterialButton.applySheetOptionColors(colors: SheetModuleColors) = SheetModuleColorsKt.applySheetOptionColors(this, colors)

fun MaterialButton.applySheetActionColors(colors: SheetModuleColors) = SheetModuleColorsKt.applySheetActionColors(this, colors)

fun TextView.applySheetPrimaryText(colors: SheetModuleColors) = SheetModuleColorsKt.applySheetPrimaryText(this, colors)

fun TextView.applySheetSecondaryText(colors: SheetModuleColors) = SheetModuleColorsKt.applySheetSecondaryText(this, colors)
