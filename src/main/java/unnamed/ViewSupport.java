/*
 * Collects static helpers for Android views, dialogs, bitmaps, list scroll metrics, task contexts,
 * SQL and collections, beside an abstract set of view-control hooks that subclasses implement.
 * Most helpers stand alone. The shared pieces are the Symbol sentinels and SharedLambda folders
 * built in the static initializer, which updateThreadContext and restoreThreadContext use as a
 * pair: the value the first returns must be handed back to the second for the same context.
 * drawableToBitmap calls packSizeBounds, which calls resolveDimension, and passes the packed
 * result to computeScaleFactor.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.Shapeable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must supply every abstract member; the remaining hooks default to doing nothing or to
 * returning false or null, so a subclass only overrides the ones it reacts to.
 */
public abstract class ViewSupport {
	public static final int DEFAULT_FLAG = 0;
	
	/**
	 * The four Symbol fields are sentinel objects set once in the static initializer and compared
	 * by identity, as restoreThreadContext does with noThreadElements.
	 */
	public static final Symbol closedEmpty;
	public static final Symbol removedTask;
	public static final Symbol resumeToken;
	public static final Symbol noThreadElements;
	public static final int[] dispatchCodes;
	public static final SharedLambda slotAlpha;
	public static final SharedLambda slotBeta;
	public static final SharedLambda slotGamma;

	/**
	 * Prefers the scope held by the host activity when that activity is a ScopedActivity with a
	 * non-null scope; in every other case the scope is taken from the host's lifecycle owner.
	 */
	public static final ScopeHandle resolveScope(ComponentHost host) {
		HostActivity activity = host.getHostActivity();
		ScopedActivity scopedActivity = activity instanceof ScopedActivity ? (ScopedActivity) activity : null;
		if (scopedActivity != null) {
			ScopeHandle scope = scopedActivity.getScope();
			if (scope != null) return scope;
		}
		return ScopeProvider.from(host.getLifecycleOwner());
	}

	public abstract Context getContext();

	public abstract void setIcon(Drawable icon);

	public abstract void setEnabledState(boolean enabled);

	public abstract void setSelectedState(boolean selected);

	public abstract void refresh();

	public abstract boolean isAttached();

	public abstract boolean isEditable();

	public abstract void  setHapticEnabled(boolean enabled);

	public abstract void setTitle(String title);

	public abstract void setSubtitle(CharSequence subtitle);

	public abstract void setLoading(boolean loading);

	public abstract List queryItems(String query, List results);

	public abstract void setExpanded(boolean expanded);

	public abstract InputFilter[] applyFilters(InputFilter[] filters);

	public abstract TransformationMethod applyTransformation(TransformationMethod transform);

	public abstract int getMaxLength();

	/**
	 * Returns false by default, meaning the event was not handled here.
	 */
	public boolean onKeyEvent(KeyEvent event) { return false; }

	public abstract boolean onKeyAction(int keyCode, KeyEvent event);

	public void onFocusChange(boolean hasFocus) {}

	public void onDestroy() {}

	/**
	 * Returns false by default, so the back press is left to other handlers.
	 */
	public boolean consumeBackPress() { return false; }

	/**
	 * Casts the Shapeable to MaterialButton, so passing any other Shapeable implementation throws
	 * ClassCastException; setCornerRadius has the same requirement.
	 */
	public float getCornerRadius(Shapeable s) { return MaterialButton.b((MaterialButton) s); }

	public void setCornerRadius(Shapeable s, float radius) { MaterialButton.c((MaterialButton) s, radius); }

	public boolean isAnimationEnabled() { return false; }

	/**
	 * Returns null by default; callers must handle a missing session.
	 */
	public ActionSession createSession(ScaleOwner owner) { return null; }

	public boolean isCompact() { return false; }

	public void onStart() {}

	public void onStop() {}

	public void onVisibilityChanged(boolean isVisible) {}

	/**
	 * The view is made visible in every case. Only when animate is true and the view is an
	 * ImageView is a runnable posted to run 75 ms later; other view types are shown without any
	 * delayed step.
	 */
	public static final void showViewAnimated(final View view, final boolean animate) {
		view.setVisibility(View.VISIBLE);
		if (animate) {
			View imageView;
			if (view instanceof ImageView) {
				imageView = (ImageView) view;
			} else {
				imageView = null;
			}
			if (imageView != null) {
				imageView.postDelayed(new SingleTargetDispatchRunnable(imageView, (byte) 8), 75L);
			}
		}
	}

	/**
	 * A true flag shows the view without animation. A false flag uses GONE rather than INVISIBLE,
	 * so the view also gives up its layout space.
	 */
	public static final void hideView(final View view, final boolean visible) {
		if (visible) {
			showViewAnimated(view, false);
			return;
		}
		view.setVisibility(View.GONE);
	}

