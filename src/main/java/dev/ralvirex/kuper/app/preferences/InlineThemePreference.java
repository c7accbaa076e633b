/*
 * Draws a three-way theme picker (light, dark, follow system) inside one preference row and colors
 * it from the selection held in themeMode. Each bind finds the picker views, hides the title, and
 * reads material_you_enabled from "jfdb_confs" to choose between a rounded card with a highlight
 * pill and a flat row with per-option indicators. It then resolves theme colors with fallbacks,
 * wires an OptionClickListener to each option and posts a PostBindRunnable. setCurrentTheme and
 * refreshUi force a rebind through notifyChanged; updateOptions restyles all three options from
 * themeMode, with or without animation.
 */
package dev.ralvirex.kuper.app.preferences;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;

import elementskwgt.kustom.pack.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import unnamed.ColorUpdateListener;
import unnamed.CommonUtils;
import unnamed.OptionClickListener;
import unnamed.OptionViews;
import unnamed.PostBindRunnable;
import unnamed.ThemeItem;

public final class InlineThemePreference extends Preference {

    /**
     * Assigned by setOnThemeSelected; null until a callback is given.
     */
    public Function1<ThemeItem, Unit> themeCallback;

    /**
     * The current selection, FOLLOW_SYSTEM until changed. updateOptions compares each option
     * against it, so exactly one option is styled as selected.
     */
    public ThemeItem themeMode = ThemeItem.FOLLOW_SYSTEM;

    public InlineThemePreference(final @NonNull Context context) {
        this(context, null);
    }

    public InlineThemePreference(
            final @NonNull Context context,
            final @Nullable AttributeSet attrs
    ) {
        super(context, attrs);
        // Use the inline theme picker layout
        setLayoutResource(R.layout.preference_inline_theme);
        // Nothing is stored under this preference's key; the selection lives in themeMode.
        setPersistent(false);
        // Making the row non-selectable keeps taps on the row itself inert, so only the option
        // views react.
        if (isSelectable()) {
            setSelectable(false);
        }
    }

    @Override
    public final void onBindViewHolder(final @NonNull PreferenceViewHolder holder) {
        // The item view is captured before super.onBindViewHolder. It is later handed to every click
        // listener and used to post the deferred step.
        final View rootView = holder.itemView;

        super.onBindViewHolder(holder);

        final View title = holder.findViewById(android.R.id.title);
        final TextView titleView = title instanceof TextView ? (TextView) title : null;
        final View pickerContainer = holder.findViewById(R.id.theme_picker_container);
        final MaterialCardView pickerCard = pickerContainer instanceof MaterialCardView ? (MaterialCardView) pickerContainer : null;
        final View selectedPill = holder.findViewById(R.id.theme_selected_pill);
        final View optionLight = holder.findViewById(R.id.option_light);
        final View optionDark = holder.findViewById(R.id.option_dark);
        final View optionSystem = holder.findViewById(R.id.option_system);
        final View lightText = holder.findViewById(R.id.option_light_text);
        final TextView lightTextView = lightText instanceof TextView ? (TextView) lightText : null;
        final View darkText = holder.findViewById(R.id.option_dark_text);
        final TextView darkTextView = darkText instanceof TextView ? (TextView) darkText : null;
        final View systemText = holder.findViewById(R.id.option_system_text);
        final TextView systemTextView = systemText instanceof TextView ? (TextView) systemText : null;
        final View lightIcon = holder.findViewById(R.id.option_light_icon);
        final ImageView lightIconView = lightIcon instanceof ImageView ? (ImageView) lightIcon : null;
        final View darkIcon = holder.findViewById(R.id.option_dark_icon);
        final ImageView darkIconView = darkIcon instanceof ImageView ? (ImageView) darkIcon : null;
        final View systemIcon = holder.findViewById(R.id.option_system_icon);
        final ImageView systemIconView = systemIcon instanceof ImageView ? (ImageView) systemIcon : null;
        final View lightIndicator = holder.findViewById(R.id.option_light_indicator);
        final View darkIndicator = holder.findViewById(R.id.option_dark_indicator);
        final View systemIndicator = holder.findViewById(R.id.option_system_indicator);

        // If any expected view is missing, the row keeps the plain superclass binding and gets no
        // listeners or posted work.
        if (titleView == null
                || pickerCard == null
                || selectedPill == null
                || optionLight == null
                || optionDark == null
                || optionSystem == null
                || lightTextView == null
                || darkTextView == null
                || systemTextView == null
                || lightIconView == null
                || darkIconView == null
                || systemIconView == null
                || lightIndicator == null
                || darkIndicator == null
                || systemIndicator == null)
            return;

        titleView.setVisibility(View.GONE);

        final Context ctx = getContext();
        SharedPreferences prefs = ctx.getSharedPreferences("jfdb_confs", Context.MODE_PRIVATE);
        prefs.edit();

        // Below Android 12 (API 31) the Material You style defaults to off. From API 31 the
        // default comes from the material_you_enabled_by_default resource, and a stored
        // material_you_enabled value overrides either default.
        boolean materialYouDefault = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            materialYouDefault = CommonUtils.getBooleanSafe(ctx, R.bool.material_you_enabled_by_default, true);
        }

