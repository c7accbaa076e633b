/*
 * Shows a preference category's icon beside its title, sized and tinted to match the section
 * header. After the standard binding, the icon frame is hidden when the layout lacks the frame or
 * the icon view, or when the category has no icon. Otherwise the frame is reshaped, the icon is
 * resized to a fixed square, and a tinted copy of the drawable is set. The shorter constructors
 * fall back to the preferenceCategoryStyle attribute and no default style resource.
 */
package dev.ralvirex.kuper.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import elementskwgt.kustom.pack.R;


public final class SettingsSectionPreferenceCategory extends PreferenceCategory {
    public SettingsSectionPreferenceCategory(final @NonNull Context context) {
        this(context, null, R.attr.preferenceCategoryStyle, 0);
    }

    public SettingsSectionPreferenceCategory(
            final @NonNull Context context,
            final @Nullable AttributeSet attrs
    ) {
        this(context, attrs, R.attr.preferenceCategoryStyle, 0);
    }

    public SettingsSectionPreferenceCategory(
            final @NonNull Context context,
            final @Nullable AttributeSet attrs,
            final int defStyleAttr
    ) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SettingsSectionPreferenceCategory(
            final @NonNull Context context,
            final @Nullable AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onBindViewHolder(final @NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        final View iconFrame = holder.findViewById(R.id.icon_frame);
        final View icon = holder.findViewById(android.R.id.icon);
        final ImageView iconView = icon instanceof ImageView ? (ImageView) icon : null;
        final View title = holder.findViewById(android.R.id.title);
        final TextView titleView = title instanceof TextView ? (TextView) title : null;
        // getIcon resolves the drawable from the icon resource id at most once and caches it. An
        // id of 0 means there is no icon.
        Drawable prefIconDrawable = getIcon();

        if (iconFrame == null || iconView == null || prefIconDrawable == null) {
            if (iconFrame != null) iconFrame.setVisibility(View.GONE);
            return;
        }
        // Without a title view there is no color to derive the tint from, so the frame is left as
        // the superclass bound it.
        if (titleView == null) {
            return;
        }

        // Keeps the title color's RGB and replaces its alpha with Math.round(178.5F) = 179, so the
        // icon is drawn at about 70% (179/255) opacity.
        int tint = ColorUtils.setAlphaComponent(titleView.getCurrentTextColor(), Math.round(178.5F));
        int size = getContext().getResources()
                .getDimensionPixelSize(R.dimen.settings_section_icon_size);
        int spacing = getContext().getResources()
                .getDimensionPixelSize(R.dimen.settings_section_icon_spacing);
        iconFrame.setVisibility(View.VISIBLE);
        // A zero minimum width and zero left padding let the frame shrink to the icon. The right
        // padding becomes the gap between icon and title, while top and bottom padding are kept.
        iconFrame.setMinimumWidth(0);
        iconFrame.setPadding(
                0,
                iconFrame.getPaddingTop(),
                spacing,
                iconFrame.getPaddingBottom());
        iconView.setVisibility(View.VISIBLE);
        // The icon is forced to a square that is settings_section_icon_size pixels on each side.
        final ViewGroup.LayoutParams lp = iconView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        iconView.setLayoutParams(lp);
        // A fresh copy from the constant state is mutated and tinted, so the tint does not reach
        // the cached icon. Without a constant state, the cached drawable itself is mutated.
        Drawable.ConstantState constantState = prefIconDrawable.getConstantState();
        Drawable newDrawable = constantState != null ? constantState.newDrawable() : null;
        if (newDrawable != null) {
            newDrawable = newDrawable.mutate();
        }
        if (newDrawable == null) {
            newDrawable = prefIconDrawable.mutate();
        }
        iconView.setImageDrawable(newDrawable);
        // ColorStateList.valueOf gives one color for every state, so the icon keeps the same tint
        // when pressed or disabled.
        iconView.setImageTintList(ColorStateList.valueOf(tint));
    }
}
