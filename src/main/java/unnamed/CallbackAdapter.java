/*
 * Routes a ResultData delivered through ResultCallback to one of three hosts, chosen by the kind
 * byte given at construction. Kind 0 treats the target as an ApplyingActivity: it either shows an
 * applied notice and finishes, or reports cancellation. Kind 1 and every other kind treat the
 * target as a fragment and, on result code 1, refresh its host RefreshableActivity. The target
 * must be of the type its kind expects, because each branch casts it without checking.
 */
package unnamed;

import elementskwgt.kustom.pack.R;

public final class CallbackAdapter implements ResultCallback {
    public final byte kind;
    public final Object target;

    public CallbackAdapter(Object host, byte type) {
        this.kind = type;
        this.target = host;
    }

    @Override
    public final void onResult(Object events) {
        RefreshableActivity refreshable = null;
        switch (this.kind) {
            case 0: {
                ApplyingActivity activity = (ApplyingActivity) this.target;
                ResultData result = (ResultData) events;
                // Any nonzero result code counts as applied; only 0 takes the cancel path.
                if (result.resultCode != 0) {
                    // Showing the notice is best-effort: a failure here is swallowed so that
                    // finishApplying still runs.
                    try {
                        activity.notice = NoticeHelper.show(activity, R.string.applying_applied, 0, activity.noticeAnchor, 10);
                    } catch (Exception ignored) {
                    }
                    activity.finishApplying();
                } else {
                    activity.onApplyCancelled();
                }
                return;
            }
            case 1: {
                BaseFragment fragment = (ResultHandlingFragment) this.target;
                ResultData result = (ResultData) events;
                // Other codes, including 0, leave the host untouched.
                if (result.resultCode == 1) {
                    BaseActivity hostActivity = fragment.getHostActivity();
                    if (hostActivity instanceof RefreshableActivity) {
                        refreshable = (RefreshableActivity) hostActivity;
                    }
                    if (refreshable != null) {
                        RefreshableActivity.refresh(refreshable, false, 2);
                    }
                }
                return;
            }
            default: {
                BaseFragment fragment = (DetailResultFragment) this.target;
                ResultData result = (ResultData) events;
                if (result.resultCode == 1) {
                    BaseActivity hostActivity = fragment.getHostActivity();
                    ReturningActivity returning;
                    // Marks the ReturningActivity before the refresh below. The host is read again
                    // for each check, so either step is skipped on its own when the host is not of
                    // that type.
                    if (hostActivity instanceof ReturningActivity) {
                        returning = (ReturningActivity) hostActivity;
                    } else {
                        returning = null;
                    }
                    if (returning != null) {
                        returning.needsRefresh = true;
                    }
                    BaseActivity currentActivity = fragment.getHostActivity();
                    if (currentActivity instanceof RefreshableActivity) {
                        refreshable = (RefreshableActivity) currentActivity;
                    }
                    if (refreshable != null) {
                        RefreshableActivity.refresh(refreshable, false, 2);
                    }
                }
                return;
            }
        }
    }
}