        boolean materialYouEnabled = prefs.getBoolean("material_you_enabled", materialYouDefault);

        // Unresolved attributes fall back as follows: 0 (fully transparent) for primary, container
        // and surface, and -1, which is opaque white (0xFFFFFFFF), for the selected and on-surface
        // colors. onSurfaceVariant falls back to onSurface.
        Integer maybeThemeColor = MaterialColors.getColorOrNull(ctx, R.attr.colorPrimary);
        int themeColor = maybeThemeColor != null ? maybeThemeColor : 0;
        Integer maybeContainerColor = MaterialColors.getColorOrNull(ctx, R.attr.colorPrimaryContainer);
        int containerColor = maybeContainerColor != null ? maybeContainerColor : 0;
        // With Material You the selected color is colorOnPrimaryContainer, paired with the
        // container-tinted pill; the flat style uses colorSecondary.
        Integer maybeSelectedColor = MaterialColors.getColorOrNull(ctx, materialYouEnabled ? R.attr.colorOnPrimaryContainer : R.attr.colorSecondary);
        int selectedColor = maybeSelectedColor != null ? maybeSelectedColor : -1;
        Integer maybeOnSurface = MaterialColors.getColorOrNull(ctx, R.attr.colorOnSurface);
        int onSurface = maybeOnSurface != null ? maybeOnSurface : -1;
        Integer maybeOnSurfaceVariant = MaterialColors.getColorOrNull(ctx, R.attr.colorOnSurfaceVariant);
        int onSurfaceVariant = maybeOnSurfaceVariant != null ? maybeOnSurfaceVariant : onSurface;
        Integer maybeCardBackground = MaterialColors.getColorOrNull(ctx, R.attr.colorSurface);
        int cardBackground = maybeCardBackground != null ? maybeCardBackground : 0;

        if (materialYouEnabled) {
            // A radius of 999 turns the card into a capsule at any ordinary height. The background
            // is colorPrimary at alpha 26, about 10% (26/255) opacity.
            pickerCard.setRadius(999.0F);
            pickerCard.setCardBackgroundColor(ColorUtils.setAlphaComponent(themeColor, 26));
            selectedPill.setVisibility(View.VISIBLE);
            selectedPill.setAlpha(1.0F);
            selectedPill.setBackgroundTintList(ColorStateList.valueOf(containerColor));
            // Indicators are reset to the state updateOptionIndicator gives them under Material
            // You: gone, transparent, scaleX 0.6.
            lightIndicator.setVisibility(View.GONE);
            darkIndicator.setVisibility(View.GONE);
            systemIndicator.setVisibility(View.GONE);
            lightIndicator.setAlpha(0.0F);
            darkIndicator.setAlpha(0.0F);
            systemIndicator.setAlpha(0.0F);
            lightIndicator.setScaleX(0.6F);
            darkIndicator.setScaleX(0.6F);
            systemIndicator.setScaleX(0.6F);
        } else {
            // In the flat style the card has square corners, and the surface color at alpha 0 is
            // fully transparent whatever that color is. The pill is hidden, and its offset and
            // width are reset to zero.
            pickerCard.setRadius(0.0F);
            pickerCard.setCardBackgroundColor(ColorUtils.setAlphaComponent(cardBackground, 0));
            selectedPill.setVisibility(View.GONE);
            selectedPill.setAlpha(0.0F);
            selectedPill.setTranslationX(0.0F);
            setViewWidth(selectedPill, 0);
            // containerColor is handed on to the listeners and the posted runnable. In the flat
            // style it equals selectedColor; with Material You it stays the pill's tint.
            containerColor = selectedColor;
        }

