/*
 * Holds static helpers on the companion of an abstract class. The class's instance members
 * describe margins, positions and swipe checks for a view inside a CoordinatorLayout. The helpers
 * read app metadata through PackageManager, load resources with fallbacks instead of exceptions,
 * pick theme, navigation bar and contrast-safe colors, check network and permission state, open
 * links, and build a one-time WorkManager request for WallpaperApplier. Many helpers catch their
 * own exceptions and return a default such as -1, an empty value or "Unknown". Preferences come
 * from getPreferences, which the theme, color and version helpers call each time they need them.
 */
package unnamed

import android.app.AppOpsManager
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.window.BackEvent

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.core.graphics.ColorUtils
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.workDataOf
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.button.MaterialButton

import dev.ralvirex.frames.data.workers.WallpaperApplier

import elementskwgt.kustom.pack.R

import java.io.File
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.regex.Pattern

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Subclasses supply the edge-specific geometry through the abstract members below, so shared code
 * can ask for margins, positions and swipe decisions without knowing which edge is used. The
 * companion helpers need no instance.
 */
abstract class CommonUtils {

    abstract fun getAdjacentMargin(params: ViewGroup.MarginLayoutParams): Int

    abstract fun setAdjacentMargin(params: ViewGroup.MarginLayoutParams, margin: Int)

    abstract fun updateMargins(params: ViewGroup.MarginLayoutParams, start: Int, end: Int)

    abstract fun getEdgeOffset(): Int

    abstract fun getHiddenPosition(): Int

    abstract fun getExpandedPosition(): Int

    abstract fun getMinPosition(): Int

    abstract fun getViewEdge(view: View): Int

    abstract fun getParentEdge(parent: CoordinatorLayout): Int

    abstract fun getMaxPosition(): Int

    abstract fun isOutwardVelocity(velocity: Float): Boolean

    abstract fun isCloseToEdge(view: View): Boolean

    abstract fun isSignificantSwipe(velocityX: Float, velocityY: Float): Boolean

    abstract fun getInnerMargin(params: ViewGroup.MarginLayoutParams): Int

    abstract fun getSlideOffset(position: Int): Float

    abstract fun shouldHideView(view: View, velocity: Float): Boolean

    abstract fun reset()

    companion object {
        // Lowercase hex digits indexed by nibble value 0 to 15, read by toHexString.
        @JvmField
        val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

        @JvmStatic
        fun getAppName(context: Context): String {
            // Tries three sources in order and takes the first non-blank one: the PackageManager
            // label, then the application's own label resource or non-localized label, then
            // R.string.app_name. It returns "Unknown" when all three are blank.
            var label = ""
            var packageLabel = ""
            try {
                val packageManager: PackageManager? = context.packageManager
                val applicationLabel: CharSequence =
                    packageManager?.getApplicationLabel(context.applicationInfo) ?: ""
                packageLabel = applicationLabel.toString()
            } catch (e: Exception) {
            }
            if (!packageLabel.isNullOrBlank()) {
                return packageLabel
            }
            val labelRes = context.applicationInfo?.labelRes ?: 0
            if (labelRes == 0) {
                val nonLocalizedLabel = context.applicationInfo?.nonLocalizedLabel
                if (nonLocalizedLabel != null) {
                    label = nonLocalizedLabel.toString()
                }
            } else {
                // getStringSafe returns an empty string when the id can't be resolved, so a failed
                // lookup falls through to the next source instead of throwing.
                label = getStringSafe(context, labelRes)
            }
            if (!label.isNullOrBlank()) {
                return label
            }
            val appName = getStringSafe(context, R.string.app_name)
            return if (appName.isBlank()) "Unknown" else appName
        }

        @JvmStatic
        fun getAppVersionCode(context: Context): Long {
            // Returns -1 when the package info can't be read, which keeps isNewVersion's
            // comparison working without an exception.
            return try {
                getPackageInfoCompat(context.packageManager, context.packageName, 0).longVersionCode
            } catch (e: Exception) {
                -1L
            }
        }

        @JvmStatic
        fun getAppVersionName(context: Context): String? {
            // On failure this yields "Unknown", but a successful lookup can still return null if
            // the package has no versionName.
            return try {
                getPackageInfoCompat(context.packageManager, context.packageName, 0).versionName
            } catch (e: Exception) {
                "Unknown"
            }
        }

        @JvmStatic
        fun parseXmlResource(context: Context, xmlRes: Int, handler: (XmlResourceParser) -> Any?) {
            // A missing or invalid resource id leaves parser null, so the handler is then never
            // called.
            val parser: XmlResourceParser? = try {
                context.resources.getXml(xmlRes)
            } catch (e: Exception) {
                null
            }
            if (parser != null) {
                try {
                    // use closes the parser even when the handler throws, and any exception from
                    // the handler is swallowed here.
                    parser.use { handler(it) }
                } catch (e: Exception) {
                }
            }
        }

        @JvmStatic
        fun getEmojiConsistencySet(): Set<*> {
            // Looked up by reflection so the code runs on platforms that lack the class. Catching
            // Throwable also covers ClassNotFoundException, NoSuchMethodException and linkage
            // errors, and each of those ends in an empty set.
            try {
                val result = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet")
                    .invoke(null) ?: return Collections.EMPTY_SET
                val set = result as Set<*>
                // The set is returned only if every element is an IntArray. A single element of
                // another type makes the whole result empty.
                for (item in set) {
                    if (item !is IntArray) {
                        return Collections.EMPTY_SET
                    }
                }
                return set
            } catch (e: Throwable) {
                return Collections.EMPTY_SET
            }
        }

        @JvmStatic
        fun getFirstInstallTime(context: Context): Long {
            return try {
                getPackageInfoCompat(context.packageManager, context.packageName, 0).firstInstallTime
            } catch (e: Exception) {
                -1L
            }
        }

        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getPackageInfoCompat(manager: PackageManager, packageName: String, flags: Int): PackageInfo {
            // From API 33 the flags are passed through PackageInfoFlags, and older platforms use
            // the int overload. A package that isn't installed throws NameNotFoundException to the
            // caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return manager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
            }
            return manager.getPackageInfo(packageName, flags)
        }

