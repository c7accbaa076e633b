package unnamed

import kotlin.coroutines.Continuation

class ChainedFlowCollector(
    val upstream: Any?,
    val transformer: Any?,
    val variant: Byte
) : ThrowingSuspend {
    override fun invoke(value: Any?, continuation: Continuation<Unit>): Any? {
        // Variant 0 passes the same value to both, to upstream once the action has finished.
        return if (variant == 0.toByte()) {
            // The action gets its own continuation: if the action suspends, the value is passed on
            // when it resumes, and the caller is resumed unless upstream suspends and does so itself.
            val passOn = Continuation<Unit>(continuation.context) { result ->
                val sent = runCatching { result.getOrThrow(); (upstream as ThrowingSuspend).invoke(value, continuation) }
                if (sent.getOrNull() !== CoroutineSingletons.COROUTINE_SUSPENDED) continuation.resumeWith(sent.map { })
            }
            if ((transformer as ValueAction).invoke(value, passOn) === CoroutineSingletons.COROUTINE_SUSPENDED) {
                CoroutineSingletons.COROUTINE_SUSPENDED
            } else if ((upstream as ThrowingSuspend).invoke(value, continuation) !== CoroutineSingletons.COROUTINE_SUSPENDED) {
                Unit
            } else {
                CoroutineSingletons.COROUTINE_SUSPENDED
            }
        } else {
            (upstream as UpdateReceiver).receive(transformer as UpdateSource, value as UpdateValue)
            Unit
        }
    }
}
