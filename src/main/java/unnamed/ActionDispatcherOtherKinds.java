/*
 * Routes each CompletionCallback call to one of many small behaviors, chosen by the kind fixed at
 * construction, and each acts on the held target with invoke's argument. The branches store a
 * chosen theme, fill a billing error dialog, find the current collection and submit its items to a
 * fragment, and launch an intent for a collection. Others delete a favorite row, number item keys,
 * derive background and text colors from a drawable, or apply a list dialog's checked choice.
 * State is shared only through the target: a Counter, LoadState, Holder or ColorViewModel is
 * changed in place, so later calls see the earlier ones.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import androidx.core.graphics.ColorUtils;

import dev.ralvirex.frames.ui.activities.FramesActivity;
import dev.ralvirex.kuper.app.CustomCollectionActivity;
import dev.ralvirex.kuper.app.MainActivity;

import elementskwgt.kustom.pack.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * One callback whose behaviour is picked by kind; target must have the type that kind casts it to,
 * or invoke throws ClassCastException. Any kind outside 0 to 16 takes the list-dialog branch.
 */
/** ActionDispatcher's other kinds: other versions' and libraries' callbacks that nothing in the build constructs. */
public final class ActionDispatcherOtherKinds implements CompletionCallback {

    /**
     * Read only by invoke's switch; there is no case 11, so kind 11 falls to the list-dialog
     * branch like any unknown value.
     */
    public final byte kind;
    /**
     * Its expected type differs per kind; only kind 10 checks it for null before use.
     */
    public final Object target;

