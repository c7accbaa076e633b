/*
 * Listener that forwards each onTransition call, with its values and event type unchanged, to the
 * wrapped TransitionHost.
 */
package unnamed;

public final class TransitionListenerAdapter implements
                                             TransitionListener {

    public final TransitionHost delegate;

    public TransitionListenerAdapter(final TransitionHost delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onTransition(TransitionValues values,
                                   int eventType) {
        this.delegate.onTransition(values, eventType);
    }
}
