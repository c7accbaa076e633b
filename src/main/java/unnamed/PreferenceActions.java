/*
 * Handles clicks and value changes for settings preferences, choosing the action by the mode byte
 * given at construction. On click, mode 0 opens the privacy policy link. Every other mode opens a
 * bottom sheet listing app languages from the language view model, with at most one row checked
 * and a list height fitted to the screen. On change, mode 2 stores the wallpaper-preview flag, and
 * every other mode stores the Material You flag and refreshes the app_theme preference.
 */
package unnamed;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.preference.Preference;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;

import dev.ralvirex.kuper.app.preferences.InlineThemePreference;

import elementskwgt.kustom.pack.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class PreferenceActions implements PreferenceActionHandler, PreferenceEventHandler {

    /**
     * Fixed at construction. Each handler tests a single value of it and treats every other value
     * alike.
     */
    public final byte mode;
    public final SettingsFragment host;

    public PreferenceActions(SettingsFragment fragment, byte mode) {
        this.mode = mode;
        this.host = fragment;
    }

    @Override
    public void onPreferenceClick(Preference preference) {
        switch (mode) {
            case 0:
                // Opens the privacy policy URL from resources with a generic VIEW intent, so the
                // system chooses the app that handles it.
                host.startActivity(new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse(host.getString(R.string.privacy_policy_link))
                ));
                return;
            default:
                SettingsFragment fragment = host;
                // Reads the currently loaded language list from the view model; a null payload is
                // treated as an empty list.
                List orderedLanguages = (List) ((ObservableData)
                        ((AppLanguageSelectViewModel) fragment.languageViewModel.getValue())
                                .languages
                                .getValue()).getData();
                if (orderedLanguages == null) orderedLanguages = EmptyListHolder.EMPTY;

                // An empty list skips the dialog and falls through to the coroutine launch at the
                // end.
                if (!orderedLanguages.isEmpty()) {
                    // Capacity hint taken from sizeOrDefault, with 10 as the fallback.
                    ArrayList languages = new ArrayList<>(CollectionUtils.sizeOrDefault(orderedLanguages, 10));

                    for (AppLanguage entity : (List<AppLanguage>) orderedLanguages) {
                        Locale locale = Locale.forLanguageTag(entity.tag);
                        String displayName = entity.name;

                        // Ensure first character is capitalized for display
                        String formattedName = displayName.length() > 0
                                ? new StringBuilder().append(Character.isLowerCase(displayName.charAt(0))
                                        ? CharUtils.titlecase(displayName.charAt(0), locale)
                                        : String.valueOf(displayName.charAt(0)))
                                        .append(displayName.substring(1))
                                        .toString()
                                : displayName;

                        languages.add(new LocalizedText(entity, locale, formattedName));
                    }
                    ValueSelector[] selectors = {
                            new DbTaskFunction((byte) 0), new DbTaskFunction((byte) 1)
                    };
                    // Sorted with a ChainedComparator over the two DbTaskFunction selectors. The
                    // dialog rows, the checked index and SwitchCallback all use this sorted order.
                    List sortedLanguages = ListUtils.sortedWith(languages, new ChainedComparator(selectors, (byte) 0));
                    Locale activeLocale = AppLocales.getApplicationLocales().impl.locales.get(0);
                    // Null when the first app locale is null; in that case no row matches the tag
                    // below.
                    String activeTag = activeLocale != null ? activeLocale.toLanguageTag() : null;
                    int selectedPosition;
                    selectedPosition = -1;
                    int positionFallback = -1;

                    int index = 0;
                    Iterator<LocalizedText> langIterator = sortedLanguages.iterator();
                    while (langIterator.hasNext()) {
                        LocalizedText option = langIterator.next();
                        // First choice for the checked row: a case-insensitive exact match of the
                        // active tag.
                        if (option.language.tag.equalsIgnoreCase(activeTag)) {
                            selectedPosition = index;
                            break;
                        }
                        index++;
                    }

                    Integer selectedOption = selectedPosition >= 0 ? selectedPosition : null;
                    int defaultSelection;

                    // Second choice is the first row whose language equals the device default
                    // locale's language, and third is the first row with language "en". If nothing
                    // matches, defaultSelection stays -1 and no row is checked. Example: with no
                    // active tag, a default of de-DE and rows [English, Deutsch], "de" matches at
                    // index 1.
                    if (selectedOption == null) {
                        index = 0;
                        langIterator = sortedLanguages.iterator();

                        while (langIterator.hasNext()) {
                            LocalizedText option = langIterator.next();
                            if (CommonUtils.areEqual(
                                    ((Locale) option.locale).getLanguage(),
                                    Locale.getDefault().getLanguage())) {
                                positionFallback = index;
                                break;
                            }
                            index++;
                        }

                        int i = positionFallback;
                        selectedOption = i >= 0 ? i : null;

                        if (selectedOption == null) {
                            index = 0;

                            Iterator<LocalizedText> enIterator = sortedLanguages.iterator();
                            while (enIterator.hasNext()) {
                                LocalizedText option = enIterator.next();
                                if (CommonUtils.areEqual(((Locale) option.locale).getLanguage(), "en")) {
                                    positionFallback = index;
                                    break;
                                }
                                index++;
                            }
                            defaultSelection = positionFallback;
                        } else {
                            defaultSelection = i;
                        }
                    } else {
                        defaultSelection = selectedPosition;
                    }

                    // Holds the pending tag, starting from the active one; SwitchCallback and
                    // TaskDispatcher share this same holder.
                    ValueHolder storage = new ValueHolder();
                    storage.value = activeTag;

                    String dialogTitle = FragmentExtensions.resolveString(fragment, R.string.app_language);

                    List<String> languageList2 = new ArrayList<>(
                            CollectionUtils.sizeOrDefault(sortedLanguages, 10)
                    );
                    Iterator dialogIterator = sortedLanguages.iterator();

                    while (dialogIterator.hasNext()) {
                        LocalizedText title = (LocalizedText) dialogIterator.next();
                        languageList2.add((String) title.label);
                    }

                    // SwitchCallback gets the sorted list, so row indexes line up with its
                    // entries.
                    SwitchCallback listener =
                            new SwitchCallback(storage, sortedLanguages, (byte) 0);
                    TaskDispatcher callback = new TaskDispatcher(storage, (byte) 1);

                    // Inflated with no parent; the bottom sheet receives it as its content view
                    // further down.
                    View dialogView = View.inflate(
                            fragment.requireContext(),
                            R.layout.dialog_app_language,
                            null
                    );

                    TextView dialogChoiceTitle =
                            (TextView) dialogView.findViewById(R.id.dialog_choice_title);
                    ImageView dialogChoiceIcon =
                            (ImageView) dialogView.findViewById(R.id.dialog_choice_icon);
                    LinearLayoutCompat optionsContainer =
                            (LinearLayoutCompat) dialogView.findViewById(R.id.language_options_container);
                    ScrollView scrollContainer =
                            (ScrollView) dialogView.findViewById(R.id.language_scroll_container);
                    FrameLayout footer =
                            (FrameLayout) dialogView.findViewById(R.id.language_footer);
                    MaterialButton okButton =
                            (MaterialButton) dialogView.findViewById(R.id.language_ok_button);
                    dialogChoiceTitle.setText(dialogTitle);
                    dialogChoiceIcon.setImageResource(R.drawable.ic_app_language);

                    // colorOnSurface falls back to -1 when the theme lacks it, and colorSecondary
                    // falls back to that on-surface color.
                    int onSurfaceColor = MaterialColors.getColor(
                            dialogView.getContext(),
                            R.attr.colorOnSurface,
                            -1
                    );
                    int accentColor = MaterialColors.getColor(
                            dialogView.getContext(),
                            R.attr.colorSecondary,
                            onSurfaceColor
                    );
                    Iterator<String> optionsIterator = languageList2.iterator();

                    int optionCount = 0;
                    while (optionsIterator.hasNext()) {
                        String optionName = optionsIterator.next();
                        int nextIndex = optionCount + 1;
                        // Guards the row index against int overflow before it is used.
                        if (optionCount < 0) {
                            CollectionErrors.throwIndexOverflow();
                            throw null;
                        }
                        CheckableItemView optionView = new CheckableItemView(
                                fragment.requireContext(),
                                null,
                                0
                        );

                        optionView.setId(View.generateViewId());
                        LinearLayout.LayoutParams layoutParams = new OptionLayoutParams(-1, -2);
                        // Spacing goes only above rows after the first, which matches the (n - 1)
                        // spacings counted in the height calculation below.
                        if (optionCount > 0) {
                            // Apply spacing between options
                            layoutParams.topMargin = optionView
                                    .getResources()
                                    .getDimensionPixelSize(R.dimen.info_sheet_palette_spacing);
                        }

                        optionView.setLayoutParams(layoutParams);
                        optionView.setMinHeight(optionView
                                .getResources()
                                .getDimensionPixelSize(R.dimen.app_language_option_min_height));

                        optionView.setText(optionName);
                        optionView.setGravity(8388627);
                        optionView.setButtonTintList(
                                ColorStateList.valueOf(accentColor)
                        );
                        optionView.setTextColor(onSurfaceColor);
                        optionView.setTextSize(15.0F);
                        // Only the row at defaultSelection starts checked; with -1, none does.
                        optionView.setChecked(optionCount == defaultSelection);

                        // Set click listener for radio button behavior
                        optionView.setOnClickListener(new RadioGroupClickListener(
                                listener,
                                optionCount,
                                optionsContainer,
                                optionView
                        ));

                        optionsContainer.addView(optionView);
                        optionCount = nextIndex;
                    }
                    // The OK button gets a translucent accent background and accent text, and is
                    // forced visible and opaque. It is brought to the front together with its
                    // footer so it is drawn above its siblings.
                    okButton.setBackgroundTintList(
                            ColorStateList.valueOf(
                                    ColorUtils2.withAlpha(
                                            accentColor,
                                            NumberUtils.roundToInt(51.0F)
                                    )
                            )
                    );

                    okButton.setTextColor(accentColor);
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setAlpha(1.0F);
                    footer.setVisibility(View.VISIBLE);

                    footer.bringToFront();
                    okButton.bringToFront();

                    int languageOptionMinHeight = fragment
                            .getResources()
                            .getDimensionPixelSize(R.dimen.app_language_option_min_height);
                    int languageOptionSpacing = fragment
                            .getResources()
                            .getDimensionPixelSize(R.dimen.info_sheet_palette_spacing);

                    // The header allowance is changelog_header_min_height plus 18 dp converted by
                    // display density; the footer allowance is the same header height plus two
                    // divider heights.
                    int languageHeaderHeight = fragment
                            .getResources()
                            .getDimensionPixelSize(R.dimen.changelog_header_min_height)
                            + NumberUtils.roundToInt(fragment
                                    .getResources()
                                    .getDisplayMetrics().density * 18.0F);
                    int languageFooterHeight = fragment
                            .getResources()
                            .getDimensionPixelSize(R.dimen.changelog_header_min_height)
                            + fragment
                                    .getResources()
                                    .getDimensionPixelSize(R.dimen.info_sheet_divider_height) * 2;
                    // The sheet aims for half the screen height, but never less than header,
                    // footer and one option.
                    int availableLanguageHeight = NumberUtils.roundToInt(
                            fragment.getResources().getDisplayMetrics().heightPixels * 0.5F
                    );
                    int minLanguageDialogHeight = languageHeaderHeight
                            + languageFooterHeight
                            + languageOptionMinHeight;
                    int maxAvailableLanguageHeight =
                            availableLanguageHeight < minLanguageDialogHeight
                                    ? minLanguageDialogHeight
                                    : availableLanguageHeight;

                    // Height left for the list, floored at one option.
                    int minLanguageContainerHeight = maxAvailableLanguageHeight
                            - languageHeaderHeight
                            - languageFooterHeight;
                    if (minLanguageContainerHeight < languageOptionMinHeight) {
                        minLanguageContainerHeight = languageOptionMinHeight;
                    }

                    // Needed height is n rows times the option minimum, plus (n - 1) spacings,
                    // plus the scroll view's vertical padding, then clamped between one option and
                    // the space left. Example: 3 rows of 56 px with 8 px spacing and no padding
                    // need 184 px; a 2000 px screen with a 100 px header and an 80 px footer caps
                    // the list at 820 px, so 184 is used.
                    int countOptions = languageList2.size() * languageOptionMinHeight;
                    int optionsTotalHeight = languageList2.size() - 1 < 0
                            ? 0
                            : languageList2.size() - 1;
                    optionsTotalHeight = countOptions
                            + optionsTotalHeight * languageOptionSpacing
                            + scrollContainer.getPaddingTop()
                            + scrollContainer.getPaddingBottom();
                    if (optionsTotalHeight < languageOptionMinHeight) {
                        optionsTotalHeight = languageOptionMinHeight;
                    }
                    if (optionsTotalHeight > minLanguageContainerHeight) {
                        optionsTotalHeight = minLanguageContainerHeight;
                    }
                    scrollContainer.setOverScrollMode(1);
                    scrollContainer.setNestedScrollingEnabled(true);

                    ViewGroup.LayoutParams containerLayoutParams =
                            scrollContainer.getLayoutParams();
                    LinearLayout.LayoutParams linearLayoutParams =
                            (LinearLayout.LayoutParams) containerLayoutParams;
                    linearLayoutParams.height = optionsTotalHeight;
                    // Weight 0 makes the computed height the real height inside the LinearLayout.
                    linearLayoutParams.weight = 0.0F;
                    scrollContainer.setLayoutParams(linearLayoutParams);
                    // Dismisses any dialog the fragment still shows, so only one stays open; the
                    // new dialog replaces it in activeDialog.
                    BaseDialog previousDialog = fragment.activeDialog;
                    if (previousDialog != null) {
                        previousDialog.dismiss();
                    }

                    BottomSheetDialog bottomSheetDialog2 = new BottomSheetDialog(
                            fragment.requireContext(),
                            R.style.ThemeOverlay_MyApp_SetWallpaperBottomSheetDialog
                    );
                    bottomSheetDialog2.setContentView(dialogView);
                    bottomSheetDialog2.setCanceledOnTouchOutside(true);
                    // The OK listener receives the dialog along with the TaskDispatcher that
                    // shares the pending-tag holder.
                    okButton.setOnClickListener(new DialogButtonClickListener(callback, bottomSheetDialog2, (byte) 1));
                    bottomSheetDialog2.show();
                    BottomSheetBehavior behavior = bottomSheetDialog2.getBehavior();
                    behavior.N = true;
                    behavior.Q();
                    fragment.activeDialog = bottomSheetDialog2;
                    return;
                }

                // Reached only when the language list is empty: instead of showing an empty
                // dialog, a ViewModelCoroutine is launched in the view model's scope.
                AppLanguageSelectViewModel coordinator =
                        (AppLanguageSelectViewModel) host.languageViewModel.getValue();
                CoroutineLauncher.launch(
                        ViewModelScopes.scopeOf(coordinator),
                        null,
                        null,
                        new ViewModelCoroutine(coordinator, null, (byte) 2),
                        3
                );
                return;
        }
    }

    @Override
    public void onPreferenceChange(Preference preference, Object newValue) {
        switch (mode) {
            case 2:
                // Stores true only when the new value is Boolean.TRUE; any other value, including
                // null, stores false.
                FragmentExtensions.resolveScope(host).editor.putBoolean(
                        "assets_preview_with_wallpaper",
                        CommonUtils.areEqual(newValue, Boolean.TRUE)
                ).apply();
                return;
            default:
                AssetProgressScope scope = FragmentExtensions.resolveScope(host);
                boolean enabled = CommonUtils.areEqual(newValue, Boolean.TRUE);
                scope.editor.putBoolean("material_you_enabled", enabled).apply();
                // The theme preference is looked up by key and may be absent, hence the null
                // check.
                Preference themePreference = (InlineThemePreference) host.findPreference("app_theme");
                if (themePreference != null) {
                    themePreference.i();
                }
        }
    }
}
