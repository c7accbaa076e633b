package unnamed

class ChainedFlowCollector(
    val upstream: Any?,
    val transformer: Any?,
    val variant: Byte
) : ThrowingSuspend {
    override fun invoke(value: Any?, continuation: Continuation<Unit>): Any? {
        // Variant 0 passes the same value to both. Only upstream's suspension is reported back.
        return if (variant == 0.toByte()) {
            // The action's own result is not awaited before passing the value on
            (transformer as ValueAction).invoke(value, continuation)
            if ((upstream as ThrowingSuspend).invoke(value, continuation) !== CoroutineSingletons.COROUTINE_SUSPENDED) {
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
