/*
 * Runs one suspending call on an ItemRegistry and completes with Unit. Variants 0 and 1 both call
 * source.task.execute, and any other variant calls source.update. The invoked flag separates the
 * first entry from the resume after suspension, which only checks the resumed value and finishes.
 */
package unnamed

class InvokeSuspendLambda(
    val source: ItemRegistry,
    continuation: Continuation<Unit>?,
    val variant: Byte
) : SuspendLambda(2, continuation), CoroutineFunction {
    var invoked = false

    /**
     * Any variant other than 0 or 1 is rebuilt as 2, which still takes the update path.
     */
    override fun create(completion: Continuation<*>, value: Any?): Continuation<*> = when (variant) {
        0.toByte() -> InvokeSuspendLambda(source, completion as Continuation<Unit>, 0)
        1.toByte() -> InvokeSuspendLambda(source, completion as Continuation<Unit>, 1)
        else -> InvokeSuspendLambda(source, completion as Continuation<Unit>, 2)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p2 as Continuation<*>, p1) as InvokeSuspendLambda).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        // Resumed after the suspending call has finished
        if (invoked) {
            Base64Tables.check(result)
            return Unit
        }
        Base64Tables.check(result)
        invoked = true
        val outcome = when (variant) {
            0.toByte() -> source.task.execute(this)
            1.toByte() -> source.task.execute(this)
            else -> source.update(this)
        }
        // A non-suspended result is discarded and replaced by Unit.
        return if (outcome === CoroutineSingletons.COROUTINE_SUSPENDED) outcome else Unit
    }
}
