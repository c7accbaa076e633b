/*
 * Ties an image request to a view target and an optional lifecycle. start registers this delegate
 * and the target as lifecycle observers, and installs the delegate as the view's current one after
 * disposing any earlier delegate. dispose cancels the deferred work and unregisters both
 * observers. awaitAttachment installs the delegate the same way, then cancels the request if the
 * view is not attached to a window. onDestroy clears the view's request manager.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ViewTargetRequestDelegate implements RequestDelegate, LifecycleObserver{
      public final CoroutineScope scope;
   public final Payload callback;
   public final ViewTarget target;
   public final Lifecycle job;
   public final Deferred deferred;

   public ViewTargetRequestDelegate(CoroutineScope scope, Payload callback, ViewTarget target, Lifecycle job, Deferred deferred) {
        this.scope = scope;
        this.callback = callback;
        this.target = target;
        this.job = job;
        this.deferred = deferred;
   }

    @Override
    public final Object awaitResult(ImageResult imageResult) {
        Lifecycle job = this.job;
        // Without a lifecycle, Unit is returned at once and nothing is awaited.
        if (job != null) {
            return PackageUtils.awaitJob(job, imageResult);
        }

        return Unit.INSTANCE;
    }

    @Override
    public final void awaitAttachment() {
        ViewTarget target = this.target;
        boolean attachedToWindow = target.getView().isAttachedToWindow();
        if (!attachedToWindow) {
            ViewRequestManager requestManager = PrefsUtil.getRequestManager(target.getView());
            ViewTargetRequestDelegate prevDelegate = requestManager.delegate;
            // Each view keeps one delegate, so the previous one is disposed before this one
            // replaces it.
            if (prevDelegate != null) {
                prevDelegate.dispose();
            }
            requestManager.delegate = this;

            // Throwing CancellationException ends the request as cancelled rather than failed,
            // while the delegate stays installed for the view.
            throw new CancellationException("'ViewTarget.view' must be attached to a window.");
        }
    }

    public final void dispose() {
        ViewTarget target = this.target;
        Deferred deferred = this.deferred;
        deferred.cancel(null);
        Lifecycle job = this.job;
        // The target is unregistered only when both it and the lifecycle exist; this delegate is
        // unregistered whenever a lifecycle exists.
        boolean notNull = target != null && job != null;
        if (notNull) {
            job.removeObserver((Target) target);
        }
        if (job != null) {
            job.removeObserver(this);
        }
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        ViewTarget target = this.target;
        PrefsUtil.getRequestManager(target.getView()).clear();
    }

    @Override
    public final void start() {
        Lifecycle job = this.job;
        if (job != null) {
            job.addObserver(this);
        }
        ViewTarget target = this.target;

        boolean notNull = target != null && job != null;
        if (notNull) {
            Target target1 = (Target) target;
            job.removeObserver(target1);
            job.addObserver(target1);
        }
        target = this.target;
        ViewRequestManager requestManager = PrefsUtil.getRequestManager(target.getView());
        ViewTargetRequestDelegate prevDelegate = requestManager.delegate;
        if (prevDelegate != null) {
            prevDelegate.dispose();
        }
        requestManager.delegate = this;
    }
}