	/**
	 * Paint.getFontMetricsInt(null) returns the font's recommended line spacing in pixels, so the
	 * difference is added as extra spacing. For example, a target of 24 px with a font spacing of
	 * 19 px adds 5 px. When the two are equal, the existing spacing is left untouched.
	 */
	public static void setLineSpacingPx(TextView textview, int lineSpacingPx) {
		checkNonNegative(lineSpacingPx);
		Paint paint = textview.getPaint();
		int descent = paint.getFontMetricsInt(null);
		if (lineSpacingPx != descent) {
			textview.setLineSpacing(lineSpacingPx - descent, 1.0F);
		}
	}

	/**
	 * Negative values are reported through Failures.invalidValue; zero and positive values pass
	 * without effect.
	 */
	public static void checkNonNegative(int i) {
		if (i >= 0) return;
		Failures.invalidValue();
	}

	/**
	 * Uses the activity's own parent intent when it supplies one, and only otherwise reads the
	 * parent name from the manifest.
	 */
	public static Intent getParentIntent(final HostActivity hostActivity) {
		final Intent parentActivityIntent = hostActivity.getParentActivityIntent();
		if (parentActivityIntent != null) return parentActivityIntent;
		String s = null;
		try {
			// If the activity's own component cannot be found, this is treated as a caller error
			// and rethrown as IllegalArgumentException.
			s = getParentActivityName(hostActivity, hostActivity.getComponentName());
		} catch (PackageManager.NameNotFoundException ex) {
			throw new IllegalArgumentException(ex);
		}
		if (s != null) {
			final ComponentName component = new ComponentName(hostActivity, s);
			try {
				// A parent that declares no parent of its own gets a main-activity intent, meaning
				// a task root. A parent that does have one gets a plain component intent. An
				// unknown parent name is logged, and null is returned.
				if (getParentActivityName(hostActivity, component) == null) {
					return Intent.makeMainActivity(component);
				}
				return new Intent().setComponent(component);
			} catch (PackageManager.NameNotFoundException ex2) {
				Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + s + "' in manifest");
			}
		}
		return null;
	}

	/**
	 * Unlike getParentIntent, this builds the parent component from the given component's package
	 * rather than the context's, and it lets NameNotFoundException reach the caller.
	 */
	public static Intent getParentIntentFor(final HostActivity hostActivity, final ComponentName componentName) throws PackageManager.NameNotFoundException {
		final String parentActivityName = getParentActivityName(hostActivity, componentName);
		if (parentActivityName == null) return null;
		final ComponentName componentName2 = new ComponentName(componentName.getPackageName(), parentActivityName);
		if (getParentActivityName(hostActivity, componentName2) == null) { return Intent.makeMainActivity(componentName2); }
		return new Intent().setComponent(componentName2);
	}

	/**
	 * The manifest parentActivityName attribute takes priority. Otherwise the meta-data key is
	 * used, and a value starting with '.' is resolved against the context's package name, so
	 * ".Main" in package "pkg" becomes "pkg.Main". Null is returned when neither is present.
	 */
	public static String getParentActivityName(final Context context, final ComponentName componentName) throws PackageManager.NameNotFoundException {
		final ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, 269222528);
		final String parentActivityName = activityInfo.parentActivityName;
		if (parentActivityName != null) { return parentActivityName; }
		final BaseBundle metaData = activityInfo.metaData;
		if (metaData == null) return null;
		final String string = metaData.getString("android.support.PARENT_ACTIVITY");
		if (string == null) return null;
		if (string.charAt(0) != '.') return string;
		return context.getPackageName() + string;
	}

	public static void checkNotNull(Object any, String message) { if (any == null) Check.throwNullArgument(message); }

	/**
	 * Each argument is turned into a string with String.valueOf, so a null argument prints as
	 * "null". Any failure, such as a missing resource or a detached host, gives an empty string
	 * instead of an exception.
	 */
	public static final String getFormattedString(final ComponentHost componentHost, final int resId, final Object... args) {
		try {
			final ArrayList list = new ArrayList(args.length);
			for (int length = args.length, i = 0; i < length; ++i) {
				final Object o = args[i];
				list.add(String.valueOf(o));
			}
			final String[] array = (String[]) list.toArray(new String[0]);
			final String string = componentHost.requireContext().getString(resId, Arrays.copyOf(array, array.length));
			return string;
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Writes straight into the builder's parameter object: it loads the item texts from the array
	 * resource, marks the list as single-choice and preselects checkedItem.
	 */
	public static void setItemsArray(final MaterialAlertDialogBuilder materialAlertDialogBuilder, final int arrayRes, final int checkedItem) {
		final SharedLambda lambda = new SharedLambda((byte) 7);
		final ItemClickAdapter listener = new ItemClickAdapter(lambda, (byte) 2);
		final DialogParams params = (DialogParams) materialAlertDialogBuilder.c;
		params.items = params.context.getResources().getTextArray(arrayRes);
		params.itemClickListener = listener;
		params.checkedItem = checkedItem;
		params.singleChoice = true;
	}

	/**
	 * A pixel extent gives its exact size. Any other extent becomes a sentinel picked by the scale
	 * mode's ordinal: 0 gives Integer.MIN_VALUE, 1 gives Integer.MAX_VALUE, and any other ordinal
	 * goes to Check.throwNoBranch. packSizeBounds recognises both sentinels.
	 */
	public static int resolveDimension(final Extent extent, final ScaleMode scale) {
		if (extent instanceof PixelExtent) return ((PixelExtent) extent).px;
		int ordinal = scale.ordinal();
		if (ordinal != 0) {
			if (ordinal == 1) {
				return Integer.MAX_VALUE;
			}
			Check.throwNoBranch();
			return 0;
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Computes the factor that maps the source size onto the destination. Ordinal 0 takes the
	 * larger of the two ratios, so the result covers the destination; ordinal 1 takes the smaller,
	 * so it fits inside it. Pixel bounds then cap the factor. Example: a 100x50 source with a
	 * 200x200 destination under ordinal 1 gives ratios 2.0 and 4.0, so 2.0; a 150 px width bound
	 * then lowers it to 1.5.
	 */
	public static final double computeScaleFactor(final int srcWidth, final int srcHeight, final int dstWidth, final int dstHeight, final ScaleMode scale, final SizeSpec bounds) {
		final double width = srcWidth;
		final double widthRatio = dstWidth / width;
		final double height = srcHeight;
		final double heightRatio = dstHeight / height;
		int ordinal = scale.ordinal();
		double factor;
		if (ordinal != 0) {
			if (ordinal != 1) {
				Check.throwNoBranch();
				return 0.0;
			}
			factor = Math.min(widthRatio, heightRatio);
		} else {
			factor = Math.max(widthRatio, heightRatio);
		}
		final Extent maxWidth = bounds.width;
		if (maxWidth instanceof PixelExtent) {
			final double limit = ((PixelExtent) maxWidth).px / width;
			if (factor > limit) {
				factor = limit;
			}
		}
		final Extent maxHeight = bounds.height;
		if (maxHeight instanceof PixelExtent) {
			final double limit = ((PixelExtent) maxHeight).px / height;
			if (factor > limit) {
				return limit;
			}
		}
		return factor;
	}

	// Packs the resolved width into the high and the height into the low 32 bits.
	public static final long packSizeBounds(int width, int height, final SizeSpec size, final ScaleMode scale, final SizeSpec bounds) {
		// Without a requested size, the caller's width and height are kept as given. Otherwise
		// both are replaced by resolveDimension results, which may be sentinels.
		if (!ByteComparator.areEqual(size, SizeSpec.ORIGINAL)) {
			width = resolveDimension(size.width, scale);
			height = resolveDimension(size.height, scale);
		}
		final Extent maxWidth = bounds.width;
		final Extent maxHeight = bounds.height;
		// Sentinel values are not clamped, so only concrete pixel sizes are limited by the bounds.
		// Example: a width of 800 with a 500 px bound becomes 500.
		if (maxWidth instanceof PixelExtent && width != Integer.MIN_VALUE && width != Integer.MAX_VALUE) {
			final int limit = ((PixelExtent) maxWidth).px;
			if (width > limit) {
				width = limit;
			}
		}
		if (maxHeight instanceof PixelExtent && height != Integer.MIN_VALUE && height != Integer.MAX_VALUE) {
			final int limit = ((PixelExtent) maxHeight).px;
			if (height > limit) {
				height = limit;
			}
		}
		// The height is masked to its low 32 bits so that a negative height cannot sign-extend
		// over the width. Callers unpack it with packed >> 32 for the width and packed &
		// 0xFFFFFFFFL for the height.
		return height & 0xFFFFFFFFL | (long) width << 32;
	}

	public static Bitmap drawableToBitmap(Drawable drawable, final Bitmap.Config config, final SizeSpec size, final ScaleMode scale, final SizeSpec bounds, final boolean skipSizeCheck) {
		Bitmap.Config bitmap_CONFIG = config;
		if (drawable instanceof BitmapDrawable) {
			final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// A null or HARDWARE config is compared as ARGB_8888. An existing bitmap is reused
			// only when its config matches and, unless skipSizeCheck is set, when the computed
			// scale factor is exactly 1.0.
			if (bitmap.getConfig() == (config != null && config != Bitmap.Config.HARDWARE ? bitmap_CONFIG : Bitmap.Config.ARGB_8888)) {
				if (skipSizeCheck) {
					return bitmap;
				}
				final long packed = packSizeBounds(bitmap.getWidth(), bitmap.getHeight(), size, scale, bounds);
				if (computeScaleFactor(bitmap.getWidth(), bitmap.getHeight(), (int) (packed >> 32), (int) (packed & 0xFFFFFFFFL), scale, bounds) == 1.0) {
					return bitmap;
				}
			}
		}
		// mutate() is called before setBounds, so the bounds changes below do not spread to other
		// drawables that share the same state.
		drawable = drawable.mutate();
		int width;
		// A drawable with no intrinsic size, such as a colour, is treated as 512 px in that
		// dimension.
		if ((width = DrawableSizes.getWidth(drawable)) <= 0) {
			width = 512;
		}
		final int intrinsicHeight = DrawableSizes.getHeight(drawable);
		int height;
		if (intrinsicHeight <= 0) { height = 512; } else { height = intrinsicHeight; }
		final long packed = packSizeBounds(width, height, size, scale, bounds);
		// Example: a 100x50 drawable scaled by 2.0 gives a 200x100 bitmap.
		final double computeScaleFactor = computeScaleFactor(width, height, (int) (packed >> 32), (int) (packed & 0xFFFFFFFFL), scale, bounds);
		final int scaledWidth = MathUtil.roundToInt(width * computeScaleFactor);
		final int scaledHeight = MathUtil.roundToInt(computeScaleFactor * height);
		final Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
				config == null || config == Bitmap.Config.HARDWARE ? Bitmap.Config.ARGB_8888 : bitmap_CONFIG);
		// The original bounds are saved so they can be restored after drawing, leaving the
		// caller's drawable laid out as before.
		final Rect bounds1 = drawable.getBounds();
		final int left = bounds1.left;
		final int top = bounds1.top;
		final int right = bounds1.right;
		final int bottom = bounds1.bottom;
		drawable.setBounds(0, 0, scaledWidth, scaledHeight);
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(left, top, right, bottom);
		return bitmap;
	}

	/**
	 * Passing null makes the method count the thread elements first. A count of 0 returns the
	 * noThreadElements sentinel. A positive count folds every element's state into one
	 * ThreadState. Any other value is taken as a single element whose updateState result is
	 * returned. The identity check against Integer.valueOf(0) works because boxed small integers
	 * share cached instances.
	 */
	public static final Object updateThreadContext(final TaskContext context, Object o) {
		if (o == null) o = countThreadElements(context);
		if (o == Integer.valueOf(0)) return noThreadElements;
		if (o instanceof Integer) return context.fold(new ThreadState(((Number) o).intValue(), context), slotGamma);
		return ((ThreadLocalElement) o).updateState();
	}

	/**
	 * Folds the context from 0 with slotAlpha, and updateThreadContext reads the result as the
	 * element count.
	 */
	public static final Object countThreadElements(final TaskContext context) {
		return context.fold(0, ViewSupport.slotAlpha);
	}

	/**
	 * SQLite's changes() reports how many rows the most recent write statement on this connection
	 * modified. The statement is closed on both the success path and the failure path, with the
	 * failure passed along when there is one, and the long count is narrowed to int.
	 */
	public static final int getChangeCount(final SqlConnection connection) {
		SqlStatement statement = connection.prepare("SELECT changes()");
		long changes;
		try {
			statement.step();
			changes = statement.getLong(0);
		} catch (Throwable th) {
			try {
				throw th;
			} finally {
				Closeables.closeFinally(statement, th);
			}
		}
		Closeables.closeFinally(statement, null);
		return (int) changes;
	}

	/**
	 * Undoes updateThreadContext using its return value. The sentinel means there is nothing to
	 * restore. A ThreadState restores its elements from last to first, the reverse of how they
	 * were saved. Any other value goes to the single element found by folding with slotBeta.
	 */
	public static final void restoreThreadContext(TaskContext context, Object o) {
		if (o != noThreadElements) {
			if (!(o instanceof ThreadState)) {
				Object element = context.fold(null, ViewSupport.slotBeta);
				((ThreadLocalElement) element).restoreState(o);
				return;
			}
			final ThreadState state = (ThreadState) o;
			final ThreadLocalElement[] elements = state.elements;
			int index = elements.length - 1;
			if (index >= 0) {
				while (true) {
					final int next = index - 1;
					final ThreadLocalElement element = elements[index];
					element.restoreState(state.values[index]);
					if (next < 0) return;
					index = next;
				}
			}
		}
	}

	/**
	 * Merges the scope's context with the given one. When the result is not already the default
	 * dispatcher and has no interceptor entry, the default dispatcher is added, so every combined
	 * context ends up with a dispatcher.
	 */
	public static final TaskContext combineContext(final TaskScope scope, final TaskContext context) {
		final TaskContext merged = mergeContexts(scope.getContext(), context, true);
		final TaskDispatcher dispatcher = DispatcherDefaults.defaultDispatcher;
		return merged != dispatcher && merged.get(ContextKeys.interceptor) == null ? merged.plus(dispatcher) : merged;
	}

	static {
		resumeToken = new Symbol("RESUME_TOKEN", (byte) 8);
		removedTask = new Symbol("REMOVED_TASK", (byte) 8);
		closedEmpty = new Symbol("CLOSED_EMPTY", (byte) 8);
		dispatchCodes = new int[]{13, 15, 14};
		noThreadElements = new Symbol("NO_THREAD_ELEMENTS", (byte) 8);
		slotAlpha = new SharedLambda((byte) 10);
		slotBeta = new SharedLambda((byte) 11);
		slotGamma = new SharedLambda((byte) 12);
	}

	public static final void forEachMapChunk(final CompactMap map, final Callback1 callback) {
		// One map of capacity 999 is reused for every batch and cleared after each callback, so a
		// callback must copy anything it needs to keep. For example, 2000 entries produce calls
		// with 999, 999 and 2 entries, and an empty map produces no call.
		final CompactMapBase chunk = new CompactMap(999);
		final int size = map.size;
		int i = 0;
		int count = 0;
		while (i < size) {
			chunk.put(map.keyAt(i), map.valueAt(i));
			++i;
			if (++count == 999) {
				callback.invoke(chunk);
				chunk.clear();
				count = 0;
			}
		}
		if (count > 0) callback.invoke(chunk);
	}

	/**
	 * Writes count question marks separated by commas, so a count of 3 gives "?,?,?". A count of
	 * zero or less appends nothing.
	 */
	public static final void appendPlaceholders(final int count, final StringBuilder sb) {
		int i = 0;
		while (i < count) {
			sb.append("?");
			if (i < count - 1) sb.append(",");
			++i;
		}
	}

	/**
	 * Stores the text resource in the params' buttonText field, together with a ButtonClickAdapter
	 * that wraps the callback.
	 */
	public static final void setMessageResource(final MaterialAlertDialogBuilder materialAlertDialogBuilder, final int textRes, final Callback1 callback) {
		final ButtonClickAdapter listener = new ButtonClickAdapter(callback, (byte) 1);
		final DialogParams params = (DialogParams) materialAlertDialogBuilder.c;
		params.buttonText = params.context.getText(textRes);
		params.buttonListener = listener;
	}

	/**
	 * Bit 0 of flags picks the deeper press scale of 0.97; otherwise 0.985 is used. Any earlier
	 * touch listener on the button is replaced.
	 */
	public static void setPressScale(final MaterialButton materialButton, final int flags) {
		final float scale = (flags & 0x1) != 0 ? 0.97F : 0.985F;
		materialButton.setOnTouchListener(new PressScaleListener(scale));
	}

	public static final void setPositiveButton(final MaterialAlertDialogBuilder materialAlertDialogBuilder, final int textRes, final Callback1 callback) {
		materialAlertDialogBuilder.n(textRes, new ButtonClickAdapter(callback, (byte) 0));
	}

	/**
	 * Each context is folded into a Boolean, starting from false, with the same kind of folder. If
	 * both give false, the contexts are simply added together. Otherwise the base context is
	 * refolded from the empty context, and the added one is refolded as well only when its own
	 * flag was true.
	 */
	public static final TaskContext mergeContexts(final TaskContext context, final TaskContext added, final boolean isNewCoroutine) {
		Object addedContext = added;
		Boolean initial = Boolean.FALSE;
		boolean hasCopyable = (Boolean) context.fold(initial, new SharedLambda((byte) 2));
		boolean addedHasCopyable = (Boolean) added.fold(initial, new SharedLambda((byte) 2));
		if (!hasCopyable && !addedHasCopyable) {
			return context.plus(added);
		}
		SharedLambda folder = new SharedLambda((byte) 3);
		EmptyTaskContext empty = EmptyTaskContext.INSTANCE;
		return ((TaskContext) context.fold(empty, folder)).plus((TaskContext) (addedHasCopyable ? ((TaskContext) added).fold(empty, new SharedLambda((byte) 4)) : addedContext));
	}

	public static void setPositiveButton(final MaterialAlertDialogBuilder materialAlertDialogBuilder) {
		// Uses the builder overload above with a fixed resource id and a StaticLambda as the click
		// callback.
		setPositiveButton(materialAlertDialogBuilder, 17039370, new StaticLambda((byte) 11));
	}

	/**
	 * Passing false for attachToRoot makes the parent supply layout params only; the caller must
	 * add the returned view itself.
	 */
	public static View inflateView(final ViewGroup viewGroup, final int layoutRes) {
		return LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
	}

	/**
	 * Null passes the check. A non-null object whose arity does not match fails with a
	 * ClassCastException that names the FunctionN type.
	 */
	public static void checkFunctionType(int i, Object obj) {
		if (obj != null && !isFunctionOfArity(i, obj)) {
			throwClassCast(obj, "kotlin.jvm.functions.Function" + i);
			throw null;
		}
	}

	/**
	 * Bits of sides pick the edges that get the new padding: 1 is left, 4 is top, 2 is right and 8
	 * is bottom. Other edges keep their current padding. For example, sides 5 pads left and top.
	 */
	public static final void setPaddingFlags(final View view, final int padding, final int sides) {
		view.setPadding((sides & 0x1) > 0 ? padding : view.getPaddingLeft(), (sides & 0x4) > 0 ? padding : view.getPaddingTop(), (sides & 0x2) > 0 ? padding : view.getPaddingRight(), (sides & 0x8) > 0 ? padding : view.getPaddingBottom());
	}

	public static final AppDialog createAlertDialog(final Context context, final Callback1 callback) {
		// The callback's return value is cast back to MaterialAlertDialogBuilder, so the callback
		// must return a builder, normally the one it was given.
		return ((MaterialAlertDialogBuilder) callback.invoke((Object) new MaterialAlertDialogBuilder(context))).b();
	}

	/**
	 * Runs the block on the receiver with the task, checking first that the block is a
	 * two-argument function. A WrappedFailure completes the task with its cause and rethrows that
	 * cause; any other throwable becomes a failed result. A non-suspended result is offered to
	 * makeCompletingOnce. A timeout that belongs to this task, when alwaysThrow is false, hands
	 * back the block's own outcome; other failures are thrown. COROUTINE_SUSPENDED is returned
	 * when the block suspended or completion is still pending.
	 */
	public static final Object runCoroutineBlock(final ScopedTask task, final boolean alwaysThrow, final ScopedTask receiver, final Callback2 block) {
		try {
			Object result;
			try {
				if (false) {
					throw (WrappedFailure) null;
				}
				checkFunctionType(2, block);
				result = block.invoke(receiver, task);
			} catch (WrappedFailure failure) {
				Throwable cause;
				task.afterCompletion(new FailedState(cause = failure.error, false));
				throw cause;
			} catch (Throwable e) {
				result = new FailedState(e, false);
			}
			final CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
			if (result != suspended) {
				final Object state = task.makeCompletingOnce(result);
				if (state != CollectionUtils.PENDING) {
					task.onCompleting();
					if (state instanceof FailedState) {
						if (!alwaysThrow) {
							final Throwable error = ((FailedState) state).error;
							if (error instanceof TimeoutFailure && ((TimeoutFailure) error).coroutine == task) {
								if (result instanceof FailedState) {
									throw ((FailedState) result).error;
								}
								return result;
							}
						}
						throw ((FailedState) state).error;
					}
					result = CollectionUtils.unboxState(state);
					return result;
				}
			}
			return suspended;
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Returns 0 when the layout has no children, there are no items, or either edge view is null.
	 * Otherwise the non-smooth form counts the items between the two positions inclusively, so
	 * positions 3 and 7 give 5. The smooth form measures the pixel span between the two views,
	 * capped at the layout's total space.
	 */
	public static int computeVisibleRange(final ListState state, final OrientationMetrics metrics, final View start, final View end, final ListLayout layout, final boolean smooth) {
		if (layout.getChildCount() != 0 && state.getItemCount() != 0 && start != null && end != null) {
			if (!smooth) {
				return Math.abs(ListLayout.getPosition(start) - ListLayout.getPosition(end)) + 1;
			}
			final int extent = metrics.getDecoratedEnd(end) - metrics.getDecoratedStart(start);
			return Math.min(metrics.getTotalSpace(), extent);
		}
		return 0;
	}

	public static int scrollToRange(final ListState state, final OrientationMetrics metrics, final View start, final View end, final ListLayout layout, final boolean smooth, final boolean reverse) {
		if (layout.getChildCount() != 0 && state.getItemCount() != 0 && start != null && end != null) {
			// The edge views can come in either order, so the lower and higher positions are taken
			// explicitly.
			final int min = Math.min(ListLayout.getPosition(start), ListLayout.getPosition(end));
			final int max = Math.max(ListLayout.getPosition(start), ListLayout.getPosition(end));
			int offset;
			if (reverse) {
				// In reverse layouts the offset counts the items after the last visible one;
				// otherwise it is the first visible position.
				offset = Math.max(0, state.getItemCount() - max - 1);
			} else {
				offset = Math.max(0, min);
			}
			if (!smooth) {
				return offset;
			}
			// The smooth offset multiplies the item offset by the average visible item size and
			// adds how far the first view sits past the start padding. For example, positions 10
			// to 14 spanning 500 px give 100 px per item, and with the first view 30 px above the
			// padding the result is 10 * 100 + 30 = 1030.
			return Math.round(offset
					* ((float) Math.abs(metrics.getDecoratedEnd(end) - metrics.getDecoratedStart(start)) / (Math.abs(ListLayout.getPosition(start) - ListLayout.getPosition(end)) + 1))
					+ (metrics.getStartAfterPadding() - metrics.getDecoratedStart(start)));
		}
		return 0;
	}

	/**
	 * The non-smooth range is the item count. The smooth range is the average visible item size
	 * times the item count, so 100 px per item across 50 items gives 5000. The same empty checks
	 * as above return 0.
	 */
	public static int computeScrollRange(final ListState state, final OrientationMetrics metrics, final View start, final View end, final ListLayout layout, final boolean smooth) {
		if (layout.getChildCount() != 0 && state.getItemCount() != 0 && start != null && end != null) {
			if (!smooth) {
				return state.getItemCount();
			}
			return (int) ((float) (metrics.getDecoratedEnd(end) - metrics.getDecoratedStart(start)) / (Math.abs(ListLayout.getPosition(start) - ListLayout.getPosition(end)) + 1) * state.getItemCount());
		}
		return 0;
	}

	/**
	 * Creates the file if absent and copies in 4096-byte blocks until read returns no bytes. Both
	 * streams are closed afterwards, also when a read or write fails.
	 */
	public static void copyStreamToFile(final InputStream inputStream, final File file) throws IOException {
		if (!file.exists()) file.createNewFile();
		// FileOutputStream truncates an existing file, so the result holds only the copied bytes.
		try (InputStream input = inputStream; FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			final byte[] array = new byte[4096];
			while (true) {
				final int read = input.read(array);
				if (read <= 0) break;
				fileOutputStream.write(array, 0, read);
			}
		}
	}

	/**
	 * Kotlin read-only maps, which carry MappedMarker but not MutableMapMarker, are rejected even
	 * though they implement Map. A null passes through the cast and is returned. A failed cast has
	 * its stack trace trimmed of this class before it is rethrown.
	 */
	public static Map castToMap(final Object o) {
		if (o instanceof MappedMarker && !(o instanceof MutableMapMarker)) {
			throwClassCast(o, "kotlin.collections.MutableMap");
			throw null;
		}
		try {
			return (Map) o;
		} catch (ClassCastException e) {
			ByteComparator.sanitizeStackTrace(e, ViewSupport.class.getName());
			throw e;
		}
	}

	/**
	 * Builds the standard "X cannot be cast to T" message, using "null" for a null object, and
	 * trims this class from the stack trace before throwing.
	 */
	public static void throwClassCast(final Object o, final String type) {
		final String message = Strings.concat(o == null ? "null" : o.getClass().getName(), " cannot be cast to ", type);
		final ClassCastException e = new ClassCastException(message);
		ByteComparator.sanitizeStackTrace(e, ViewSupport.class.getName());
		throw e;
	}

	/**
	 * Empty and single-element lists map to shared compact forms. Larger lists are copied first,
	 * so later changes to the input list are not visible through the result.
	 */
	public static final List toUnmodifiableList(final List list) {
		final int size = list.size();
		if (size != 0) {
			if (size != 1) {
				return Collections.unmodifiableList(new ArrayList<>(list));
			}
			return Collections.singletonList(Lists.single(list));
		}
		return EmptyListValue.INSTANCE;
	}

	/**
	 * Uses LinkedHashMap for the copy so the result keeps the source map's iteration order;
	 * one-entry and empty maps use compact forms.
	 */
	public static final Map toUnmodifiableMap(final Map map) {
		final int size = map.size();
		if (size != 0) {
			if (size != 1) {
				return Collections.unmodifiableMap(new LinkedHashMap<>(map));
			}
			final Map.Entry entry = (Map.Entry) Lists.first(map.entrySet());
			return Collections.singletonMap(entry.getKey(), entry.getValue());
		}
		return EmptyMapValue.INSTANCE;
	}

	/**
	 * Needs a declared no-argument constructor that is also public; a missing or non-public
	 * constructor, or a failed instantiation, ends in an exception. Any exception thrown from
	 * inside the constructor reaches the caller through sneakyThrow.
	 */
	public static StateModel createInstance(final Class modelClass) {
		try {
			Constructor declaredConstructor;
			try {
				declaredConstructor = modelClass.getDeclaredConstructor(null);
			} catch (NoSuchMethodException e) {
				Check.throwInstantiation("Cannot create an instance of ", modelClass, e);
				return null;
			}
			if (!Modifier.isPublic(declaredConstructor.getModifiers())) {
				throw new RuntimeException("Cannot create an instance of " + modelClass);
			}
			try {
				final Object instance = declaredConstructor.newInstance(null);
				return (StateModel) instance;
			} catch (InstantiationException e) {
				Check.throwInstantiation("Cannot create an instance of ", modelClass, e);
				return null;
			} catch (IllegalAccessException e) {
				Check.throwInstantiation("Cannot create an instance of ", modelClass, e);
				return null;
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Works only when the continuation is a StackFrame and the context carries the
	 * UndispatchedMarker key. The walk starts at the caller of the given frame and stops at a
	 * RootFrame or a null caller. The first ContextRestoringTask found saves the context and value
	 * and is returned; otherwise null is returned.
	 */
	public static final ContextRestoringTask notifyNearestCallback(final Continuation continuation, final TaskContext context, final Object o) {
		final boolean isFrame = continuation instanceof StackFrame;
		ContextRestoringTask task = null;
		if (isFrame && context.get(UndispatchedMarker.KEY) != null) {
			StackFrame frame = (StackFrame) continuation;
			while (!(frame instanceof RootFrame)) {
				frame = frame.getCallerFrame();
				if (frame == null) {
					break;
				}
				if (frame instanceof ContextRestoringTask) {
					task = (ContextRestoringTask) frame;
					break;
				}
			}
			if (task != null) {
				task.saveContext(context, o);
			}
			return task;
		}
		return task;
	}

	// Collects the group's entries without duplicate keys, at most six, sorted.
	public static final List collectEntries(final EntryGroup group) {
		// Entries are gathered in priority order: the primary entry, the named kinds, then the
		// non-null plain entries. Deduplication by key keeps the first entry seen, so a named kind
		// wins over a plain entry with the same key.
		final ArrayList list = new ArrayList<>();
		final GroupEntry primary = group.primary;
		if (primary != null) {
			list.add(primary);
		}
		final GroupEntry preferred = group.find(EntryKind.PREFERRED);
		if (preferred != null) {
			list.add(preferred);
		}
		final GroupEntry secondary = group.find(EntryKind.SECONDARY);
		if (secondary != null) {
			list.add(secondary);
		}
		final GroupEntry standard = group.find(EntryKind.DEFAULT);
		if (standard != null) {
			list.add(standard);
		}
		final GroupEntry alternate = group.find(EntryKind.ALTERNATE);
		if (alternate != null) {
			list.add(alternate);
		}
		final GroupEntry fallback = group.find(EntryKind.FALLBACK);
		if (fallback != null) {
			list.add(fallback);
		}
		final GroupEntry lastResort = group.find(EntryKind.LAST_RESORT);
		if (lastResort != null) {
			list.add(lastResort);
		}
		final Iterable iterable = Collections.unmodifiableList(group.entries);
		final ArrayList nonNull = new ArrayList<>();
		for (Object o : iterable) {
			if (o != null) {
				nonNull.add(o);
			}
		}
		list.addAll(nonNull);
		final HashSet seen = new HashSet<>();
		final ArrayList unique = new ArrayList<>();
		final int size = list.size();
		int i = 0;
		while (i < size) {
			final Object o = list.get(i);
			i++;
			if (seen.add(((GroupEntry) o).key)) {
				unique.add(o);
			}
		}
		// The six-entry cut is made before sorting, so which entries survive depends on the
		// gathering order, not on the comparator.
		return Lists.sortedWith(unique.subList(0, unique.size() <= 6 ? unique.size() : 6), new EntryComparator((byte) 8));
	}

	/**
	 * The object must implement FunctionMarker. ArityFunction reports its own arity; otherwise the
	 * arity comes from the CallbackN interface the object implements, and an object matching none
	 * of them gets -1, which never equals a non-negative arity.
	 */
	public static boolean isFunctionOfArity(int arity, final Object o) {
		return o instanceof FunctionMarker && (o instanceof ArityFunction ? ((ArityFunction) o).getArity()
				: o instanceof Callback0 ? 0
				: o instanceof Callback1 ? 1
				: o instanceof Callback2 ? 2 : o instanceof Callback3 ? 3 : o instanceof Callback4 ? 4 : o instanceof Callback6 ? 6 : -1) == arity;
	}

	public static final PermissionState checkPermissions(ArrayList list) {
		final int size = list.size();
		boolean hasNotifications = false;
		int i = 0;
		Object match;
		Object storageEntry;
		// Scans for the WRITE_EXTERNAL_STORAGE entry; storageEntry stays null when the list has
		// none.
		do {
			match = null;
			if (i >= size) {
				storageEntry = null;
				break;
			}
			storageEntry = list.get(i);
			i++;
		} while (!"android.permission.WRITE_EXTERNAL_STORAGE".equals(((PermissionEntry) storageEntry).getName()));
		final boolean hasStorage = storageEntry != null;
		// POST_NOTIFICATIONS is a runtime permission only from API 33. There the flag needs a
		// matching list entry; on older versions it is always true.
		if (Build.VERSION.SDK_INT >= 33) {
			final int size1 = list.size();
			int j = 0;
			while (j < size1) {
				final Object entry = list.get(j);
				j++;
				if ("android.permission.POST_NOTIFICATIONS".equals(((PermissionEntry) entry).getName())) {
					match = entry;
					break;
				}
			}
			if (match != null) {
				hasNotifications = true;
			}
		} else {
			hasNotifications = true;
		}
		return new PermissionState(hasStorage, hasNotifications);
	}

	// Rethrows a checked throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