        lightTextView.setText(ctx.getString(R.string.theme_option_light));
        darkTextView.setText(ctx.getString(R.string.theme_option_dark));
        systemTextView.setText(ctx.getString(R.string.theme_option_system));
        // Each icon drawable is mutated so the tint set later on one icon does not spread to other
        // drawables loaded from the same resource. A missing drawable leaves the icon empty.
        Drawable lightDrawable = AppCompatResources.getDrawable(ctx, R.drawable.ic_theme_light);
        lightIconView.setImageDrawable(lightDrawable != null ? lightDrawable.mutate() : null);
        Drawable darkDrawable = AppCompatResources.getDrawable(ctx, R.drawable.ic_theme_dark);
        darkIconView.setImageDrawable(darkDrawable != null ? darkDrawable.mutate() : null);
        Drawable systemDrawable = AppCompatResources.getDrawable(ctx, R.drawable.ic_theme_system);
        systemIconView.setImageDrawable(systemDrawable != null ? systemDrawable.mutate() : null);

        // Each OptionViews bundles one option's container, label, icon and indicator with the
        // theme it stands for.
        OptionViews lightViews = new OptionViews(optionLight, lightTextView, lightIconView, lightIndicator, ThemeItem.LIGHT);
        OptionViews darkViews = new OptionViews(optionDark, darkTextView, darkIconView, darkIndicator, ThemeItem.DARK);
        OptionViews systemViews = new OptionViews(optionSystem, systemTextView, systemIconView, systemIndicator, ThemeItem.FOLLOW_SYSTEM);

        // The three listeners share the same OptionViews, colors, style flag, pill and root view;
        // only the first argument, the tapped option, differs.
        optionLight.setOnClickListener(new OptionClickListener(
                lightViews,
                this,
                lightViews,
                darkViews,
                systemViews,
                selectedColor,
                onSurfaceVariant,
                containerColor,
                materialYouEnabled,
                selectedPill,
                rootView
        ));
        optionDark.setOnClickListener(new OptionClickListener(
                darkViews,
                this,
                lightViews,
                darkViews,
                systemViews,
                selectedColor,
                onSurfaceVariant,
                containerColor,
                materialYouEnabled,
                selectedPill,
                rootView
        ));
        optionSystem.setOnClickListener(new OptionClickListener(
                systemViews,
                this,
                lightViews,
                darkViews,
                systemViews,
                selectedColor,
                onSurfaceVariant,
                containerColor,
                materialYouEnabled,
                selectedPill,
                rootView
        ));