        @JvmStatic
        fun getPreferences(context: Context): AppPreferences {
            // Reuses the instance held by a ThemedActivity when one is available. Any other
            // context gets a new AppPreferences on each call.
            val activity = context as? ThemedActivity
            if (activity != null) {
                val preferences = activity.getAppPreferences()
                if (preferences != null) {
                    return preferences
                }
            }
            return AppPreferences(context)
        }

        @JvmStatic
        fun lastSteppedElement(start: Int, end: Int, step: Int): Int {
            if (step > 0) {
                if (start < end) {
                    val endMod = end % step
                    // The % operator keeps the dividend's sign, so a negative remainder is shifted
                    // up by step to get a mathematical modulo in 0 until step.
                    val endPositive = if (endMod < 0) endMod + step else endMod
                    val startMod = start % step
                    val diff = (endPositive - (if (startMod < 0) startMod + step else startMod)) % step
                    return end - (if (diff < 0) diff + step else diff)
                }
            } else {
                // This branch runs only for step <= 0, so this test is true only for zero.
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                // Negative step mirrors the positive case. For start 10, end 0, step -3, absStep
                // is 3, startMod is 1 and endMod is 0, so diff is 1 and the result is 1, the last
                // of 10, 7, 4, 1.
                if (start > end) {
                    val absStep = -step
                    val startMod = start % absStep
                    val startPositive = if (startMod < 0) startMod + absStep else startMod
                    val endMod = end % absStep
                    val diff = (startPositive - (if (endMod < 0) endMod + absStep else endMod)) % absStep
                    return (if (diff < 0) diff + absStep else diff) + end
                }
            }
            // When the range is empty for the step's direction, such as start >= end with a
            // positive step, end is returned unchanged.
            return end
        }

