/*
 * Back callback that, on construction, wraps the dispatcher in a TaggedAction, registers itself
 * through a CallbackRegistration and keeps that registration.
 */
package unnamed;

public final class BackPressCallback extends BackCallback {
    public final CallbackRegistration callbackHelper;

    public BackPressCallback(BackDispatcher dispatcher) {
        CallbackRegistration registration = new CallbackRegistration(new TaggedAction(dispatcher, ((byte)6)));
        registration.register(this);
        this.callbackHelper = registration;
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
    }
}
