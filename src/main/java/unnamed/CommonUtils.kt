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

import androidx.appcompat.widget.AppCompatImageView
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
        @JvmField
        var currentBuilder: WorkRequestBuilder? = null

        @JvmField
        val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

        @JvmField
        val TAGGED_VALUE = TaggedValue(5.toByte())

        @JvmField
        val EMPTY_BUILDER = WorkRequestBuilder(null, null, null, 14.toByte())

        @JvmField
        val NONE = SymbolMarker("NONE", 14.toByte())

        @JvmField
        val PENDING = SymbolMarker("PENDING", 14.toByte())

        @JvmStatic
        fun getAppName(context: Context): String {
            var label = ""
            var packageLabel = ""
            try {
                val packageManager: PackageManager? = context.packageManager
                val applicationLabel: CharSequence =
                    packageManager?.getApplicationLabel(context.applicationInfo) ?: ""
                packageLabel = applicationLabel.toString()
            } catch (e: Exception) {
            }
            // Fallback order is the package manager label, then labelRes or nonLocalizedLabel,
            // then R.string.app_name, then "Unknown".
            if (CommonExtensions.hasContent(packageLabel)) {
                return packageLabel
            }
            val labelRes = context.applicationInfo?.labelRes ?: 0
            if (labelRes == 0) {
                val nonLocalizedLabel = context.applicationInfo?.nonLocalizedLabel
                if (nonLocalizedLabel != null) {
                    label = nonLocalizedLabel.toString()
                }
            } else {
                label = getStringSafe(context, labelRes)
            }
            if (CommonExtensions.hasContent(label)) {
                return label
            }
            val appName = getStringSafe(context, R.string.app_name)
            return if (!CommonExtensions.hasContent(appName)) "Unknown" else appName
        }

        @JvmStatic
        fun toBackEventData(event: BackEvent): BackEventData {
            val touchX = event.touchX
            val touchY = event.touchY
            val progress = event.progress
            val swipeEdge = event.swipeEdge
            // frameTimeMillis exists only from API 36, so older versions report 0.
            val frameTime = if (Build.VERSION.SDK_INT >= 36) event.frameTimeMillis else 0L
            return BackEventData(progress, touchX, touchY, swipeEdge, frameTime)
        }

        @JvmStatic
        suspend fun resolveTransactionContext(db: DatabaseBase, inTransaction: Boolean): CoroutineContext {
            // The dispatcher of an enclosing transaction, if any, is reused so that nested calls
            // stay on the same context.
            val element = coroutineContext[TransactionContextElement.Key]
            val dispatcherContext = element?.dispatcherContext
            // In compatibility mode the enclosing dispatcher wins first. Otherwise the transaction
            // context is used only when inTransaction is set, and the query context in all other
            // cases.
            if (db.inCompatibilityMode()) {
                if (dispatcherContext != null) {
                    return db.getQueryContext() + dispatcherContext
                }
                if (inTransaction) {
                    return db.transactionContext
                }
                return db.getQueryContext()
            }
            // Elements on the right of + replace matching keys on the left, so the enclosing
            // dispatcher overrides the query context's.
            return db.getQueryContext() + (dispatcherContext ?: EmptyCoroutineContext)
        }

        @JvmStatic
        fun getAppVersionCode(context: Context): Long {
            return try {
                getPackageInfoCompat(context.packageManager, context.packageName, 0).longVersionCode
            } catch (e: Exception) {
                -1L
            }
        }

        @JvmStatic
        fun validateObjectHeader(parcel: Parcel): Int {
            // The size is read before the header is checked, so with an extended size the position
            // has already moved past the extra int when the check fails.
            val header = parcel.readInt()
            val size = readFieldSize(parcel, header)
            val dataPosition = parcel.dataPosition()
            // Only the low 16 bits are compared. The upper bits carry the size, which
            // readFieldSize has already decoded.
            if ((header and 0xffff) != 0x4f45) {
                throw ParcelParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel)
            }
            val end = size + dataPosition
            // end < dataPosition catches int overflow of size + dataPosition. The returned value
            // is an absolute position, meant for ensureAtEnd.
            if (end < dataPosition || end > parcel.dataSize()) {
                throw ParcelParseException("Size read is invalid start=$dataPosition end=$end", parcel)
            }
            return end
        }

        @JvmStatic
        fun getAppVersionName(context: Context): String? {
            return try {
                // Failure returns "Unknown", whereas the version code and install time return -1.
                getPackageInfoCompat(context.packageManager, context.packageName, 0).versionName
            } catch (e: Exception) {
                "Unknown"
            }
        }

        @JvmStatic
        fun parseXmlResource(context: Context, xmlRes: Int, handler: (XmlResourceParser) -> Any?) {
            val parser: XmlResourceParser? = try {
                context.resources.getXml(xmlRes)
            } catch (e: Exception) {
                null
            }
            if (parser != null) {
                try {
                    // use closes the parser on every path. Exceptions from the handler are
                    // swallowed, as are those from resource lookup.
                    parser.use { handler(it) }
                } catch (e: Exception) {
                }
            }
        }

        @JvmStatic
        fun getCacheSize(context: Context): String {
            var internalSize = 0L
            // An exception stops the sum for this directory only and keeps what was counted so
            // far. The external cache is still counted.
            try {
                val files = context.cacheDir?.listFiles()
                if (files != null) {
                    for (file in files) {
                        internalSize += if (file.isDirectory) IoHelpers.getFolderSize(file) else file.length()
                    }
                }
            } catch (e: Exception) {
            }
            var externalSize = 0L
            try {
                val files = context.externalCacheDir?.listFiles()
                if (files != null) {
                    for (file in files) {
                        externalSize += if (file.isDirectory) IoHelpers.getFolderSize(file) else file.length()
                    }
                }
            } catch (e: Exception) {
            }
            // Sizes are summed in bytes and divided by 1024. Example: 3,145,728 bytes gives 3072
            // KB, shown as "3.00 MB". The test is strictly greater, so exactly 1 MB shows as
            // "1024.00 KB".
            val sizeKb = (internalSize + externalSize) / 1024.0
            return if (sizeKb > 1024.0) {
                // String.format uses the default locale, so the decimal separator may be a comma.
                String.format("%.2f", sizeKb / 1024.0) + " MB"
            } else {
                String.format("%.2f", sizeKb) + " KB"
            }
        }

        @JvmStatic
        fun writeResponse(response: CachedResponse, sink: BufferedOutput) {
            sink.writeDecimal(response.code.toLong())
            sink.writeByte(10)
            sink.writeDecimal(response.sentRequestAtMillis)
            sink.writeByte(10)
            sink.writeDecimal(response.receivedResponseAtMillis)
            sink.writeByte(10)
            // Each value is written as its own "name:value" line, and the count line holds the
            // total number of values, not the number of distinct names. Every line ends with byte
            // 10 ('\n').
            val entries = response.headers.map.entries
            var count = 0
            for (entry in entries) {
                count += entry.value.size
            }
            sink.writeDecimal(count.toLong())
            sink.writeByte(10)
            for (entry in entries) {
                for (value in entry.value) {
                    sink.writeText(entry.key)
                    sink.writeText(":")
                    sink.writeText(value)
                    sink.writeByte(10)
                }
            }
        }

        @JvmStatic
        fun getEmojiConsistencySet(): Set<*> {
            try {
                // The class is looked up by name, so an API level without it lands in the catch
                // and returns an empty set.
                val result = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet")
                    .invoke(null) ?: return Collections.EMPTY_SET
                val set = result as Set<*>
                for (item in set) {
                    // A single element that is not an IntArray makes the whole result an empty
                    // set.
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
        fun ensureFieldSize(parcel: Parcel, header: Int, expected: Int) {
            val size = readFieldSize(parcel, header)
            if (size == expected) {
                return
            }
            val hex = Integer.toHexString(size)
            throw ParcelParseException("Expected size $expected got $size (0x$hex)", parcel)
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
            // The PackageInfoFlags overload is used from API 33 on, and the int overload on older
            // versions.
            if (Build.VERSION.SDK_INT >= 33) {
                return manager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
            }
            return manager.getPackageInfo(packageName, flags)
        }

        @JvmStatic
        fun getPreferences(context: Context): AppPreferences {
            // An activity's own preferences are reused. Any other context gets a new
            // AppPreferences on every call.
            val activity = context as? ThemedActivity
            if (activity != null) {
                val preferences = activity.getAppPreferences()
                if (preferences != null) {
                    return preferences
                }
            }
            return AppPreferences(context)
        }

        // Returns the last value the progression start..end by step actually reaches. An empty
        // progression returns end, and a zero step throws. Only remainders are subtracted, so end
        // - start is never computed and cannot overflow.
        @JvmStatic
        fun lastSteppedElement(start: Int, end: Int, step: Int): Int {
            if (step > 0) {
                if (start < end) {
                    val endMod = end % step
                    // Kotlin's % keeps the sign of the dividend, so remainders are shifted into 0
                    // until step. Example: start 0, end 10, step 3 gives end mod 1, start mod 0,
                    // diff 1, result 9. With start 1 the result is 10.
                    val endPositive = if (endMod < 0) endMod + step else endMod
                    val startMod = start % step
                    val diff = (endPositive - (if (startMod < 0) startMod + step else startMod)) % step
                    return end - (if (diff < 0) diff + step else diff)
                }
            } else {
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                if (start > end) {
                    // The mirrored case for a negative step. Example: start 10, end 0, step -3
                    // gives start mod 1, end mod 0, diff 1, result 1, matching the sequence 10, 7,
                    // 4, 1.
                    val absStep = -step
                    val startMod = start % absStep
                    val startPositive = if (startMod < 0) startMod + absStep else startMod
                    val endMod = end % absStep
                    val diff = (startPositive - (if (endMod < 0) endMod + absStep else endMod)) % absStep
                    return (if (diff < 0) diff + absStep else diff) + end
                }
            }
            return end
        }

        @JvmStatic
        fun getNavigationBarColor(context: Context): Int {
            val manager = context.getSystemService("uimode") as? UiModeManager
            val nightMode: Int? = manager?.nightMode
            var surfaceColor = 0
            // Night mode value 2 alone is not enough. A theme preference of LIGHT keeps the navbar
            // treated as light.
            val isDark = nightMode != null && nightMode == 2 &&
                getPreferences(context).getCurrentTheme() != ThemeMode.LIGHT
            val colorNavbar = getPreferences(context).prefs.getBoolean("should_color_navbar", true)
            var color = Color.BLACK
            // The result stays black when navbar coloring is off, or when the UI is dark and
            // AMOLED is enabled. Otherwise the surface attribute is used, with the surface
            // resource, or 0, as fallback.
            if (colorNavbar && (!isDark || !getPreferences(context).isAmoledEnabled())) {
                try {
                    surfaceColor = context.getColor(R.color.surface)
                } catch (e: Exception) {
                }
                try {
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
                            // Any one of cellular, Wi-Fi or ethernet transport, or the internet
                            // capability, is enough. A missing manager, network or capabilities
                            // object, or any exception, gives false.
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
            // The stored version must be read before it is overwritten below. On first run the
            // default -1 makes any real version code count as new. If the version lookup fails, -1
            // is stored and the result is false.
            val lastVersion = getPreferences(context).prefs.getLong("last_version", -1L)
            val preferences = getPreferences(context)
            val currentVersion = getAppVersionCode(context)
            preferences.prefsEditor.putLong("last_version", currentVersion).apply()
            return getAppVersionCode(context) > lastVersion
        }

        @JvmStatic
        fun isWhitespaceChar(c: Char): Boolean {
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        @JvmStatic
        fun createJob(): ParentJob {
            return ParentJob(null)
        }

        @JvmStatic
        fun checkEditorHint(info: EditorInfo, connection: InputConnection?, view: TextView) {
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
            // A byteCount of 0 returns true. Offsets past either array end throw from the array
            // access.
            for (index in 0 until byteCount) {
                if (a[index + aOffset] != b[index + bOffset]) {
                    return false
                }
            }
            return true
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
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                return
            }
            // When no activity resolves, the start is retried with FLAG_ACTIVITY_NEW_TASK, and a
            // toast is shown only if that throws.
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
            if (drawable is BitmapDrawable) {
                if (drawable.bitmap != null) {
                    return drawable.bitmap
                }
            }
            // Drawables with no intrinsic size, which report -1, get a 1x1 bitmap. The drawable's
            // bounds are changed to the bitmap size as a side effect.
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
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        @JvmStatic
        fun performBlocking(
            db: DatabaseBase,
            isReadOnly: Boolean,
            inTransaction: Boolean,
            block: (Any?) -> Any?
        ): Any? {
            val contextHolder = db.suspendingTransactionContext
            // This assertion comes before any context lookup, so a main-thread call fails the same
            // way whatever the transaction state.
            db.assertNotMainThread()
            // In compatibility mode, a held context that still carries a transaction element while
            // the database reports no open transaction is refused, not run outside it.
            if (db.inCompatibilityMode() && !db.inTransaction()) {
                val current = contextHolder.get() as CoroutineContext?
                if (current?.get(TransactionContextElement.Key) != null) {
                    throw IllegalStateException(
                        "Cannot access database on a different coroutine context inherited from a suspending transaction."
                    )
                }
            }
            val current = contextHolder.get() as CoroutineContext?
            val context = current ?: EmptyCoroutineContext
            return IoHelpers.runBlockingTask(BlockingDbCall(context, db, inTransaction, isReadOnly, block, null))
        }

        @JvmStatic
        fun applyPressScale(button: MaterialButton, flags: Int) {
            // Bit 0 of flags selects the stronger press scale.
            val scale = if ((flags and 1) != 0) 0.97f else 0.985f
            button.setOnTouchListener(ScaleTouchListener(scale))
        }

        @JvmStatic
        suspend fun performSuspending(
            db: DatabaseBase,
            isReadOnly: Boolean,
            inTransaction: Boolean,
            block: (Any?) -> Any?
        ): Any? {
            // When a transaction is already open in compatibility mode, the block runs directly on
            // a connection and no context switch happens.
            if (db.inCompatibilityMode() && db.isOpenInternal() && db.inTransaction()) {
                val connectionCall = ConnectionCall(inTransaction, isReadOnly, db, null, block, 1.toByte())
                return db.useConnection(isReadOnly, connectionCall)
            }
            val context = resolveTransactionContext(db, inTransaction)
            val contextCall = ContextDbCall(null, db, isReadOnly, inTransaction, block)
            return CompatHelpers.runWithContext(context, contextCall)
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
            if (current is ArrayList<*>) {
                (current as ArrayList<Any?>).add(element)
                return current
            }
            // The first value is moved into the list alongside the new one. Later calls add to
            // that same list in place.
            val list = ArrayList<Any?>(4)
            list.add(current)
            list.add(element)
            return list
        }

        @JvmStatic
        fun createApplyWorkRequest(applyOption: Int, url: String): WorkRequestData? {
            // Only options 0 to 2 and a non-empty URL produce a request. Anything else returns
            // null.
            if (CommonExtensions.hasContent(url) && applyOption >= 0 && applyOption < 3) {
                val isAsset = url.startsWith("file:///android_asset/", false)
                val triggers = LinkedHashSet<Any?>()
                // Asset URLs are read from the APK, so only remote URLs require a connected
                // network.
                val networkType = if (isAsset) NetworkRequirement.NOT_REQUIRED else NetworkRequirement.CONNECTED
                val networkRequest = NetworkRequestInfo(null)
                val triggerSet = triggers.toSet()
                val constraints = WorkConstraints(
                    networkRequest, networkType, false, false, false, false, -1L, -1L, triggerSet
                )
                val builder = WorkRequestBuilder(WallpaperApplier::class.java)
                (builder.workSpec as WorkSpecData).constraints = constraints
                val pairs = arrayOf(
                    ValuePair("download_url", url),
                    ValuePair("apply_option_key", applyOption)
                )
                val dataBuilder = WorkDataBuilder(0.toByte())
                for (pair in pairs) {
                    val key = pair.left as String
                    dataBuilder.putValue(pair.right, key)
                }
                val inputData = dataBuilder.build()
                (builder.workSpec as WorkSpecData).input = inputData
                return builder.build()
            }
            return null
        }

        @JvmStatic
        fun readBoolean(parcel: Parcel, header: Int): Boolean {
            // A boolean field must be exactly 4 bytes, and any nonzero int reads as true.
            ensureFieldSize(parcel, header, 4)
            return parcel.readInt() != 0
        }

        @JvmStatic
        suspend fun readAllToBuffer(source: ClosableSource): DataBuffer {
            source.use {
                val buffer = DataBuffer()
                source.delegate.writeTo(buffer)
                return buffer
            }
        }

        @JvmStatic
        fun readResponse(input: BufferedInput): CachedResponse {
            // This reads the layout written by writeResponse, in the same order: code, sent time,
            // received time, value count, then one header line per value.
            val code = Integer.parseInt(input.readLine(Long.MAX_VALUE))
            val sentRequestAtMillis = java.lang.Long.parseLong(input.readLine(Long.MAX_VALUE))
            val receivedResponseAtMillis = java.lang.Long.parseLong(input.readLine(Long.MAX_VALUE))
            val headers = LinkedHashMap<String, MutableList<String>>()
            val headerCount = Integer.parseInt(input.readLine(Long.MAX_VALUE))
            for (index in 0 until headerCount) {
                val line = input.readLine(Long.MAX_VALUE)
                // The split is at the first colon, so a value may contain colons but a name may
                // not. Example: "Content-Type:text/html" gives key "content-type" and value
                // "text/html".
                val colon = line.indexOf(':')
                if (colon == -1) {
                    throw IllegalArgumentException("Unexpected header: $line")
                }
                // The name is trimmed and lowercased with Locale.ROOT, which merges names
                // differing only in case. The value is kept exactly as written, including any
                // leading space.
                val name = line.substring(0, colon).trim()
                val value = line.substring(colon + 1)
                val key = name.lowercase(Locale.ROOT)
                var values = headers[key]
                if (values == null) {
                    values = ArrayList()
                    headers[key] = values
                }
                values.add(value)
            }
            return CachedResponse(
                code,
                sentRequestAtMillis,
                receivedResponseAtMillis,
                ResponseHeaders(MapHelpers.copyToMap(headers)),
                null,
                null
            )
        }

        @JvmStatic
        fun lightenColor(color: Int, amount: Int): Int {
            val lab = DoubleArray(3)
            ColorMath.colorToLab(color, lab)
            // Only the upper bound of 100 is enforced on lightness.
            return ColorMath.labToColor((lab[0] + amount).coerceAtMost(100.0), lab[1], lab[2])
        }

        @JvmStatic
        fun readBinder(parcel: Parcel, header: Int): IBinder? {
            val size = readFieldSize(parcel, header)
            val dataPosition = parcel.dataPosition()
            // A zero size means the field holds null, and nothing past the header is consumed.
            if (size == 0) {
                return null
            }
            val binder = parcel.readStrongBinder()
            // Jumps to start + size whatever readStrongBinder consumed, so any padding or unread
            // trailing bytes in the field are skipped.
            parcel.setDataPosition(dataPosition + size)
            return binder
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // OR-ing the two values tests both signs in one comparison. size - offset < byteCount
            // avoids the overflow that offset + byteCount could cause.
            if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        @JvmStatic
        fun readInt(parcel: Parcel, header: Int): Int {
            ensureFieldSize(parcel, header, 4)
            return parcel.readInt()
        }

        @JvmStatic
        fun checkParallelism(parallelism: Int) {
            if (parallelism >= 1) {
                return
            }
            throw IllegalArgumentException("Expected positive parallelism level, but got $parallelism")
        }

        @JvmStatic
        fun readLong(parcel: Parcel, header: Int): Long {
            // A long field must be exactly 8 bytes. Any other size throws before anything is read.
            ensureFieldSize(parcel, header, 8)
            return parcel.readLong()
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // Accepts radix 2 through 36 inclusive.
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
            }
        }

        /** A size of 0xffff in the header means the real size follows as a separate int. */
        @JvmStatic
        fun readFieldSize(parcel: Parcel, header: Int): Int {
            // The upper 16 bits of the header hold the field size, unless they are all ones
            // (0xffff), in which case the real size is the next int in the parcel. For example,
            // header 0x0008xxxx gives size 8 with nothing more read, while header 0xffffxxxx reads
            // the size from the parcel.
            val size = if ((header and 0xffff.inv()) != -65536) {
                (header shr 16) and 0xffff
            } else {
                parcel.readInt()
            }
            // The position is taken after any extended size int has been read, so the check covers
            // exactly the payload. A negative size, or one that runs past dataSize(), is rejected
            // before any caller moves the position.
            if (size < 0 || parcel.dataPosition() + size > parcel.dataSize()) {
                throw ParcelParseException("Invalid field size: $size", parcel)
            }
            return size
        }

        @JvmStatic
        fun checkPermissionAllowed(context: Context, permission: String): Int {
            val myPid = android.os.Process.myPid()
            val myUid = android.os.Process.myUid()
            var packageName: String? = context.packageName
            // Returns 0 when allowed, -1 when the permission is denied or no package can be found
            // for the uid, and -2 when the matching app op is not allowed.
            if (context.checkPermission(permission, myPid, myUid) != -1) {
                val op = AppOpsManager.permissionToOp(permission)
                if (op != null) {
                    if (packageName == null) {
                        val packagesForUid = context.packageManager.getPackagesForUid(myUid)
                        if (packagesForUid == null || packagesForUid.size <= 0) {
                            return -1
                        }
                        packageName = packagesForUid[0]
                    }
                    val currentUid = android.os.Process.myUid()
                    val currentPackageName = context.packageName
                    val mode: Int
                    if (currentUid == myUid && Objects.equals(currentPackageName, packageName)) {
                        val appOps = context.getSystemService(AppOpsManager::class.java)
                        val callingUid = Binder.getCallingUid()
                        // A missing AppOpsManager counts as mode 1, which is not 0, so the result
                        // becomes -2.
                        var result = if (appOps == null) {
                            1
                        } else {
                            appOps.checkOpNoThrow(op, callingUid, packageName)
                        }
                        // When the check for the calling uid passes, the app's own uid and op
                        // package name must pass as well.
                        if (result == 0) {
                            val opPackageName = context.opPackageName
                            result = appOps?.checkOpNoThrow(op, myUid, opPackageName) ?: 1
                        }
                        mode = result
                    } else {
                        mode = context.getSystemService(AppOpsManager::class.java)!!
                            .noteProxyOpNoThrow(op, packageName)
                    }
                    if (mode != 0) {
                        return -2
                    }
                }
                return 0
            }
            return -1
        }

        @JvmStatic
        fun resolveColorAttr(context: Context, attr: Int, fallback: Int): Int {
            val array = context.theme.obtainStyledAttributes(intArrayOf(attr))
            try {
                return array.getColor(0, fallback)
            } finally {
                // The typed array is recycled even when getColor throws.
                array.recycle()
            }
        }

        @JvmStatic
        fun readBundle(parcel: Parcel, header: Int): Bundle? {
            val size = readFieldSize(parcel, header)
            val dataPosition = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            val bundle = parcel.readBundle()
            // As with readBinder, the position is reset to the field's end instead of relying on
            // how far readBundle moved.
            parcel.setDataPosition(dataPosition + size)
            return bundle
        }

        @JvmStatic
        fun hasEnoughContrast(first: Int, second: Int): Boolean {
            return ColorMath.contrastRatio(second, first) >= 4.5
        }

        @JvmStatic
        fun createCornerShape(type: Int): CornerShape {
            // Type 1 gives a cut corner. Every other value, including 0, gives a rounded one.
            if (type != 0) {
                if (type != 1) {
                    return RoundedCornerShape()
                }
                return CutCornerShape()
            }
            return RoundedCornerShape()
        }

        @JvmStatic
        fun applyNightMode(context: Context) {
            try {
                val ordinal = getPreferences(context).getCurrentTheme().ordinal
                // Theme ordinal 0 maps to 1, ordinal 1 maps to 2, and every other ordinal maps to
                // -1.
                NightModeDelegate.setDefaultNightMode(if (ordinal != 0) (if (ordinal != 1) -1 else 2) else 1)
                val activity = context as? CompatActivity
                if (activity != null) {
                    (activity.getCompatDelegate() as CompatDelegateImpl).applyNightMode(true, true)
                }
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun createFailure(exception: Throwable): ResultFailure {
            return ResultFailure(exception)
        }

        @JvmStatic
        fun updateParentElevation(view: View, drawable: ShapeBackgroundDrawable) {
            val overlay = drawable.state.overlayProvider
            if (overlay != null && overlay.enabled) {
                var parent = view.parent
                var elevation = 0.0f
                // Elevation is summed over every ancestor that is a View.
                while (parent is View) {
                    elevation += parent.elevation
                    parent = parent.parent
                }
                val state = drawable.state
                // The drawable is updated only when the summed elevation has changed.
                if (state.parentElevation != elevation) {
                    state.parentElevation = elevation
                    drawable.updateElevation()
                }
            }
        }

        @JvmStatic
        fun readParcelable(parcel: Parcel, header: Int, creator: Parcelable.Creator<*>): Parcelable? {
            val size = readFieldSize(parcel, header)
            val dataPosition = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            val parcelable = creator.createFromParcel(parcel) as Parcelable
            // The creator may read fewer bytes than the field holds, so the position is set from
            // the declared size.
            parcel.setDataPosition(dataPosition + size)
            return parcelable
        }

        @JvmStatic
        fun readString(parcel: Parcel, header: Int): String? {
            val size = readFieldSize(parcel, header)
            val dataPosition = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            val value = parcel.readString()
            // The position is taken from the declared size, not from how much readString consumed.
            parcel.setDataPosition(dataPosition + size)
            return value
        }

        @JvmStatic
        fun skipField(parcel: Parcel, header: Int) {
            val size = readFieldSize(parcel, header)
            // Skips the payload only. The header and any extended size int have already been
            // consumed.
            parcel.setDataPosition(parcel.dataPosition() + size)
        }

        @JvmStatic
        fun <T> readTypedArray(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): Array<T>? {
            val size = readFieldSize(parcel, header)
            val dataPosition = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            val values = parcel.createTypedArray(creator)
            parcel.setDataPosition(dataPosition + size)
            return values
        }

        @JvmStatic
        fun getStringSafe(context: Context, resId: Int, vararg args: Any?): String {
            return try {
                // Every argument is converted to a String first, so a resource using a numeric
                // specifier such as %d fails to format and returns "". A null argument becomes
                // "null".
                val strings = ArrayList<String>(args.size)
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
        fun <T> readTypedList(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): ArrayList<T>? {
            val size = readFieldSize(parcel, header)
            val dataPosition = parcel.dataPosition()
            if (size == 0) {
                return null
            }
            val list = parcel.createTypedArrayList(creator)
            parcel.setDataPosition(dataPosition + size)
            return list
        }

        @JvmStatic
        fun getStringArraySafe(activity: ThemedActivity, resId: Int): Array<String> {
            val empty = arrayOf<String>()
            return try {
                activity.resources.getStringArray(resId)
            } catch (e: Exception) {
                empty
            }
        }

        @JvmStatic
        fun getDrawableByName(context: Context, name: String?): Drawable? {
            val hasName = CommonExtensions.hasContent(name)
            var drawable: Drawable? = null
            if (hasName) {
                try {
                    drawable = CompatHelpers.getDrawable(
                        context,
                        context.resources.getIdentifier(name, "drawable", context.packageName)
                    )
                } catch (e: Exception) {
                }
            }
            return drawable
        }

        @JvmStatic
        fun throwOnFailure(value: Any?) {
            if (value is ResultFailure) {
                throw value.exception
            }
        }

        @JvmStatic
        suspend fun emitAllFromChannel(collector: FlowEmitter, channel: ReceivingChannel, consume: Boolean) {
            if (collector is FailingEmitter) {
                throw collector.error
            }
            var failure: Throwable? = null
            try {
                val iterator = channel.iterator()
                while (iterator.hasNext()) {
                    // The result is filled in by hasNext(). Resetting it to NO_RECEIVE_RESULT
                    // afterwards makes a second read without a new hasNext() throw.
                    val result = iterator.receiveResult
                    val noResult = ChannelSymbols.NO_RECEIVE_RESULT
                    if (result === noResult) {
                        throw IllegalStateException("`hasNext()` has not been invoked")
                    }
                    iterator.receiveResult = noResult
                    // The closed marker is turned into the channel's own close cause, or a
                    // ChannelClosedException when it has none.
                    if (result === ChannelSymbols.CHANNEL_CLOSED) {
                        val closeCause = iterator.channel.getCloseCause()
                        throw closeCause ?: ChannelClosedException("Channel was closed")
                    }
                    collector.emit(result)
                }
            } catch (e: Throwable) {
                failure = e
                throw e
            } finally {
                // With consume set, the channel is cancelled on every exit. Normal completion
                // passes null, and a failure that is not already a CancellationException is
                // wrapped with the original as its cause.
                if (consume) {
                    var cancellation: CancellationException? = null
                    if (failure != null) {
                        cancellation = failure as? CancellationException
                        if (cancellation == null) {
                            cancellation = CancellationException("Channel was consumed, consumer had failed")
                            cancellation.initCause(failure)
                        }
                    }
                    channel.cancel(cancellation)
                }
            }
        }

        @JvmStatic
        fun tintDrawable(drawable: Drawable, color: Int): Drawable {
            // mutate() lets the tint apply to this drawable alone, not to others sharing its
            // constant state.
            val mutated = drawable.mutate()
            mutated.setTint(color)
            return mutated
        }

        @JvmStatic
        fun tintToolbar(toolbar: Toolbar, color: Int) {
            for (index in 0..toolbar.childCount) {
                val button = toolbar.getChildAt(index) as? ImageButton
                val drawable = button?.drawable
                if (drawable != null) {
                    tintDrawable(drawable, color)
                }
            }
            try {
                // The field is looked up by name. Any reflection failure is ignored, and the rest
                // of the tinting still runs.
                val iconField = Toolbar::class.java.getDeclaredField("h")
                iconField.isAccessible = true
                val icon = iconField.get(toolbar) as? Drawable
                val tinted: Drawable?
                if (icon != null) {
                    tinted = icon.mutate()
                    tinted.setTint(color)
                } else {
                    tinted = null
                }
                iconField.set(toolbar, tinted)
            } catch (e: Exception) {
            }
            val menu: Menu? = toolbar.menu
            if (menu != null) {
                for (index in 0 until menu.size()) {
                    val item = menu.getItem(index)
                    val icon = item.icon
                    if (icon != null) {
                        tintDrawable(icon, color)
                    }
                    val searchView = item.actionView as? ToolbarSearchView
                    if (searchView != null) {
                        // Part 0 is the text field used for text, hint, background tint and
                        // cursor. Part 1 is the plate whose background is removed.
                        val searchText = lazy(SearchViewPartLookup(searchView, 0.toByte()))
                        val textView = searchText.value as EditText?
                        textView?.setTextColor(color)
                        val hintView = searchText.value as EditText?
                        hintView?.setHintTextColor(CommonExtensions.withAlpha(color, 0.6f))
                        val editText = searchText.value as EditText?
                        if (editText != null) {
                            val tintList = ColorStateList.valueOf(color)
                            if (editText is SupportBackgroundTintable) {
                                editText.setSupportBackgroundTintList(tintList)
                            } else {
                                editText.backgroundTintList = tintList
                            }
                            val cursorDrawable = editText.textCursorDrawable
                            val tintedCursor: Drawable?
                            if (cursorDrawable != null) {
                                tintedCursor = cursorDrawable.mutate()
                                tintedCursor.setTint(color)
                            } else {
                                tintedCursor = null
                            }
                            editText.textCursorDrawable = tintedCursor
                        }
                        val plate = lazy(SearchViewPartLookup(searchView, 1.toByte())).value as View?
                        plate?.background = null
                        val iconIds = arrayOf(
                            R.id.search_button, R.id.search_close_btn, R.id.search_go_btn,
                            R.id.search_voice_btn, R.id.search_mag_icon
                        )
                        for (iconId in iconIds) {
                            try {
                                val iconView = searchView.findViewById<ImageView>(iconId)
                                if (iconView != null && iconView.drawable != null) {
                                    val tinted = iconView.drawable.mutate()
                                    tinted.setTint(color)
                                    iconView.setImageDrawable(tinted)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
            val overflowIcon = toolbar.overflowIcon
            if (overflowIcon != null) {
                tintDrawable(overflowIcon, color)
            }
            val context = toolbar.context
            val description = getStringSafe(context, R.string.exposed_dropdown_menu_content_description)
            val matches = ArrayList<View>()
            // Only the first view whose content description matches is tinted.
            toolbar.findViewsWithText(matches, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            if (!matches.isEmpty()) {
                val dropdownIcon = matches[0] as? AppCompatImageView
                if (dropdownIcon != null) {
                    val tinted = dropdownIcon.drawable.mutate()
                    tinted.setTint(color)
                    dropdownIcon.setImageDrawable(tinted)
                }
            }
        }

        @JvmStatic
        fun ensureAtEnd(parcel: Parcel, end: Int) {
            // Fails when a reader stopped short of the object's end or went past it. In both cases
            // the parcel position is no longer aligned with the next field.
            if (parcel.dataPosition() != end) {
                throw ParcelParseException("Overread allowed size end=$end", parcel)
            }
        }

        @JvmStatic
        fun tintToolbarDefault(toolbar: Toolbar) {
            val context = toolbar.context
            val colorContext = toolbar.context
            var fallback = 0
            try {
                // The onPrimary resource is the fallback when the theme lacks colorOnPrimary. If
                // it also fails, the fallback is 0.
                fallback = colorContext.getColor(R.color.onPrimary)
            } catch (e: Exception) {
            }
            tintToolbar(toolbar, resolveColorAttr(context, R.attr.colorOnPrimary, fallback))
        }

        @JvmStatic
        fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            if (first == second) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            val upperFirst = Character.toUpperCase(first)
            val upperSecond = Character.toUpperCase(second)
            // Comparing the lowercase forms of the uppercased chars also catches characters whose
            // upper and lower mappings are not symmetric.
            return upperFirst == upperSecond ||
                Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)
        }

        @JvmStatic
        fun titlecaseChar(c: Char, locale: Locale): String {
            val upper = c.toString().uppercase(locale)
            if (upper.length > 1) {
                if (c != '\u0149') {
                    val first = upper[0]
                    val rest = upper.substring(1).lowercase(Locale.ROOT)
                    return first + rest
                }
            } else {
                val rootUpper = c.toString().uppercase(Locale.ROOT)
                // If the locale gives the same uppercase as Locale.ROOT, Character.toTitleCase is
                // used, which differs from uppercase for digraph letters. A locale-specific
                // uppercase, as in Turkish, is returned unchanged.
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
            if (useLab) {
                if (!hasEnoughContrast(background, color)) {
                    val lab = DoubleArray(3)
                    ColorMath.colorToLab(color, lab)
                    var high = lab[0]
                    var low = 0.0
                    // Searches lab lightness between 0 and the original. A passing midpoint raises
                    // low, so the result is the lightest value found that still exceeds 4.5
                    // against the background. If none passes, it stays at 0.
                    while (iteration < 15 && high - low > 1e-05) {
                        val mid = (low + high) / 2.0
                        if (ColorMath.contrastRatio(ColorMath.labToColor(mid, lab[1], lab[2]), background) > 4.5) {
                            low = mid
                        } else {
                            high = mid
                        }
                        // Capped at 15 halvings, so the result lies within about 1/32768 of the
                        // searched range.
                        iteration++
                    }
                    return ColorMath.labToColor(low, lab[1], lab[2])
                }
            } else if (!hasEnoughContrast(background, color)) {
                val hsl = FloatArray(3)
                ColorMath.rgbToHsl(Color.red(color), Color.green(color), Color.blue(color), hsl)
                var low = hsl[2]
                var high = 1.0f
                // Searches HSL lightness between the original and 1. A passing midpoint lowers
                // high, so the result is the darkest lightness found that exceeds 4.5. If none
                // passes, it stays at 1 (white).
                while (iteration < 15 && high - low > 1e-05) {
                    val mid = (low + high) / 2.0f
                    hsl[2] = mid
                    if (ColorMath.contrastRatio(ColorMath.hslToColor(hsl), background) > 4.5) {
                        high = mid
                    } else {
                        low = mid
                    }
                    iteration++
                }
                hsl[2] = high
                return ColorMath.hslToColor(hsl)
            }
            return color
        }

        @JvmStatic
        fun toHexString(value: Int): String {
            // Zero is handled here because the leading-zero skip below would otherwise leave an
            // empty string.
            if (value == 0) {
                return "0"
            }
            val digits = HEX_DIGITS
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
            // Leading zeros are dropped, and digits are lowercase. Examples: 255 gives "ff", and
            // -1 gives "ffffffff" from its two's-complement bits.
            var start = 0
            while (start < 8 && chars[start] == '0') {
                start++
            }
            return chars.concatToString(start, 8)
        }
    }
}
