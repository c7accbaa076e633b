// Moved out of SuspendTask.kt: the cases the build runs none of (WorkManager constraint trackers,
// Coil's network fetcher, Room transactions, kotlinx flows, the frames database lookup). Case 10, the
// body of ScopedWallpaperSaveWorker, stays in SuspendTask.kt. Left out of the build (see README).

package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.work.WorkerParameters
import dev.ralvirex.frames.data.db.FramesDatabase
import dev.ralvirex.kuper.app.ScopedWallpaperSaveWorker
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Coroutine body shared by several suspend lambdas; [caseId] selects which one runs.
 */
@Suppress("UNCHECKED_CAST")
public final class SuspendTask : ly0, h10<Any?, Any?, Any?> {
    /**
     * caseId is fixed at construction and picks the branch of both m and o, and m keeps it except
     * for unknown ids.
     */
    val caseId: Byte
    /**
     * Holds per-case state and is reused to keep values across a suspension, so its type depends
     * on [caseId].
     */
    var slot: Any? = null
    /**
     * payload is the case's second input and, unlike slot, is never reassigned after construction.
     */
    val payload: Any?
    var invoked: Boolean = false

    /**
     * Used only by case 5; it never suspends, so [invoked] is free to carry the filter flag here.
     */
    constructor(context: Context, s: String, z: Boolean, continuation: wk<Any?>?) : super(2, continuation) {
        this.caseId = 5
        this.slot = context
        this.payload = s
        this.invoked = z
    }

    /**
     * This constructor stores both values as given, and m uses it to copy a task that needs both
     * slot and payload.
     */
    constructor(value: Any?, argument: Any?, continuation: wk<Any?>?, caseId: Byte) : super(2, continuation) {
        this.caseId = caseId
        this.slot = value
        this.payload = argument
    }

    /**
     * Leaves [slot] null; [m] fills it with the invocation value for the cases that need one.
     */
    constructor(argument: Any?, continuation: wk<Any?>?, caseId: Byte) : super(2, continuation) {
        this.caseId = caseId
        // slot stays null until m sets it, so a task built here and run directly sees a null slot.
        this.payload = argument
    }

    /**
     * Builds a fresh instance bound to p1 and the continuation p2, then starts it with v21.a as
     * the first result.
     */
    override fun g(p1: Any?, p2: Any?): Any? {
        // g never runs o on this instance itself but always starts the copy that m builds.
        return (m(p2 as wk<Any?>, p1) as SuspendTask).o(v21.a)
    }

    /**
     * Cases 0, 1, 2, 6, 9, 11 and 13 take [value] into [slot]; 3, 4, 7, 8 and 12 copy both stored
     * values; 10 keeps only [payload]. Any other id, including negatives, becomes 14 and runs the
     * last branch of [o].
     */
    override fun m(completion: wk<Any?>, value: Any?): wk<Any?> {
        // For example, caseId 20 or -1 builds a task with caseId 14 that carries the same slot and
        // payload.
        return when (caseId.toInt()) {
            0, 1, 2, 6, 9, 11, 13 -> {
                // The task is built with a null slot and then given value, so the invocation value
                // takes the place of this task's slot.
                val task = SuspendTask(payload, completion, caseId)
                task.slot = value
                task
            }
            // Copies both stored values, so the block or channel in slot passes to the new task,
            // while value is dropped.
            3, 4, 7, 8, 12 -> SuspendTask(slot, payload, completion, caseId)
            5 -> SuspendTask(slot as Context, payload as String, invoked, completion)
            10 -> SuspendTask(payload, completion, caseId)
            else -> SuspendTask(slot, payload, completion, 14.toByte())
        }
    }