        // Posting defers the runnable until this bind has returned and the view's queue reaches
        // it. It receives the same state as the listeners, with the holder in place of the root
        // view.
        rootView.post(new PostBindRunnable(
                holder,
                this,
                lightViews,
                darkViews,
                systemViews,
                selectedColor,
                onSurfaceVariant,
                containerColor,
                materialYouEnabled,
                selectedPill
        ));
    }

    /** Marks the stored theme as chosen and redraws the row. */
    public final void setCurrentTheme(final @NonNull ThemeItem theme) {
        // notifyChanged makes the list rebind this row, so onBindViewHolder runs again with the
        // new themeMode.
        this.themeMode = theme;
        notifyChanged();
    }

    /** The picker calls this with the theme a tap chose. */
    public final void setOnThemeSelected(final @Nullable Function1<ThemeItem, Unit> callback) {
        this.themeCallback = callback;
    }

    /** Redraws the row, e.g. after the Material You setting changed. */
    public final void refreshUi() {
        // The rebind rereads material_you_enabled and the theme colors.
        notifyChanged();
    }

    /**
     * Only the option whose theme equals themeMode gets selectedColor and a selected indicator;
     * the other two get onSurfaceVariant. For example, with themeMode DARK in the flat style, the
     * dark label and icon take selectedColor and only the dark indicator targets alpha 1 and
     * scaleX 1. The light and system indicators go to alpha 0 and scaleX 0.6.
     */
    public final void updateOptions(
            final @NonNull OptionViews light,
            final @NonNull OptionViews dark,
            final @NonNull OptionViews system,
            final int selectedColor,
            final int onSurfaceVariant,
            final int indicatorColor,
            final boolean materialYouEnabled,
            final boolean animate
    ) {
        this.applyOptionColors(light, this.themeMode == ThemeItem.LIGHT ? selectedColor : onSurfaceVariant, animate);
        this.applyOptionColors(dark, this.themeMode == ThemeItem.DARK ? selectedColor : onSurfaceVariant, animate);
        this.applyOptionColors(system, this.themeMode == ThemeItem.FOLLOW_SYSTEM ? selectedColor : onSurfaceVariant, animate);
        this.updateOptionIndicator(light, this.themeMode == ThemeItem.LIGHT, indicatorColor, materialYouEnabled, animate);
        this.updateOptionIndicator(dark, this.themeMode == ThemeItem.DARK, indicatorColor, materialYouEnabled, animate);
        this.updateOptionIndicator(system, this.themeMode == ThemeItem.FOLLOW_SYSTEM, indicatorColor, materialYouEnabled, animate);
    }

    public static void applyOptionColors(
            final @NonNull OptionViews option,
            final int color,
            final boolean animate
    ) {
        final TextView textView = option.label;
        // Without animation, the label color and the icon tint switch at once.
        if (!animate) {
            textView.setTextColor(color);
            option.icon.setImageTintList(ColorStateList.valueOf(color));
            return;
        }
        // The animation starts from the label's current color, not the icon's, and blends in ARGB
        // over 220 ms. Each frame's value goes to a ColorUpdateListener built for this option.
        ValueAnimator animator = ValueAnimator.ofArgb(textView.getCurrentTextColor(), color);
        animator.setDuration(220L);
        animator.addUpdateListener(new ColorUpdateListener(option, (byte) 0));
        animator.start();
    }

    public static void updateOptionIndicator(
            final @NonNull OptionViews option,
            final boolean selected,
            final int indicatorColor,
            final boolean materialYouEnabled,
            final boolean animate
    ) {
        final View indicator = option.indicator;
        // The tint is applied before the style branch, so hidden indicators get it too.
        indicator.setBackgroundTintList(ColorStateList.valueOf(indicatorColor));

        // Targets are assigned only in the flat style; the Material You branch sets fixed values
        // directly.
        float targetAlpha;
        float targetScale;
        // With Material You the pill marks the selection, so the indicators stay hidden
        if (materialYouEnabled) {
            // Here the selected and animate flags are ignored, and the indicator is hidden at
            // once.
            indicator.setVisibility(View.GONE);
            indicator.setAlpha(0.0F);
            indicator.setScaleX(0.6F);
        } else {
            indicator.setVisibility(View.VISIBLE);
            // A selected indicator goes to full width and opacity; an unselected one shrinks to
            // 60% width and fades out. Only scaleX changes, so the height stays.
            if (selected) {
                targetAlpha = 1.0F;
                targetScale = 1.0F;
            } else {
                targetAlpha = 0.0F;
                targetScale = 0.6F;
            }
            if (!animate) {
                indicator.setAlpha(targetAlpha);
                indicator.setScaleX(targetScale);
            } else {
                // The property animation starts from the indicator's current alpha and scale, and
                // its 220 ms matches the color animation.
                indicator.animate()
                        .alpha(targetAlpha)
                        .scaleX(targetScale)
                        .setDuration(220L)
                        .start();
            }
        }
    }

    /**
     * Views without layout params, or whose width already matches, are skipped. That way
     * setLayoutParams, which requests a new layout, runs only on a real change.
     */
    public static void setViewWidth(final @NonNull View target, final int width) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (params != null && params.width != width) {
            params.width = width;
            target.setLayoutParams(params);
        }
    }
}
