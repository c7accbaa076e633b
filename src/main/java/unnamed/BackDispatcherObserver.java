package unnamed;

import android.window.OnBackInvokedDispatcher;

public final class BackDispatcherObserver implements StateChangeListener {
    public final BackDispatcher registrar;
    public final HostActivity host;

    public BackDispatcherObserver(BackDispatcher registrar, HostActivity host) {
        this.registrar = registrar;
        this.host = host;
    }

    @Override
    public final void onStateChanged(LifecycleSource source, LifecycleEvent event) {
        // Only ON_CREATE hands the host's back dispatcher to the registrar. getClass() throws if
        // the host returns null.
        if(event == LifecycleEvent.ON_CREATE) {
            OnBackInvokedDispatcher onBackInvokedDispatcher = host.getOnBackInvokedDispatcher();
            onBackInvokedDispatcher.getClass();
            registrar.setInvoker(onBackInvokedDispatcher);
        }
    }
}