        @JvmStatic
        fun getNavigationBarColor(context: Context): Int {
            val manager = context.getSystemService("uimode") as? UiModeManager
            val nightMode: Int? = manager?.nightMode
            var surfaceColor = 0
            // The UI counts as dark only when the system is in night mode and the stored theme
            // isn't LIGHT. A light theme under system night mode still gets the surface color.
            val isDark = nightMode != null && nightMode == UiModeManager.MODE_NIGHT_YES &&
                getPreferences(context).getCurrentTheme() != ThemeItem.LIGHT
            val colorNavbar = getPreferences(context).prefs.getBoolean("should_color_navbar", true)
            var color = Color.BLACK
            // Black is kept when navbar coloring is turned off, or when the UI is dark and AMOLED
            // mode is on. Otherwise the theme's colorSurface is used, with R.color.surface as its
            // fallback.
            if (colorNavbar && (!isDark || !getPreferences(context).isAmoledEnabled())) {
                try {
                    surfaceColor = context.getColor(R.color.surface)
                } catch (e: Exception) {
                }
                try {
                    // If the attribute lookup throws, color stays black rather than taking
                    // surfaceColor.
                    color = resolveColorAttr(context, R.attr.colorSurface, surfaceColor)
                } catch (e: Exception) {
                }
            }
            return color
        }

        @JvmStatic
        fun getIntegerSafe(context: Context, resId: Int, fallback: Int): Int {
            return try {
                context.resources.getInteger(resId)
            } catch (e: Exception) {
                fallback
            }
        }

