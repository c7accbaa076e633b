/*
 * Derives a small palette from the theme's colorSurface and applies it to bottom-sheet buttons,
 * cards and text views. sheetModuleColors computes the palette once. The background is the surface
 * pushed 5% away from its own lightness, the primary text is white or black by contrast, and
 * secondary text and stroke are blends of those two. The apply functions only read the palette, so
 * one palette can be shared across a sheet's views.
 */
package dev.ralvirex.kuper.app;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;

import androidx.core.graphics.ColorUtils;

/**
 * Color helpers for code-built bottom-sheet modules, derived from the themed surface color.
 */
public final class SheetModuleColorsKt {

    public static final void applySheetActionColors(MaterialButton button, SheetModuleColors sheetModuleColors) {
        button.getClass();
        sheetModuleColors.getClass();
        ColorStateList iconTint = ColorStateList.valueOf(sheetModuleColors.getPrimaryText());
        iconTint.getClass();

        button.setTextColor(sheetModuleColors.getPrimaryText());
        button.setIconTint(iconTint);
        // The fill is the background moved 12% toward the text color, so the button reads as a
        // tinted block; the outline is removed.
        button.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.blendARGB(sheetModuleColors.getBackground(), sheetModuleColors.getPrimaryText(), 0.12f)));
        button.setStrokeWidth(0);
    }

    public static final void applySheetModuleColors(MaterialCardView card, SheetModuleColors sheetModuleColors) {
        card.getClass();
        sheetModuleColors.getClass();

        card.setCardBackgroundColor(sheetModuleColors.getBackground());
        card.setStrokeWidth(0);
    }

    public static final void applySheetOptionColors(MaterialButton button, SheetModuleColors sheetModuleColors) {
        button.getClass();
        sheetModuleColors.getClass();

        button.setTextColor(sheetModuleColors.getPrimaryText());
        button.setIconTint(ColorStateList.valueOf(sheetModuleColors.getPrimaryText()));
    }

    public static final void applySheetPrimaryText(TextView textView, SheetModuleColors sheetModuleColors) {
        textView.getClass();
        sheetModuleColors.getClass();

        textView.setTextColor(sheetModuleColors.getPrimaryText());
    }

    public static final void applySheetSecondaryText(TextView textView, SheetModuleColors sheetModuleColors) {
        textView.getClass();
        sheetModuleColors.getClass();

        textView.setTextColor(sheetModuleColors.getSecondaryText());
    }

    private static final int bestTextOn(int backgroundColor) {
        // -1 is opaque white and -16777216 is opaque black; a tie in contrast picks white.
        return ColorUtils.calculateContrast(-1, backgroundColor) >= ColorUtils.calculateContrast(-16777216, backgroundColor) ? -1 : -16777216;
    }

    public static final SheetModuleColors sheetModuleColors(View view) {
        int backgroundColor;
        int primaryTextColor;
        int secondaryTextColor;
        int strokeColor;

        view.getClass();

        // Start from the themed sheet surface.
        int seedSurface = MaterialColors.getColor(
            view.getContext(),
            com.google.android.material.R.attr.colorSurface,
            -1
        );

        // Nudge the surface slightly: dark surfaces get lighter, light surfaces get darker.
        backgroundColor = shiftLuminance(seedSurface, 0.05f);

        // White text if its contrast is equal or better, black only when white is strictly worse.
        primaryTextColor = bestTextOn(backgroundColor);

        // Secondary text: primary text blended toward the background.
        secondaryTextColor = ColorUtils.blendARGB(primaryTextColor, backgroundColor, 0.32f);

        // Stroke: background blended slightly toward the text color.
        strokeColor = ColorUtils.blendARGB(backgroundColor, primaryTextColor, 0.20f);

        return new SheetModuleColors(
            backgroundColor,
            primaryTextColor,
            secondaryTextColor,
            strokeColor
        );
    }

    private static final int shiftLuminance(int color, float fraction) {
        // Luminance below 0.5 blends toward white, otherwise toward black; a pure black surface at
        // 0.05 becomes channels of about 12 out of 255.
        return ColorUtils.blendARGB(color, (float) ColorUtils.calculateLuminance(color) < 0.5f ? -1 : -16777216, fraction);
    }
}
