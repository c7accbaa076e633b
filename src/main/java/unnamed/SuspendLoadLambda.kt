/*
 * Runs a suspending block under withContext and handles its outcome, with the same first-entry and
 * resume split in both variants. The invoked flag picks the branch, and the result field keeps
 * what the resume branch needs. Variant 0 takes a CoroutineScope as its invocation value and
 * builds a transaction context from that scope's dispatcher. It then runs the tertiary block in
 * that context and hands the outcome to the continuation passed as secondary. Variant 1 loads a
 * LoadResult on BackgroundDispatcher from a query and the screen's current source, then passes it
 * to showResult.
 */
package unnamed

import java.io.Serializable

class SuspendLoadLambda(
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Serializable?,
    continuation: Continuation<Unit>?,
    val variant: Byte
) : SuspendLambda(2, continuation), CoroutineFunction {
    /**
     * Variant 0 first holds the invoking scope here and then the caller's continuation. Variant 1
     * holds the screen here.
     */
    var result: Any? = null
    var invoked = false

    override fun create(completion: Continuation<*>, value: Any?): Continuation<*> {
        return when (variant) {
            // Only variant 0 keeps the invocation value; variant 1 ignores it.
            0.toByte() -> SuspendLoadLambda(primary, secondary, tertiary, completion as Continuation<Unit>, 0).also { it.result = value }
            else -> SuspendLoadLambda(primary, secondary, tertiary, completion as Continuation<Unit>, 1)
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p2 as Continuation<*>, p1) as SuspendLoadLambda).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        when (variant) {
            0.toByte() -> {
                val continuation: Continuation<Any?>
                var outcome = result
                if (invoked) {
                    // Locals do not survive suspension, so the continuation saved before
                    // withContext is read back here.
                    continuation = this.result as Continuation<Any?>
                    Base64Tables.check(outcome)
                } else {
                    Base64Tables.check(outcome)
                    // Runs the block on the dispatcher of the calling scope, extended with the transaction elements
                    val dispatcher = (this.result as CoroutineScope).coroutineContext.get(InterceptorKey.instance) as TaskDispatcher
                    val database = primary as TransactionDatabase
                    val element = TransactionContextElement(dispatcher)
                    val baseContext = CommonUtils.plusContext(dispatcher as ContextElementBase, element)
                    val threadLocal = database.transactionThreadLocal
                    // The resulting context is the scope's dispatcher, plus a
                    // TransactionContextElement for it, plus a ThreadLocalValueElement bound to
                    // the database's transactionThreadLocal.
                    val transactionContext = baseContext.plus(ThreadLocalValueElement(baseContext, threadLocal))
                    continuation = secondary as Continuation<Any?>
                    val block = tertiary as SuspendBlock
                    // The scope is no longer needed, so the field is reused for the continuation
                    // that the resume branch reads.
                    this.result = continuation
                    invoked = true
                    outcome = CoroutineBuilders.withContext(transactionContext, block, this)
                    if (outcome === CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return outcome
                    }
                }
                // The block's outcome goes to the caller's continuation, while this lambda itself
                // completes with Unit.
                continuation.resumeWith(outcome)
                return Unit
            }
            else -> {
                val screen: ContentScreen
                var outcome = result
                if (invoked) {
                    screen = this.result as ContentScreen
                    Base64Tables.check(outcome)
                } else {
                    Base64Tables.check(outcome)
                    screen = primary as ContentScreen
                    val source = screen.currentSource()
                    // The query is secondary when that is non-null; tertiary is used only when it
                    // is null.
                    val name = secondary as String?
                    val query = name ?: tertiary as String?
                    this.result = screen
                    invoked = true
                    outcome = CoroutineBuilders.withContext(BackgroundDispatcher.instance, SuspendBlock(query, source, null, 14), this)
                    if (outcome === CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return outcome
                    }
                }
                // Runs once withContext returns, whether it finished at once or after a resume.
                screen.showResult(outcome as LoadResult)
                return Unit
            }
        }
    }
}
