/*
 * Provides helpers for reading size-prefixed fields from a Parcel, writing and reading a
 * line-based cached HTTP response, choosing the coroutine context for database calls, draining a
 * channel into a flow collector, and tinting a toolbar and its search view. Every Parcel field
 * reader first decodes the size through readFieldSize, then returns null for size 0 or moves the
 * position to the field's start plus its size. validateObjectHeader returns the object's end
 * position, which ensureAtEnd checks once all fields have been read. writeResponse and
 * readResponse share one layout, and performSuspending picks its context through
 * resolveTransactionContext.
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

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.ColorUtils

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

// The parts of the merged CommonUtils that belong to other libraries (Room, OkHttp cache entries,
// SafeParcel reading, coroutine channels, Material shapes and toolbars). Nothing in the app calls
// them and they stand on those libraries' internals, so this file stays out of the build (pom.xml).
object CommonUtilsLibraryInternals {
        @JvmField
        var currentBuilder: WorkRequestBuilder? = null

        @JvmField
        val TAGGED_VALUE = TaggedValue(5.toByte())

        @JvmField
        val EMPTY_BUILDER = WorkRequestBuilder(null, null, null, 14.toByte())

        /**
         * NONE and PENDING are separate instances with different names, each built once when the
         * object is first used.
         */
        @JvmField
        val NONE = SymbolMarker("NONE", 14.toByte())

        @JvmField
        val PENDING = SymbolMarker("PENDING", 14.toByte())

        /**
         * Copies the platform BackEvent's fields into a BackEventData; the constructor takes
         * progress first, ahead of the touch coordinates.
         */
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
            // Null when the caller is not inside a transaction. Outside compatibility mode
            // inTransaction is never read and transactionContext is never returned: the result is
            // the query context, with the enclosing dispatcher added when there is one.
            val dispatcherContext = element?.dispatcherContext
            // In compatibility mode the enclosing dispatcher wins first. Otherwise the transaction
            // context is used only when inTransaction is set, and the query context in all other
            // cases.
            if (db.inCompatibilityMode()) {
                if (dispatcherContext != null) {
                    // With an enclosing dispatcher, inTransaction is not consulted, and the
                    // dispatcher replaces the query context's matching element.
                    return db.getQueryContext() + dispatcherContext
                }
                if (inTransaction) {
                    return db.transactionContext
                }
                // Reached only with neither an enclosing dispatcher nor inTransaction set.
                return db.getQueryContext()
            }
            // Elements on the right of + replace matching keys on the left, so the enclosing
            // dispatcher overrides the query context's.
            return db.getQueryContext() + (dispatcherContext ?: EmptyCoroutineContext)
        }

        /**
         * Reads an object's header int and returns the absolute position where the object ends;
         * callers read its fields and then pass that end to ensureAtEnd.
         */
        @JvmStatic
        fun validateObjectHeader(parcel: Parcel): Int {
            // The size is read before the header is checked, so with an extended size the position
            // has already moved past the extra int when the check fails.
            val header = parcel.readInt()
            // readFieldSize also rejects a size that runs past the parcel's data before the header
            // test below is made.
            val size = readFieldSize(parcel, header)
            val dataPosition = parcel.dataPosition()
            // Only the low 16 bits are compared. The upper bits carry the size, which
            // readFieldSize has already decoded.
            if ((header and 0xffff) != 0x4f45) {
                throw ParcelParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel)
            }
            // Example: header 0x00104f45 has low bits 0x4f45 and size 0x10, which is 16; at data
            // position 100 the end is 116, accepted only if dataSize() is at least 116.
            val end = size + dataPosition
            // end < dataPosition catches int overflow of size + dataPosition. The returned value
            // is an absolute position, meant for ensureAtEnd.
            if (end < dataPosition || end > parcel.dataSize()) {
                throw ParcelParseException("Size read is invalid start=$dataPosition end=$end", parcel)
            }
            return end
        }

        @JvmStatic
        fun getCacheSize(context: Context): String {
            // Only the top level of each cache directory is listed; subdirectories are measured by
            // IoHelpers.getFolderSize and plain files by length().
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
            // A null cache directory or a null listing, as listFiles gives for a missing
            // directory, leaves this total at 0.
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
            // Writes the status code, sent time and received time as decimal lines, in the order
            // readResponse reads them back.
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

        /**
         * Reads the field size through readFieldSize, which may consume an extended size int, and
         * throws unless it equals expected. Example: expected 4 with size 8 throws "Expected size
         * 4 got 8 (0x8)".
         */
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
        fun createJob(): ParentJob {
            return ParentJob(null)
        }

        /**
         * Runs block through IoHelpers.runBlockingTask and returns its result, using the coroutine
         * context held in db.suspendingTransactionContext when there is one.
         */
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
            // The holder is read again here; with nothing held, the call runs on
            // EmptyCoroutineContext.
            val current = contextHolder.get() as CoroutineContext?
            val context = current ?: EmptyCoroutineContext
            return IoHelpers.runBlockingTask(BlockingDbCall(context, db, inTransaction, isReadOnly, block, null))
        }

        @JvmStatic
        fun applyPressScale(button: MaterialButton, flags: Int) {
            // Bit 0 of flags selects the stronger press scale.
            val scale = if ((flags and 1) != 0) 0.97f else 0.985f
            // Example: flags 3 has bit 0 set and gives 0.97, while flags 2 gives 0.985. The new
            // listener replaces any touch listener the button already had.
            button.setOnTouchListener(ScaleTouchListener(scale))
        }

        /**
         * The call objects take their flags in different orders: ConnectionCall has inTransaction
         * before isReadOnly, ContextDbCall has them the other way round, so check the order
         * whenever either call is edited.
         */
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
                // The block runs inside db.useConnection, and that call's result is returned as
                // is.
                val connectionCall = ConnectionCall(inTransaction, isReadOnly, db, null, block, 1.toByte())
                return db.useConnection(isReadOnly, connectionCall)
            }
            // In every other case the block runs through CompatHelpers.runWithContext on the
            // context chosen by resolveTransactionContext.
            val context = resolveTransactionContext(db, inTransaction)
            val contextCall = ContextDbCall(null, db, isReadOnly, inTransaction, block)
            return CompatHelpers.runWithContext(context, contextCall)
        }

        @JvmStatic
        fun readBoolean(parcel: Parcel, header: Int): Boolean {
            // A boolean field must be exactly 4 bytes, and any nonzero int reads as true.
            ensureFieldSize(parcel, header, 4)
            // Example: a stored 2 or -1 both read as true; only 0 reads as false.
            return parcel.readInt() != 0
        }

        @JvmStatic
        suspend fun readAllToBuffer(source: ClosableSource): DataBuffer {
            // use closes the source whether the copy returns or throws, and the buffer is returned
            // only after the source is closed.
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
            // A count of 0, or a negative count, runs no iterations and gives an empty header map.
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
                // Repeated names are appended in file order. Example: "Set-Cookie:a" then
                // "set-cookie:b" give the key "set-cookie" with the values [a, b]. writeResponse
                // writes names unchanged, so a round trip through both methods lowercases them.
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

        /**
         * Adds amount to the CIELAB lightness, keeps the a and b channels, and converts back.
         * Example: lightness 60 with amount 50 gives 110, capped at 100. LABToColor builds an
         * opaque colour, so the input's alpha is not kept.
         */
        @JvmStatic
        fun lightenColor(color: Int, amount: Int): Int {
            val lab = DoubleArray(3)
            ColorUtils.colorToLAB(color, lab)
            // Only the upper bound of 100 is enforced on lightness.
            return ColorUtils.LABToColor((lab[0] + amount).coerceAtMost(100.0), lab[1], lab[2])
        }

        @JvmStatic
        fun readBinder(parcel: Parcel, header: Int): IBinder? {
            val size = readFieldSize(parcel, header)
            val dataPosition = parcel.dataPosition()
            // A zero size means the field holds null, and nothing past the header is consumed.
            if (size == 0) {
                return null
            }
            // Example: a field starting at 40 with size 12 leaves the position at 52, however many
            // bytes readStrongBinder consumed.
            val binder = parcel.readStrongBinder()
            // Jumps to start + size whatever readStrongBinder consumed, so any padding or unread
            // trailing bytes in the field are skipped.
            parcel.setDataPosition(dataPosition + size)
            return binder
        }

        /**
         * Same 4-byte size rule as readBoolean, but the int is returned exactly as stored.
         */
        @JvmStatic
        fun readInt(parcel: Parcel, header: Int): Int {
            ensureFieldSize(parcel, header, 4)
            return parcel.readInt()
        }

        @JvmStatic
        fun readLong(parcel: Parcel, header: Int): Long {
            // A long field must be exactly 8 bytes. Any other size throws before anything is read.
            ensureFieldSize(parcel, header, 8)
            return parcel.readLong()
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
                // Example: header 0xffff0001 followed by the int 300 gives size 300, and the
                // position is now 4 bytes past the header.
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
        fun readBundle(parcel: Parcel, header: Int): Bundle? {
            val size = readFieldSize(parcel, header)
            val dataPosition = parcel.dataPosition()
            // With size 0 the position stays just after the header, which is also the field's end,
            // so the next field can be read directly.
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
        fun createCornerShape(type: Int): CornerShape {
            // Type 1 gives a cut corner. Every other value, including 0, gives a rounded one.
            if (type != 0) {
                // Example: type 2 or -1 falls through to a rounded shape, the same as type 0.
                if (type != 1) {
                    return RoundedCornerShape()
                }
                return CutCornerShape()
            }
            return RoundedCornerShape()
        }

        @JvmStatic
        fun createFailure(exception: Throwable): ResultFailure {
            return ResultFailure(exception)
        }

        /**
         * Stores the summed elevation of the view's ancestors in the drawable's state when its
         * overlay provider is set and enabled. In every other case nothing changes.
         */
        @JvmStatic
        fun updateParentElevation(view: View, drawable: ShapeBackgroundDrawable) {
            val overlay = drawable.state.overlayProvider
            if (overlay != null && overlay.enabled) {
                var parent = view.parent
                var elevation = 0.0f
                // Elevation is summed over every ancestor that is a View.
                while (parent is View) {
                    // Example: ancestors at elevation 4 and 2 sum to 6. The loop ends at the first
                    // parent that is not a View, such as the root of the hierarchy.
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
            // The creator reads from the current position. The cast to a non-null Parcelable
            // throws if the creator returns null.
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
            // As in the other readers, a zero size means null here, not an empty array.
            if (size == 0) {
                return null
            }
            val values = parcel.createTypedArray(creator)
            parcel.setDataPosition(dataPosition + size)
            return values
        }

        @JvmStatic
        fun <T> readTypedList(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): ArrayList<T>? {
            val size = readFieldSize(parcel, header)
            val dataPosition = parcel.dataPosition()
            // A zero size gives null, not an empty list. A non-empty field is read by
            // createTypedArrayList, and the position is then set to the field's end.
            if (size == 0) {
                return null
            }
            val list = parcel.createTypedArrayList(creator)
            parcel.setDataPosition(dataPosition + size)
            return list
        }

        /**
         * Pairs with createFailure: a ResultFailure rethrows the exception it wraps, while any
         * other value, including null, returns normally.
         */
        @JvmStatic
        fun throwOnFailure(value: Any?) {
            if (value is ResultFailure) {
                throw value.exception
            }
        }

        @JvmStatic
        suspend fun emitAllFromChannel(collector: FlowEmitter, channel: ReceivingChannel, consume: Boolean) {
            // A FailingEmitter throws its stored error before the try block, so the channel is
            // neither read nor cancelled, even with consume set.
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
                    // Each element is emitted before the next hasNext(), so elements are handed
                    // over one at a time. An exception from emit passes through the catch block
                    // and, with consume set, cancels the channel.
                    collector.emit(result)
                }
            } catch (e: Throwable) {
                // The failure is kept for the finally block and rethrown unchanged.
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
                    // Example: an IOException from emit cancels the channel with a
                    // CancellationException whose cause is that IOException.
                    channel.cancel(cancellation)
                }
            }
        }

        /**
         * Applies one colour to the toolbar's image buttons, the drawable in its field h, every
         * menu item's icon and search view, the overflow icon, and the first view whose content
         * description matches the dropdown text.
         */
        @JvmStatic
        fun tintToolbar(toolbar: Toolbar, color: Int) {
            // Each direct child that is an ImageButton with a drawable goes through tintDrawable;
            // any other child is skipped.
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
                    // mutate() gives this toolbar its own drawable state, so setting the tint does
                    // not change other users of the same drawable.
                    tinted = icon.mutate()
                    tinted.setTint(color)
                } else {
                    tinted = null
                }
                // The field is written back even when it held null, and null is then stored again.
                iconField.set(toolbar, tinted)
            } catch (e: Exception) {
            }
            val menu: Menu? = toolbar.menu
            if (menu != null) {
                // Each menu item's icon is tinted. An item whose action view is a
                // ToolbarSearchView also gets its text, hint, background, cursor and icons
                // coloured.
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
                        // searchText is a Kotlin lazy, so the part lookup runs once and the three
                        // reads below share its result.
                        val textView = searchText.value as EditText?
                        textView?.setTextColor(color)
                        val hintView = searchText.value as EditText?
                        hintView?.setHintTextColor(CommonExtensions.withAlpha(color, 0.6f))
                        val editText = searchText.value as EditText?
                        if (editText != null) {
                            val tintList = ColorStateList.valueOf(color)
                            // Views that support the support-library tint take the tint through
                            // setSupportBackgroundTintList; all others take it through the
                            // platform backgroundTintList.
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
                        // Each id is looked up and tinted on its own, so a missing view or an
                        // exception skips only that icon.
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
            // The overflow icon goes through tintDrawable, like the menu icons.
            val overflowIcon = toolbar.overflowIcon
            if (overflowIcon != null) {
                tintDrawable(overflowIcon, color)
            }
            val context = toolbar.context
            // getStringSafe loads the content description text that is used to find the dropdown
            // icon.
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
                // Example: validateObjectHeader returned 116 and the reader stopped at 112, so
                // this throws; stopping at exactly 116 passes.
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
            // Both contexts are the toolbar's own context. The resolved colour, or the fallback,
            // is then applied by tintToolbar.
            tintToolbar(toolbar, resolveColorAttr(context, R.attr.colorOnPrimary, fallback))
        }
}