    override fun o(result: Any?): Any? {
        // Each branch follows one pattern. When invoked is false this is the first run, which sets
        // invoked just before the call that may suspend and returns the marker if it does. When
        // invoked is true this is a resume, which continues after that call using result.
        when (caseId.toInt()) {
            0 -> {
                val suspended = tl.COROUTINE_SUSPENDED
                // On resume nothing before the suspension point is repeated, and the branch ends
                // with v21.a.
                if (invoked) {
                    if (!invoked) {
                        zt.q("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ku0.P(result)
                } else {
                    // The first run reads the channel from slot and, unlike cases 1 and 2, does
                    // not clear it.
                    ku0.P(result)
                    val channel = slot as rk0
                    val controller = payload as ga
                    // The same listener object joins the tracker's set and is passed to v8, so
                    // both refer to one entry.
                    val listener = w8(controller, channel)
                    val tracker = controller.a
                    // Adding the listener and the first-listener setup share the lock on
                    // tracker.c, so the receiver is registered once, when the set goes from empty
                    // to one entry. The initial state is read before registering.
                    synchronized(tracker.c) {
                        if (tracker.d.add(listener)) {
                            // For example, a second listener sees size 2 and skips this block, so
                            // it gets the state that the first listener stored in tracker.e.
                            if (tracker.d.size == 1) {
                                tracker.e = tracker.b()
                                // Two log lines go out through na0.d() before registerReceiver,
                                // and the first carries the state just read.
                                na0.d().a(ck.a, tracker.javaClass.simpleName + ": initial state = " + tracker.e)
                                na0.d().a(hb.a, tracker.javaClass.simpleName + ": registering receiver")
                                tracker.b.registerReceiver(tracker.f, tracker.a())
                            }
                            // A state is sent to the channel only when the listener was newly
                            // added to the set.
                            val state = if (controller.d(tracker.e)) jk(controller.c()) else ik.a
                            // channel.j gets the state inside the lock, right after the listener
                            // joins the set.
                            channel.j(state)
                        }
                    }
                    // Built from the same controller and listener before suspending and handed to
                    // jb1.i with the channel.
                    val unregister = v8(payload as ga, listener, 0.toByte())
                    // invoked becomes true just before jb1.i, so a resume enters the first branch.
                    invoked = true
                    if (jb1.i(channel, unregister, this) === suspended) {
                        return suspended
                    }
                }
                return v21.a
            }
            1 -> {
                val suspended = tl.COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        zt.q("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ku0.P(result)
                } else {
                    ku0.P(result)
                    val channel = slot as rk0
                    // slot is the channel and payload is the source whose c is called with it and
                    // this continuation.
                    val source = payload as td
                    // Cleared before suspending so this task no longer holds the channel while
                    // suspended.
                    slot = null
                    invoked = true
                    if (source.c(channel, this) === suspended) {
                        return suspended
                    }
                }
                return v21.a
            }
            2 -> {
                val suspended = tl.COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        zt.q("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ku0.P(result)
                } else {
                    ku0.P(result)
                    // slot holds the collector and payload holds the target whose f.a receives it.
                    val collector = slot as zw
                    val target = payload as vd
                    slot = null
                    invoked = true
                    val outcome = target.f.a(collector, this)
                    // Any non-suspended outcome is replaced by v21.a; only suspension is passed
                    // up.
                    if ((if (outcome !== suspended) v21.a else outcome) === suspended) {
                        return suspended
                    }
                }
                // After a resume, case 2 also returns v21.a, whatever result held.
                return v21.a
            }
            3 -> {
                val suspended = tl.COROUTINE_SUSPENDED
                var value = result
                // On resume result is returned unchanged as the block's value.
                if (invoked) {
                    if (invoked) {
                        ku0.P(value)
                    } else {
                        zt.q("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    ku0.P(value)
                    // slot holds the block and payload holds its argument, and m copies both over.
                    val block = slot as h10<Any?, Any?, Any?>
                    val argument = payload as gj0
                    invoked = true
                    // The block's value is returned as is, whether it is a result or the
                    // suspension marker.
                    value = block.g(argument, this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }
            4 -> {
                val suspended = tl.COROUTINE_SUSPENDED
                var value = result
                if (invoked) {
                    if (invoked) {
                        ku0.P(value)
                    } else {
                        zt.q("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    ku0.P(value)
                    val block = slot as h10<Any?, Any?, Any?>
                    // This case is the same as case 3, except that the argument is the c field of
                    // the io0 payload.
                    val argument = (payload as io0).c
                    invoked = true
                    value = block.g(argument, this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }
            5 -> {
                // This branch never suspends and does not use invoked as call state, so every call
                // returns a fresh listing.
                ku0.P(result)
                // Here the flag set by the constructor decides whether listed names are filtered.
                val names: Array<String> = try {
                    // A null listing counts as empty, and the catch below turns any failure into
                    // an empty array, so the caller always gets an array.
                    val listed: Array<String> = (slot as Context).assets.list(payload as String) ?: arrayOf()
                    // invoked is the filter flag from the constructor, and when it is false the
                    // listing comes back as it was read.
                    if (invoked) {
                        val list = ArrayList<String>()
                        for (name in listed) {
                            val prefixes = ij.c
                            var matched = false
                            // Only the first three entries of ij.c are checked, so it must hold at
                            // least three; a name is dropped when qx0.a0 holds for any of them,
                            // and kept names stay in listing order.
                            for (index in 0 until 3) {
                                if (qx0.a0(name, prefixes[index], false)) {
                                    matched = true
                                    break
                                }
                            }
                            if (!matched) {
                                list.add(name)
                            }
                        }
                        list.toTypedArray()
                    } else {
                        listed
                    }
                } catch (e: Exception) {
                    arrayOf()
                }
                // names is returned directly, because this case can never suspend.
                return names
            }
            6 -> {
                val transformer = payload as af0
                val response = slot as ff0
                val suspended = tl.COROUTINE_SUSPENDED
                val value: Any?
                if (invoked) {
                    if (!invoked) {
                        zt.q("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ku0.P(result)
                    // On resume the awaited value arrives as result and is handled exactly like a
                    // direct return from transformer.h.
                    value = result
                } else {
                    ku0.P(result)
                    // response.e is read only on the first run.
                    val body = response.e
                    // A missing body ends the call with null after zt.q; nothing is transformed.
                    if (body == null) {
                        zt.q("body == null")
                        return null
                    }
                    // Stored so the resumed call can read the response again at the top of this
                    // branch.
                    slot = response
                    invoked = true
                    value = transformer.h(body, this)
                    // A suspension returns the marker and leaves slot holding the response for the
                    // resume.
                    if (value === suspended) {
                        return suspended
                    }
                }
                // value must be a d50 on both paths, or the cast throws ClassCastException.
                val decoded = value as d50
                // The mime type comes from af0.d with transformer.a and response.d.a(), and it is
                // computed on both paths after the value is cast.
                val mimeType = af0.d(transformer.a, response.d.a())
                // The result is always tagged with tm.NETWORK.
                return tv0(decoded, mimeType, tm.NETWORK)
            }
            7 -> {
                // payload is cast to the channel only after the wait.
                val suspended = tl.COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        zt.q("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ku0.P(result)
                } else {
                    ku0.P(result)
                    invoked = true
                    // Waits 1000 ms; the message below and jk(7) are sent only when this wait
                    // completes.
                    if (jb1.v(1000L, this) === suspended) {
                        return suspended
                    }
                }
                na0.d().a(
                    c91.a,
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
                )
                (payload as rk0).j(jk(7))
                return v21.a
            }
            8 -> {
                val suspended = tl.COROUTINE_SUSPENDED
                var value = result
                if (invoked) {
                    if (invoked) {
                        ku0.P(value)
                    } else {
                        zt.q("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    ku0.P(value)
                    val block = slot as h10<Any?, Any?, Any?>
                    // This case has the same shape as case 3, with payload cast to di0 as the
                    // argument.
                    val argument = payload as di0
                    invoked = true
                    value = block.g(argument, this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }
            9 -> {
                val suspended = tl.COROUTINE_SUSPENDED
                if (invoked) {
                    // On resume result is returned directly as the block's value.
                    if (invoked) {
                        ku0.P(result)
                        return result
                    }
                    zt.q("call to 'resume' before 'invoke' with coroutine")
                } else {
                    ku0.P(result)
                    // Runs the block only when the context holds b11.d; otherwise zt.q is called
                    // and null is returned.
                    if ((slot as sl).m().E(b11.d) != null) {
                        // payload is the block, and it is started with this task as its
                        // continuation.
                        val block = payload as d10
                        invoked = true
                        // invoked is set only after the context check passes, so a failed check
                        // leaves the task unstarted.
                        var value = block.j(this)
                        if (value === suspended) {
                            value = suspended
                        }
                        return value
                    }
                    zt.q("Expected a TransactionElement in the CoroutineContext but none was found.")
                }
                return null
            }
            11 -> {
                val suspended = tl.COROUTINE_SUSPENDED
                var value = result
                if (invoked) {
                    if (invoked) {
                        ku0.P(value)
                    } else {
                        zt.q("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    ku0.P(value)
                    // slot holds the argument and payload holds the target whose a is called with
                    // it and this continuation.
                    val argument = slot as yh0
                    val target = payload as g21
                    invoked = true
                    value = target.a(argument, this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }
            12 -> {
                // onComplete is read before the branch so that both the first-run path and the
                // resume path can call it.
                val onComplete = payload as s00
                val suspended = tl.COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        zt.q("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // onComplete.a() runs on every exit that is not a suspension: a failure on
                    // first run, a failure on resume, or normal completion.
                    try {
                        ku0.P(result)
                    } catch (e: Throwable) {
                        onComplete.a()
                        throw e
                    }
                } else {
                    ku0.P(result)
                    try {
                        // slot holds the tracker whose b is awaited.
                        val tracker = slot as g21
                        invoked = true
                        // A suspension returns without calling onComplete, which then runs when
                        // the task resumes.
                        if (tracker.b(this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        onComplete.a()
                        throw e
                    }
                }
                // A normal finish of either the first run or a resume reaches this call, so
                // onComplete.a() runs once for each task that completes.
                onComplete.a()
                return v21.a
            }
            13 -> {
                // Read before [slot] is cleared, so the value still reaches the collector.
                val value = slot
                val suspended = tl.COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        zt.q("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ku0.P(result)
                } else {
                    ku0.P(result)
                    val collector = payload as zw
                    // Cleared before suspending so this task no longer holds the value while
                    // suspended.
                    slot = null
                    invoked = true
                    if (collector.k(value, this) === suspended) {
                        return suspended
                    }
                }
                // Both a finished first run and a resume end with v21.a, and the collector's
                // result is not passed up.
                return v21.a
            }
            else -> {
                // slot must be a String or null here, and m copies it unchanged, so the key set at
                // construction reaches this branch.
                val key = slot as String?
                val suspended = tl.COROUTINE_SUSPENDED
                val value: Any?
                if (invoked) {
                    if (!invoked) {
                        zt.q("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ku0.P(result)
                    // On resume result is the lookup's value and is returned as it is.
                    value = result
                } else {
                    ku0.P(result)
                    // A null key returns null without touching the database.
                    if (key == null) {
                        return null
                    }
                    // payload must be a ContextHolder, and its context supplies both the
                    // application context and the name.
                    val context = (payload as ContextHolder).context
                    // Created lazily and stored in FramesDatabase.instance; the name is the
                    // application's applicationInfo.name, or "Frames" when that is null.
                    var database = FramesDatabase.instance
                    if (database == null) {
                        val applicationContext = context.applicationContext
                        val name = context.applicationInfo.name
                        val databaseName = name ?: "Frames"
                        // ij.p gets the application context, the database class and the chosen
                        // name.
                        val builder = ij.p(applicationContext, FramesDatabase::class.java, databaseName)
                        builder.c()
                        database = builder.b() as FramesDatabase
                        // The database is stored so that the next call finds it and skips the
                        // build.
                        FramesDatabase.instance = database
                    }
                    // A null dao ends the call with null before [invoked] is set.
                    val dao = database.dao() ?: return null
                    // invoked is set only after the dao is found, so both null exits leave the
                    // task unstarted.
                    invoked = true
                    // Passes the key inside an xo of kind 6, with this task as the continuation in
                    // case of suspension.
                    value = g60.Y(dao.database, true, false, xo(key, 6.toByte()), this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                return value
            }
        }
    }
}