        @JvmStatic
        fun isNetworkAvailable(context: Context): Boolean {
            // The typed getSystemService lookup is tried first. The string service name is only a
            // second attempt when that fails or returns null.
            var manager: ConnectivityManager? = null
            try {
                manager = context.getSystemService(ConnectivityManager::class.java)
            } catch (e: Exception) {
            }
            if (manager == null) {
                try {
                    manager = context.getSystemService("connectivity") as? ConnectivityManager
                } catch (e: Exception) {
                }
            }
            var available = false
            if (manager != null) {
                try {
                    val activeNetwork = manager.activeNetwork
                    if (activeNetwork != null) {
                        val capabilities = manager.getNetworkCapabilities(activeNetwork)
                        if (capabilities != null) {
                            // The network counts as available when it has a cellular, Wi-Fi or
                            // Ethernet transport, or the INTERNET capability. A missing manager,
                            // network or capability set, or any exception, leaves the result
                            // false.
                            if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                                !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                                !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) &&
                                !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            ) {
                                return available
                            }
                            available = true
                        }
                    }
                } catch (e: Exception) {
                }
            }
            return available
        }

        @JvmStatic
        fun isNewVersion(context: Context): Boolean {
            // The stored value is read before it is overwritten. The first call after an update
            // sees the old code and returns true. Later calls compare the current code with itself
            // and return false.
            val lastVersion = getPreferences(context).prefs.getLong("last_version", -1L)
            val preferences = getPreferences(context)
            val currentVersion = getAppVersionCode(context)
            preferences.prefsEditor.putLong("last_version", currentVersion).apply()
            return getAppVersionCode(context) > lastVersion
        }

        @JvmStatic
        fun isWhitespaceChar(c: Char): Boolean {
            // isSpaceChar also accepts Unicode space separators such as the no-break space, which
            // isWhitespace rejects.
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        @JvmStatic
        fun checkEditorHint(info: EditorInfo, connection: InputConnection?, view: TextView) {
            // Runs only when a connection exists and no hint text is set. Neither info nor view is
            // changed.
            if (connection != null && info.hintText == null) {
                // Walks up the view hierarchy without taking anything from the parents.
                var parent = view.parent
                while (parent is View) {
                    parent = parent.parent
                }
            }
        }

        @JvmStatic
        fun rangeEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
            // Indexes are not checked against the array sizes, so an offset plus byteCount past
            // either array's end throws ArrayIndexOutOfBoundsException. A byteCount of zero or
            // less returns true.
            for (index in 0 until byteCount) {
                if (a[index + aOffset] != b[index + bOffset]) {
                    return false
                }
            }
            return true
        }

        /** An http(s) or file URL, the schemes the wallpaper workers can read. */
        @JvmStatic
        fun isValidUrl(url: String?): Boolean {
            // matches() needs the whole string to fit, so the scheme must be followed by at least
            // one character.
            return url != null && Pattern.compile("(https?|file)://.+").matcher(url).matches()
        }

        @JvmStatic
        fun openLink(context: Context, url: String?) {
            if (url == null) {
                return
            }
            val target = if (!Pattern.compile("(https?://|mailto:).+").matcher("").reset(url).matches()) {
                "http://$url"
            } else {
                url
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(target))
            // When an activity is resolved, it is started directly. Otherwise a second attempt
            // runs with FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context start it, and a
            // toast is shown if that also throws.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                return
            }
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "Cannot find a browser", Toast.LENGTH_SHORT).show()
            }
        }

        @JvmStatic
        fun drawableToBitmap(drawable: Drawable): Bitmap {
            val config = Bitmap.Config.ARGB_8888
            // A BitmapDrawable's own bitmap is returned as is, so the caller shares that object
            // with the drawable.
            if (drawable is BitmapDrawable) {
                if (drawable.bitmap != null) {
                    return drawable.bitmap
                }
            }
            // Drawables with no intrinsic size report zero or less, and they are drawn into a 1x1
            // bitmap instead.
            val bitmap = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                Bitmap.createBitmap(
                    (drawable.intrinsicWidth * 1.0f).toInt(),
                    (drawable.intrinsicHeight * 1.0f).toInt(),
                    config
                )
            } else {
                Bitmap.createBitmap(1, 1, config)
            }
            val canvas = Canvas(bitmap)
            // Bounds are set to the full canvas so the drawable scales to fill the new bitmap.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        @JvmStatic
        fun getBooleanSafe(context: Context, resId: Int, fallback: Boolean): Boolean {
            return try {
                context.resources.getBoolean(resId)
            } catch (e: Exception) {
                fallback
            }
        }

        /** Holds a single value as-is and switches to a list once a second value is added. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun appendValue(current: Any?, element: Any?): Any? {
            if (current == null) {
                return element
            }
            // Any ArrayList passed as current is treated as the list built so far and grown in
            // place. The same reference is returned, so callers can keep storing the return value.
            if (current is ArrayList<*>) {
                (current as ArrayList<Any?>).add(element)
                return current
            }
            // The list starts with capacity 4 and receives the first two values in the order they
            // arrived.
            val list = ArrayList<Any?>(4)
            list.add(current)
            list.add(element)
            return list
        }

        @JvmStatic
        fun createApplyWorkRequest(applyOption: Int, url: String): OneTimeWorkRequest? {
            // Only apply options 0, 1 and 2 with a non-blank URL produce a request. Anything else
            // returns null so the caller can skip enqueueing.
            if (!url.isNullOrBlank() && applyOption >= 0 && applyOption < 3) {
                // Bundled asset URLs are read locally, so only those drop the connected-network
                // constraint.
                val isAsset = url.startsWith("file:///android_asset/", false)
                val networkType = if (isAsset) NetworkType.NOT_REQUIRED else NetworkType.CONNECTED
                val constraints = Constraints.Builder().setRequiredNetworkType(networkType).build()
                return OneTimeWorkRequest.Builder(WallpaperApplier::class.java)
                    .setConstraints(constraints)
                    .setInputData(workDataOf("download_url" to url, "apply_option_key" to applyOption))
                    .build()
            }
            return null
        }


        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // The bitwise OR is negative if either value is negative, so one test covers both.
            // Comparing size - offset with byteCount avoids the overflow that offset + byteCount
            // could cause. For size 10, offset 4 and byteCount 7, 6 < 7 throws.
            if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        @JvmStatic
        fun checkParallelism(parallelism: Int) {
            if (parallelism >= 1) {
                return
            }
            throw IllegalArgumentException("Expected positive parallelism level, but got $parallelism")
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // Accepts radixes 2 through 36, the range that the ten digits plus 26 letters can
            // express.
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
            }
        }

        @JvmStatic
        fun checkPermissionAllowed(context: Context, permission: String): Int {
            val myPid = android.os.Process.myPid()
            val myUid = android.os.Process.myUid()
            var packageName: String? = context.packageName
            if (context.checkPermission(permission, myPid, myUid) != PackageManager.PERMISSION_DENIED) {
                val op = AppOpsManager.permissionToOp(permission)
                if (op != null) {
                    // Without a package name, the first package registered for this uid stands in.
                    // A uid with no packages is denied.
                    if (packageName == null) {
                        val packagesForUid = context.packageManager.getPackagesForUid(myUid)
                        if (packagesForUid == null || packagesForUid.size <= 0) {
                            return PermissionChecker.PERMISSION_DENIED
                        }
                        packageName = packagesForUid[0]
                    }
                    val currentUid = android.os.Process.myUid()
                    val currentPackageName = context.packageName
                    val mode: Int
                    // Both uids come from myUid, so the branch depends only on whether packageName
                    // equals the context's package name.
                    if (currentUid == myUid && Objects.equals(currentPackageName, packageName)) {
                        val appOps = context.getSystemService(AppOpsManager::class.java)
                        val callingUid = Binder.getCallingUid()
                        var result = if (appOps == null) {
                            AppOpsManager.MODE_IGNORED
                        } else {
                            // The op is checked for the Binder calling uid first. Only if that
                            // passes is it checked again for this process's uid with the context's
                            // opPackageName, and both must be ALLOWED.
                            appOps.checkOpNoThrow(op, callingUid, packageName)
                        }
                        if (result == AppOpsManager.MODE_ALLOWED) {
                            val opPackageName = context.opPackageName
                            result = appOps?.checkOpNoThrow(op, myUid, opPackageName) ?: AppOpsManager.MODE_IGNORED
                        }
                        mode = result
                    } else {
                        // For a different package, the op is noted as a proxy op for packageName
                        // instead of just being checked.
                        mode = context.getSystemService(AppOpsManager::class.java)!!
                            .noteProxyOpNoThrow(op, packageName)
                    }
                    if (mode != AppOpsManager.MODE_ALLOWED) {
                        return PermissionChecker.PERMISSION_DENIED_APP_OP
                    }
                }
                return PermissionChecker.PERMISSION_GRANTED
            }
            return PermissionChecker.PERMISSION_DENIED
        }

        @JvmStatic
        fun resolveColorAttr(context: Context, attr: Int, fallback: Int): Int {
            // The TypedArray is recycled in finally so it goes back to the pool even if getColor
            // throws.
            val array = context.theme.obtainStyledAttributes(intArrayOf(attr))
            try {
                return array.getColor(0, fallback)
            } finally {
                array.recycle()
            }
        }

        @JvmStatic
        fun hasEnoughContrast(first: Int, second: Int): Boolean {
            // second is the foreground and first the background in calculateContrast, so argument
            // order matters. The ratio ranges from 1 to 21, and 4.5 or more counts as enough.
            return ColorUtils.calculateContrast(second, first) >= 4.5
        }

        @JvmStatic
        fun applyNightMode(context: Context) {
            try {
                // Theme ordinal 0 maps to MODE_NIGHT_NO, 1 maps to MODE_NIGHT_YES, and any other
                // ordinal follows the system.
                val ordinal = getPreferences(context).getCurrentTheme().ordinal
                AppCompatDelegate.setDefaultNightMode(if (ordinal != 0) (if (ordinal != 1) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM else AppCompatDelegate.MODE_NIGHT_YES) else AppCompatDelegate.MODE_NIGHT_NO)
                val activity = context as? AppCompatActivity
                if (activity != null) {
                    // setDefaultNightMode alone may leave the running activity unchanged.
                    // applyDayNight updates it immediately.
                    activity.delegate.applyDayNight()
                }
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun getStringSafe(context: Context, resId: Int, vararg args: Any?): String {
            return try {
                val strings = ArrayList<String>(args.size)
                // Every argument is passed as a String, with null becoming "null". A resource
                // placeholder expecting a number, such as %d, makes formatting throw, and an empty
                // string is returned.
                for (arg in args) {
                    strings.add(arg.toString())
                }
                val formatArgs = strings.toTypedArray()
                context.getString(resId, *formatArgs)
            } catch (e: Exception) {
                ""
            }
        }

        @JvmStatic
        fun getStringArraySafe(activity: ThemedActivity, resId: Int): Array<String> {
            // An unknown id gives an empty array, so callers can iterate without a null check.
            val empty = arrayOf<String>()
            return try {
                activity.resources.getStringArray(resId)
            } catch (e: Exception) {
                empty
            }
        }

        @JvmStatic
        fun getDrawableByName(context: Context, name: String?): Drawable? {
            val hasName = !name.isNullOrBlank()
            var drawable: Drawable? = null
            if (hasName) {
                try {
                    // getIdentifier returns 0 for an unknown name. getDrawable then throws, and
                    // the catch turns that into a null result.
                    drawable = ContextCompat.getDrawable(
                        context,
                        context.resources.getIdentifier(name, "drawable", context.packageName)
                    )
                } catch (e: Exception) {
                }
            }
            return drawable
        }

        @JvmStatic
        fun tintDrawable(drawable: Drawable, color: Int): Drawable {
            // mutate gives this drawable its own state, so the tint doesn't spread to other
            // drawables loaded from the same resource.
            val mutated = drawable.mutate()
            mutated.setTint(color)
            return mutated
        }

        @JvmStatic
        fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            if (first == second) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            // Comparing both upper and lower forms catches pairs that match in only one case
            // mapping, such as characters with several uppercase or lowercase variants.
            val upperFirst = Character.toUpperCase(first)
            val upperSecond = Character.toUpperCase(second)
            return upperFirst == upperSecond ||
                Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)
        }

        @JvmStatic
        fun titlecaseChar(c: Char, locale: Locale): String {
            // An uppercase form longer than one char, such as ß becoming SS, is title-cased as its
            // first char plus the rest lowercased, giving Ss. The single character excluded by the
            // check keeps its full uppercase form.
            val upper = c.toString().uppercase(locale)
            if (upper.length > 1) {
                if (c != '\u0149') {
                    val first = upper[0]
                    val rest = upper.substring(1).lowercase(Locale.ROOT)
                    return first + rest
                }
            } else {
                // When the locale's uppercase matches the root uppercase, Character.toTitleCase is
                // used, which keeps digraph letters in their title form. A locale-specific
                // uppercase, such as Turkish dotted capital I, is returned unchanged.
                val rootUpper = c.toString().uppercase(Locale.ROOT)
                if (upper == rootUpper) {
                    return Character.toTitleCase(c).toString()
                }
            }
            return upper
        }

        /** Binary-searches the lightness until the color reaches a 4.5 contrast ratio against the background. */
        @JvmStatic
        fun ensureContrast(color: Int, background: Int, useLab: Boolean): Int {
            var iteration = 0
            // The LAB branch searches lightness between 0 and the original L. It keeps low on a
            // passing value, so the result is the lightest shade found that still clears 4.5. If
            // no midpoint passes, low stays 0.
            if (useLab) {
                if (!hasEnoughContrast(background, color)) {
                    val lab = DoubleArray(3)
                    ColorUtils.colorToLAB(color, lab)
                    var high = lab[0]
                    var low = 0.0
                    // At most 15 halvings. Starting from L 60, the final interval is about 60 /
                    // 32768, roughly 0.002.
                    while (iteration < 15 && high - low > 1e-05) {
                        val mid = (low + high) / 2.0
                        if (ColorUtils.calculateContrast(ColorUtils.LABToColor(mid, lab[1], lab[2]), background) > 4.5) {
                            low = mid
                        } else {
                            high = mid
                        }
                        iteration++
                    }
                    return ColorUtils.LABToColor(low, lab[1], lab[2])
                }
            } else if (!hasEnoughContrast(background, color)) {
                val hsl = FloatArray(3)
                ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl)
                var low = hsl[2]
                var high = 1.0f
                while (iteration < 15 && high - low > 1e-05) {
                    val mid = (low + high) / 2.0f
                    hsl[2] = mid
                    if (ColorUtils.calculateContrast(ColorUtils.HSLToColor(hsl), background) > 4.5) {
                        high = mid
                    } else {
                        low = mid
                    }
                    iteration++
                }
                hsl[2] = high
                return ColorUtils.HSLToColor(hsl)
            }
            // Colors that already have enough contrast are returned unchanged.
            return color
        }

        @JvmStatic
        fun toHexString(value: Int): String {
            // Zero is handled separately because stripping leading zeros would leave start at 8
            // and an empty string.
            if (value == 0) {
                return "0"
            }
            val digits = HEX_DIGITS
            // Each nibble is masked with 0xf after the shift, so the sign bits from shr never
            // reach the index. -1 becomes ffffffff.
            val chars = charArrayOf(
                digits[value shr 28 and 0xf],
                digits[value shr 24 and 0xf],
                digits[value shr 20 and 0xf],
                digits[value shr 16 and 0xf],
                digits[value shr 12 and 0xf],
                digits[value shr 8 and 0xf],
                digits[value shr 4 and 0xf],
                digits[value and 0xf]
            )
            var start = 0
            // Leading zeros are skipped, so 255 becomes 000000ff and then ff.
            while (start < 8 && chars[start] == '0') {
                start++
            }
            return chars.concatToString(start, 8)
        }
    }
}