    /**
     * Target comes first and kind second; nothing is checked here, so a wrong pairing only shows
     * when invoke casts.
     */
    public ActionDispatcherOtherKinds(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind 7, so invoke deletes the row of this favorite; only the favorite is kept as
     * target.
     */
    public ActionDispatcherOtherKinds(FavoritesDao dao, FavoriteEntry favorite) {
        this.kind = (byte) 7;
        this.target = favorite;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0, 2, 8, 9, 12, 15 and 16 return a value of their own; every other branch returns
        // UnitValue.INSTANCE.
        switch (this.kind) {
            case 0:
                // Compared by identity, so a collection that holds itself prints a marker instead
                // of recursing.
                return obj == (BaseCollection) this.target ? "(this Collection)" : String.valueOf(obj);
            case 1:
                {
                    // The target gives access to the preferences, and obj is the theme just
                    // picked.
                    ThemeHolder holder = (ThemeHolder) this.target;
                    ThemeItem item = (ThemeItem) obj;
                    // Writes only when the chosen theme differs from the stored one, so
                    // reselecting it stores nothing.
                    if (AppExtensions.getPreferences(holder).getCurrentTheme() != item) {
                        // Writes the same key as AppPreferences.setCurrentTheme but through the
                        // editor directly, so this branch itself does not call applyNightMode.
                        AppExtensions.getPreferences(holder).editor.putInt("current_theme", item.index).apply();
                    }
                    return UnitValue.INSTANCE;
                }
            case 2:
                {
                    FramesActivity activity = (FramesActivity) this.target;
                    // obj must be the dialog being built, and the activity supplies the strings.
                    ErrorDialog dialog = (ErrorDialog) obj;
                    // The dialog handed in gets its title here and its message below, and that
                    // same dialog is returned.
                    dialog.setTitle(R.string.error);
                    BillingUnavailable error = BillingUnavailable.INSTANCE;
                    String result;
                    // Each billing error singleton maps to its own message; any other value goes
                    // to NoBranchError.raise and returns null.
                    if (error.equals(BillingUnavailable.INSTANCE)) {
                        result = CommonUtils.getStringFormatted(activity, R.string.billing_error_unavailable);
                    } else if (error.equals(NetworkError.INSTANCE)) {
                        result = CommonUtils.getStringFormatted(activity, R.string.billing_error_network);
                    } else if (error.equals(ItemUnavailable.INSTANCE)) {
                        result = CommonUtils.getStringFormatted(activity, R.string.billing_error_item_unavailable);
                    } else if (error.equals(AlreadyOwned.INSTANCE)) {
                        result = CommonUtils.getStringFormatted(activity, R.string.billing_error_already_owned);
                    } else if (error.equals(PaymentDeclined.INSTANCE)) {
                        result = CommonUtils.getStringFormatted(activity, R.string.billing_error_payment_declined);
                    } else {
                        if (!error.equals(NotEligible.INSTANCE)) {
                            NoBranchError.raise();
                            return null;
                        }
                        result = CommonUtils.getStringFormatted(activity, R.string.billing_error_not_eligible);
                    }
                    ((AlertParams) dialog.params).message = result;
                    return dialog;
                }
            case 3:
                ((ViewBinder) this.target).bind((View) obj);
                return UnitValue.INSTANCE;
            case 4:
                {
                    // host supplies the current collection or its name; obj is the whole list of
                    // collections to search.
                    CollectionsHost host = (CollectionsHost) this.target;
                    List collections = (List) obj;
                    CollectionItem collectionItem = null;
                    // index stays -1 when no name matches, and getOrNull is then handed -1; any
                    // exception in the lookup leaves collectionItem null.
                    int index = -1;
                    try {
                        int position = 0;
                        // The loop stops at the first name match, so of two collections with one
                        // name the earlier one is shown.
                        for (CollectionItem candidate : (List<CollectionItem>) collections) {
                            String candidateName = candidate.name;
                            CollectionItem current = host.collection;
                            String currentName;
                            // The current name comes from host.collection, falling back to
                            // collectionName when the collection or its name is null.
                            if (current == null || (currentName = current.name) == null) {
                                currentName = host.collectionName;
                            }
                            // Helpers.areEqual compares the two names, so a name match, not
                            // identity, picks the collection.
                            if (Helpers.areEqual(candidateName, currentName)) {
                                index = position;
                                break;
                            }
                            position++;
                        }
                        collectionItem = (CollectionItem) ListUtils.getOrNull(index, collections);
                    } catch (Exception ignored) {
                    }
                    // host must also be a CustomCollectionActivity to reach its items fragment;
                    // this cast sits outside the try, so another host type throws
                    // ClassCastException.
                    CollectionItemsFragment fragment =
                            (CollectionItemsFragment) ((CustomCollectionActivity) host).itemsFragment.getValue();
                    List list = null;
                    if (collectionItem != null) {
                        list = collectionItem.items;
                    }
                    // A missing collection or item list shows as an empty list rather than leaving
                    // old items.
                    if (list == null) {
                        list = EmptyItemList.INSTANCE;
                    }
                    // The fragment receives a fresh ArrayList, not collectionItem.items itself.
                    StatefulRecyclerFragment.submitItems(fragment, new ArrayList<>(list));
                    return UnitValue.INSTANCE;
                }
            case 5:
                {
                    // Kind 5 launches the fragment's intent for the collection given as obj.
                    CollectionFragment fragment = (CollectionFragment) this.target;
                    CollectionItem item = (CollectionItem) obj;
                    // The intent comes from the fragment; this branch only adds the two extras
                    // before launching.
                    Intent createIntent = fragment.createIntent();
                    // "collection" carries the parcelable item and is read back by
                    // CollectionUtils.getCollection; the name travels as a separate extra.
                    createIntent.putExtra("collection", item);
                    createIntent.putExtra("collection_name", item.name);
                    try {
                        ResultLauncher launcher = fragment.launcher;
                        // With no launcher nothing opens, and a failing launch is dropped.
                        if (launcher != null) {
                            launcher.launch(createIntent, null);
                        }
                    } catch (Exception ignored) {
                    }
                    return UnitValue.INSTANCE;
                }
            case 6:
                ((LoadState) this.target).failed = true;
                return UnitValue.INSTANCE;
            case 7:
                {
                    FavoriteEntry favorite = (FavoriteEntry) this.target;
                    // obj is the database connection the delete runs on; the favorite is matched
                    // by its url alone.
                    MainDatabase connection = (MainDatabase) obj;
                    DatabaseStatement compileStatement =
                            connection.compileStatement("DELETE FROM `favorites` WHERE `url` = ?");
                    try {
                        // Index 1 is the single ? placeholder, as SQLite bind indices start at 1.
                        compileStatement.bindString(1, favorite.url);
                        // Every row with that url is removed, so duplicates of one favorite all go
                        // in one call.
                        compileStatement.executeUpdateDelete();
                    } catch (Throwable t) {
                        // On failure the statement is closed with the throwable and the throwable
                        // rethrown; on success it is closed with null below.
                        try {
                            throw t;
                        } finally {
                            AppExtensions.closeFinally(compileStatement, t);
                        }
                    }
                    AppExtensions.closeFinally(compileStatement, null);
                    Helpers.getTotalChangedRows(connection);
                    return UnitValue.INSTANCE;
                }
            case 8:
                {
                    final ImageResult imageResult = (ImageResult) this.target;
                    // Kind 8 ignores obj and returns the same held result on every call.
                    return imageResult;
                }
            case 9:
                {
                    // The count lives on the Counter, so dispatchers sharing one Counter draw from
                    // one sequence.
                    final Counter counter = (Counter) this.target;
                    final Item item = (Item) obj;
                    // Post-increment: with count 0 this gives "0:key" and leaves count at 1, so
                    // each call gets the next number.
                    return counter.count++ + ":" + item.key;
                }
            case 10:
                {
                    // Kind 10 forwards the drawable to a nested callback and returns
                    // UnitValue.INSTANCE, not that callback's result.
                    final CompletionCallback completionCallback = (CompletionCallback) this.target;
                    final Drawable drawable = (Drawable) obj;
                    // A null target callback makes this a no-op.
                    if (completionCallback != null) {
                        completionCallback.invoke(drawable);
                    }
                    return UnitValue.INSTANCE;
                }
            case 12:
                // Kind 12 returns whatever the selector picks for obj, which must be an Integer.
                return ((Selector) this.target).select((Integer) obj);
            case 13:
                {
                    // Kind 13 derives a background and a text color from the drawable and stores
                    // both on the view model in one call.
                    final ColorViewModel colorViewModel = (ColorViewModel) this.target;
                    final Drawable drawable = (Drawable) obj;
                    // Does nothing until demand is true and a drawable is present.
                    if ((Boolean) colorViewModel.demand.getValue() && drawable != null) {
                        // Both regions and both palette builds read this one bitmap.
                        final Bitmap drawableToBitmap = CommonUtils.drawableToBitmap(drawable);
                        // The builder holds the bitmap, the two regions and the hue target between
                        // the two builds.
                        final PaletteBuilder paletteBuilder = new PaletteBuilder((byte) 5, false);
                        paletteBuilder.bitmap = drawableToBitmap;
                        // The background is sampled from the lower half and the text from the top
                        // 40 percent; for a 200 px high bitmap that is Rect(0,100,w,200) and
                        // Rect(0,0,w,80), and the int cast truncates, so 199 px gives 79.
                        final int halfHeight = ((Bitmap) paletteBuilder.bitmap).getHeight() / 2;
                        final int width = ((Bitmap) paletteBuilder.bitmap).getWidth();
                        final int height = ((Bitmap) paletteBuilder.bitmap).getHeight();
                        paletteBuilder.bottomRegion = new Rect(0, halfHeight, width, height);
                        final int width2 = ((Bitmap) paletteBuilder.bitmap).getWidth();
                        final int topHeight = (int) (((Bitmap) paletteBuilder.bitmap).getHeight() * 0.4F);
                        paletteBuilder.topRegion = new Rect(0, 0, width2, topHeight);
                        final Bitmap bitmap = (Bitmap) paletteBuilder.bitmap;
                        // One generator serves both builds, and only its region and filters change
                        // between them, so the second build must follow the choice of targetHsl.
                        final PaletteGenerator paletteGenerator = new PaletteGenerator(bitmap);
                        // The filter list read from the generator: cleared for the first build and
                        // added to before the second.
                        final ArrayList filters = (ArrayList) paletteGenerator.filters;
                        // The first build runs with no filters, so the background swatch is
                        // unbiased.
                        filters.clear();
                        final Rect bottomRegion = (Rect) paletteBuilder.bottomRegion;
                        if (bottomRegion != null) {
                            // The first build covers only the lower half set above.
                            paletteGenerator.setRegion(bottomRegion.left, bottomRegion.top, bottomRegion.right, bottomRegion.bottom);
                        }
                        // The lower part of the image gives the background color
                        final PaletteResult palette = paletteGenerator.build();
                        final ColorSwatch dominant = palette.dominant;
                        int backgroundColor;
                        if (dominant == null) {
                            // With no dominant swatch, the second build gets no hue target.
                            paletteBuilder.targetHsl = null;
                            // -1 is opaque white as an ARGB int; -16777216 further down is opaque
                            // black.
                            backgroundColor = -1;
                        } else {
                            // The background starts as the dominant color, and only the fallback
                            // below can replace it.
                            backgroundColor = dominant.rgb;
                            final float[] hsl = dominant.getHsl();
                            // A dominant swatch that isUnwanted rejects is not used as the hue
                            // target; the most populated other wanted swatch is tried instead.
                            if (!PaletteBuilder.isUnwanted(hsl)) {
                                // Setting targetHsl makes the second build add an HslFilter toward
                                // this hue.
                                paletteBuilder.targetHsl = dominant.getHsl();
                            } else {
                                // Candidates keep the palette's swatch order, which decides ties
                                // in the population search.
                                final Iterable swatches = Collections.unmodifiableList(palette.swatches);
                                final ArrayList candidates = new ArrayList<>();
                                for (Object next : swatches) {
                                    final ColorSwatch swatch = (ColorSwatch) next;
                                    if (swatch != dominant) {
                                        final float[] swatchHsl = swatch.getHsl();
                                        if (!PaletteBuilder.isUnwanted(swatchHsl)) {
                                            candidates.add(next);
                                        }
                                    }
                                }
                                // Most populated of the remaining swatches
                                final Iterator iterator = candidates.iterator();
                                Object mostPopulated;
                                if (!iterator.hasNext()) {
                                    // No candidate means no fallback, so the background stays the
                                    // dominant color and no hue target is set.
                                    mostPopulated = null;
                                } else {
                                    mostPopulated = iterator.next();
                                    if (iterator.hasNext()) {
                                        // Only a strictly larger population replaces the pick, so
                                        // on a tie the earlier swatch stays.
                                        int population = ((ColorSwatch) mostPopulated).population;
                                        do {
                                            final Object next = iterator.next();
                                            final int population2 = ((ColorSwatch) next).population;
                                            if (population < population2) {
                                                mostPopulated = next;
                                                population = population2;
                                            }
                                        } while (iterator.hasNext());
                                    }
                                }
                                final ColorSwatch fallback = (ColorSwatch) mostPopulated;
                                // The fallback is used only while the dominant population is at
                                // most 2.5 times its own: 500 against 200 gives 2.5 and is used,
                                // 500 against 199 is not, and the background then stays the
                                // dominant color.
                                if (fallback != null && !((float) dominant.population / fallback.population > 2.5F)) {
                                    // The fallback becomes both the hue target and the background
                                    // color.
                                    paletteBuilder.targetHsl = fallback.getHsl();
                                    backgroundColor = fallback.rgb;
                                } else {
                                    // With no qualifying fallback, the second build runs without a
                                    // hue target.
                                    paletteBuilder.targetHsl = null;
                                }
                            }
                        }
                        // The top part of the image gives the foreground color
                        final Rect topRegion = (Rect) paletteBuilder.topRegion;
                        if (topRegion != null) {
                            paletteGenerator.setRegion(topRegion.left, topRegion.top, topRegion.right, topRegion.bottom);
                        }
                        // The second build, over the top region, is steered toward the background
                        // hue when one was found, with DefaultFilter always added after it.
                        final float[] targetHsl = (float[]) paletteBuilder.targetHsl;
                        if (targetHsl != null) {
                            filters.add(new HslFilter(targetHsl));
                        }
                        filters.add(new DefaultFilter());
                        // The text palette comes from the top region only, built after both the
                        // region and the filters are set.
                        final PaletteResult build = paletteGenerator.build();
                        int textColor;
                        // A light background draws text from the dark swatches with black last; a
                        // dark one from the light swatches with white last.
                        if (ColorUtils.calculateLuminance(backgroundColor) > 0.5) {
                            textColor = PaletteBuilder.findColor(build.getColor(SwatchTarget.DARK_VIBRANT), build.getColor(SwatchTarget.VIBRANT), build.getColor(SwatchTarget.DARK_MUTED), build.getColor(SwatchTarget.MUTED), build.dominant, -16777216);
                        } else {
                            textColor = PaletteBuilder.findColor(build.getColor(SwatchTarget.LIGHT_VIBRANT), build.getColor(SwatchTarget.VIBRANT), build.getColor(SwatchTarget.LIGHT_MUTED), build.getColor(SwatchTarget.MUTED), build.dominant, -1);
                        }
                        final double backgroundLuminance = ColorUtils.calculateLuminance(backgroundColor);
                        final double textLuminance = ColorUtils.calculateLuminance(textColor);
                        // Works out as: when the background is brighter than the text, raise is
                        // whether black contrasts with the background; otherwise raise is true
                        // only when white lacks contrast.
                        boolean raise = true;
                        // For example, a background at luminance 0.9 with text at 0.2 meets the
                        // first test, so raise equals whether black contrasts with that
                        // background; with the text at 0.95, the second test applies instead.
                        if ((!(backgroundLuminance > textLuminance) || !CommonUtils.hasEnoughContrast(backgroundColor, -16777216))
                                && (!(backgroundLuminance <= textLuminance) || CommonUtils.hasEnoughContrast(backgroundColor, -1))) {
                            raise = false;
                        }
                        final boolean hasContrast = CommonUtils.hasEnoughContrast(backgroundColor, textColor);
                        // Lightness steps: with raise the corrected color is shifted by -20, else
                        // by +10; a color that already contrasts is first tried at +20 or -10.
                        final int darkStep = -10;
                        int adjusted;
                        if (!hasContrast) {
                            // adjusted keeps the unshifted corrected color for the final
                            // comparison, while textColor gets it shifted once more.
                            adjusted = CommonUtils.ensureContrast(textColor, backgroundColor, raise);
                            textColor = CommonUtils.shiftLightness(adjusted, -(raise ? 20 : darkStep));
                        } else {
                            // On this path textColor changes only when the shifted color loses
                            // contrast; otherwise the shifted color can still win in the
                            // comparison below.
                            adjusted = CommonUtils.shiftLightness(textColor, raise ? 20 : -10);
                            if (!CommonUtils.hasEnoughContrast(backgroundColor, adjusted)) {
                                adjusted = CommonUtils.ensureContrast(adjusted, backgroundColor, raise);
                                textColor = CommonUtils.shiftLightness(adjusted, -(raise ? 20 : darkStep));
                            }
                        }
                        // The adjusted color wins only if it moves further from the background:
                        // brighter on a dark background, darker on a light one.
                        if (ColorTone.isDarkBackground(backgroundColor)
                                ? ColorUtils.calculateLuminance(adjusted) > ColorUtils.calculateLuminance(textColor)
                                : ColorUtils.calculateLuminance(adjusted) < ColorUtils.calculateLuminance(textColor)) {
                            // Equal luminance keeps textColor, since both comparisons are strict.
                            textColor = adjusted;
                        }
                        // max with 255 always yields 255, so the text color is forced fully opaque
                        // whatever its alpha was.
                        colorViewModel.setSwatchColor(backgroundColor, Color.argb(Math.max(Math.round(255.0F), Color.alpha(textColor)), Color.red(textColor), Color.green(textColor),
                                Color.blue(textColor)));
                    }
                    return UnitValue.INSTANCE;
                }
            case 14:
                ((Holder) this.target).wrapper = (DatabaseWrapper) obj;
                return UnitValue.INSTANCE;
            case 15:
                // Kinds 15 and 16 return whatever the action or getter returns, null included.
                return ((Action) this.target).run();
            case 16:
                {
                    final Getter getter = (Getter) this.target;
                    return getter.get();
                }
            default:
                {
                    // Applies the option checked in a single-choice list dialog
                    final List options = (List) this.target;
                    final DialogInterface dialogInterface = (DialogInterface) obj;
                    ListDialog listDialog;
                    // A dialog that is not a ListDialog has no list view, so nothing is applied
                    // and it is only dismissed.
                    if (dialogInterface instanceof ListDialog) {
                        listDialog = (ListDialog) dialogInterface;
                    } else {
                        listDialog = null;
                    }
                    AbsListView absListView;
                    if (listDialog != null) {
                        absListView = listDialog.controller.listView;
                    } else {
                        absListView = null;
                    }
                    // Acts only when an item is checked; without a list view the position is -1.
                    if ((absListView != null ? absListView.getCheckedItemCount() : 0) > 0) {
                        // The checked row's position indexes options, so options must follow the
                        // dialog's row order.
                        final ListOption orNull = (ListOption) ListUtils.getOrNull(absListView != null ? absListView.getCheckedItemPosition() : -1, options);
                        String value = null;
                        if (orNull != null) {
                            value = orNull.value;
                        }
                        // ListItem.of turns the option's stored value, null when no option was
                        // found, into the item to navigate to.
                        ListItem of = ListItem.of(value);
                        // A destination value is replaced by NONE before navigating.
                        if (of.isDestination()) {
                            of = ListItem.NONE;
                        }
                        // Navigation runs before the dismissal below.
                        Navigation.navigate(of);
                    }
                    // The dialog is dismissed whether or not anything was checked.
                    dialogInterface.dismiss();
                    return UnitValue.INSTANCE;
                }
        }
    }
}
