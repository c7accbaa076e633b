/*
 * Lifecycle observer that, once the host activity reaches ON_CREATE, passes the activity's
 * platform OnBackInvokedDispatcher to the OnBackPressedDispatcher it was built with; every other
 * lifecycle event is ignored.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class BackDispatcherObserver implements LifecycleEventObserver {
    public final OnBackPressedDispatcher registrar;
    public final ComponentActivity host;

    public BackDispatcherObserver(OnBackPressedDispatcher registrar, ComponentActivity host) {
        this.registrar = registrar;
        this.host = host;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if(event == Lifecycle.Event.ON_CREATE) {
            OnBackInvokedDispatcher onBackInvokedDispatcher = host.getOnBackInvokedDispatcher();
            // getClass() throws NullPointerException on a null dispatcher, so a null never reaches
            // setOnBackInvokedDispatcher.
            onBackInvokedDispatcher.getClass();
            registrar.setOnBackInvokedDispatcher(onBackInvokedDispatcher);
        }
    }
}
