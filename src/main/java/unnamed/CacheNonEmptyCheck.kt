/*
 * Runs a SuspendBlock built from context, name and flag on BackgroundDispatcher, and completes
 * with whether the String array it returns is non-empty.
 */
package unnamed

import android.content.Context

class CacheNonEmptyCheck(
    val context: Context,
    val name: String,
    val flag: Boolean,
    continuation: Continuation<Unit>?
) : SuspendLambda(2, continuation), CoroutineFunction {
    var invoked = false

    /**
     * Each invoke builds a fresh instance, so invoked starts false on every call.
     */
    override fun create(completion: Continuation<*>, value: Any?): Continuation<*> =
        CacheNonEmptyCheck(context, name, flag, completion as Continuation<Unit>)

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p2 as Continuation<*>, p1) as CacheNonEmptyCheck).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        var outcome = result
        if (invoked) {
            Base64Tables.check(outcome)
        } else {
            Base64Tables.check(outcome)
            // Set before withContext, so that a resume after suspension takes the first branch and
            // uses the resumed value as the array.
            invoked = true
            outcome = CoroutineBuilders.withContext(BackgroundDispatcher.instance, SuspendBlock(context, name, flag, null), this)
            if (outcome === CoroutineSingletons.COROUTINE_SUSPENDED) {
                return outcome
            }
        }
        return (outcome as Array<String>).isNotEmpty()
    }
}
