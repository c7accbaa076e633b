/*
 * Routes one Mapper callback to one of several unrelated actions, chosen by the kind byte fixed at
 * construction. map switches on kind, casts the inherited receiver and the incoming value to the
 * types that branch expects, and acts on them. The branches hand loaded lists to screens, launch
 * an app intent with install or info dialogs as fallbacks, show a toast for a load error, notify
 * registry observers of changed keys, or forward a throwable. Any kind above 7 opens a store page.
 * Every branch returns UnitResult.INSTANCE except the unreachable error path.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import dev.ralvirex.frames.ui.activities.FramesActivity;

import elementskwgt.kustom.pack.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class ActionHandler extends BaseAction implements Mapper {

    /**
     * Picks the branch of map, and so which receiver and input types are expected; 0 to 7 have
     * their own cases and any other value takes the store-link path after the switch.
     */
    public final byte kind;

    /**
     * The first six arguments go unchanged to BaseAction, which supplies the receiver field that
     * every branch casts.
     */
    public ActionHandler(int arity, Object receiver, Class owner, String name, String signature, int flags, byte kind) {

        super(arity, receiver, owner, name, signature, flags);

        this.kind = kind;

    }

    @Override
    public final Object map(Object obj) {

        switch (kind) {
            case 0: {
                List it = (List) obj;
                // Calling getClass on a null input throws NullPointerException, so a null value
                // fails here before the receiver is used; the other branches do the same.
                it.getClass();
                BaseMainActivity activity = (BaseMainActivity) this.receiver;
                activity.onWallpapersLoaded(it);
                return UnitResult.INSTANCE;
            }
            case 1: {

                AppLaunchRequest it = (AppLaunchRequest) obj;
                it.getClass();
                AppFragment fragment = (AppFragment) this.receiver;

                Context context = fragment.getContext();
                if (context != null) {
                    // A null intent skips the launch attempt and goes to the else branch, where
                    // only the KOMPONENT type gets a dialog.
                    Intent intent = it.buildIntent(context);

                    if (intent != null) {

                        try {
                            fragment.startActivity(intent);

                        } catch (Exception unused) {
                            // A failed launch for a known type offers to install the matching
                            // package: ordinals 1, 2 and 3 map to three package ids, any other
                            // ordinal leaves the id at its initial value, and the dialog is shown
                            // only if ByteStringUtils.isNotBlank accepts the id.
                            KustomAppType it2 = it.type;
                            if (it2 != KustomAppType.UNKNOWN) {

                                String installAppId = "";

                                int ordinal = it2.ordinal();
                                if (ordinal != 1) {
                                    if (ordinal != 2) {
                                        if (ordinal == 3) {

                                            installAppId = "org.kustom.lockscreen";

                                        }
                                    } else {

                                        installAppId = "org.kustom.widget";

                                    }
                                } else {

                                    installAppId = "org.kustom.wallpaper";

                                }

                                boolean canInstall = true;

                                if (!ByteStringUtils.isNotBlank(installAppId)) {
                                    canInstall = false;
                                }

                                if (canInstall) {
                                    HostActivity activity = fragment.getActivity();
                                    if (activity != null) {

                                        // The listener is given the fragment, request, context and
                                        // package id, so the dialog's button can act without
                                        // looking them up again.
                                        ViewSupport.createInstallDialog(activity, new LaunchFallbackListener(fragment, it, context, installAppId)).show();

                                    }
                                }
                            }

                        }

                    } else {

                        // With no intent, only a KOMPONENT request gets an explanatory dialog
                        // whose OK button uses DismissClickListener; other types do nothing.
                        KustomAppType tempeType = KustomAppType.KOMPONENT;
                        KustomAppType sType = it.type;

                        if (sType == tempeType) {
                            HostActivity activity2 = fragment.getActivity();

                            if (activity2 != null) {

                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity2);
                                builder.q(R.string.komponents);
                                builder.l(R.string.open_komponents);
                                builder.n(android.R.string.ok, new DismissClickListener());
                                builder.b().show();

                            }
                        }
                    }
                }
                return UnitResult.INSTANCE;
            }
            case 2: {
                AppLaunchRequest it = (AppLaunchRequest) obj;
                it.getClass();
                // Same flow as kind 1, but the install dialog is built here, with the app's name
                // in the message, instead of coming from ViewSupport.
                ComponentHost host = (KustomFragment) this.receiver;
                Context context = host.getContext();
                if (context != null) {
                    Intent intent = it.buildIntent(context);
                    KustomAppType type = it.type;
                    if (intent != null) {
                        try {
                            host.startActivity(intent);
                            return UnitResult.INSTANCE;
                        } catch (Exception unused) {
                            String packageName = null;
                            int i = type.ordinal();

                            if (i != 1) {
                                if (i != 2) {
                                    if (i == 3) {
                                        packageName = "org.kustom.lockscreen";
                                    }
                                } else {
                                    packageName = "org.kustom.widget";
                                }
                            } else {
                                packageName = "org.kustom.wallpaper";
                            }
                            // A null packageName, when the ordinal is not 1, 2 or 3, leaves the
                            // catch without returning and falls through to the KOMPONENT check
                            // below.
                            if (packageName != null) {
                                Context dialogContext = host.getContext();
                                // The context is read again because the fragment may be detached
                                // by now; without one no dialog can be built, so it returns.
                                if (dialogContext == null) {
                                    return UnitResult.INSTANCE;
                                }

                                String appName = "";

                                int ordinal = type.ordinal();
                                if (ordinal != 1) {
                                    if (ordinal != 2) {
                                        if (ordinal == 3) {
                                            appName = "KLCK";
                                        }
                                    } else {
                                        appName = "KWGT";
                                    }
                                } else {
                                    appName = "KLWP";
                                }


                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(dialogContext);
                                // The builder's parameter object is written directly so the
                                // message can be a formatted string and the negative button can be
                                // set without a listener.
                                DialogParams params = (DialogParams) builder.c;

                                String requiredApp = appName;
                                int titleRes = R.string.required_apps;
                                builder.q(titleRes);

                                Object[] formatArgs = {requiredApp};

                                params.message = host.getResources().getString(R.string.x_app_required, formatArgs);

                                builder.n(R.string.install, new InstallClickListener(host, packageName, (byte) 1));
                                // Cancel is set with a null listener, so pressing it triggers no
                                // action of its own.
                                params.negativeButtonText = params.context.getText(android.R.string.cancel);
                                params.negativeButtonListener = null;

                                builder.b().show();

                                return UnitResult.INSTANCE;
                            }
                        }
                    }

                    // Reached when the intent is null, or when the launch failed and the ordinal
                    // had no package id, e.g. ordinal 0.
                    if (type == KustomAppType.KOMPONENT) {
                        Context dialogContext2 = host.getContext();
                        if (dialogContext2 != null) {
                            MaterialAlertDialogBuilder builder2 = new MaterialAlertDialogBuilder(dialogContext2);
                            builder2.q(R.string.komponents);
                            builder2.l(R.string.open_komponents);

                            builder2.n(android.R.string.ok, null);
                            builder2.b().show();
                        }
                    }

                }
                return UnitResult.INSTANCE;
            }
            case 3: {
                List it2 = (List) obj;
                it2.getClass();
                FramesActivity app = (FramesActivity) this.receiver;
                app.getClass();
                // The list fragment receives a new ArrayList copy, while the collection fragment
                // in kind 4 gets the same list instance.
                FramesListFragment listFragment = app.b0();
                if (listFragment != null) {
                    ItemUtils.submitItems(listFragment, new ArrayList(it2));
                }

                return UnitResult.INSTANCE;
            }

            case 4: {
                List it2 = (List) obj;
                it2.getClass();
                FramesActivity app2 = (FramesActivity) this.receiver;
                app2.getClass();
                FramesCollectionFragment collectionFragment = app2.W();

                if (collectionFragment != null) {
                    ItemUtils.submitItems(collectionFragment, it2);
                }

                return UnitResult.INSTANCE;
            }

            case 5: {
                ErrorKind it3 = (ErrorKind) obj;
                it3.getClass();

                FramesActivity activity = (FramesActivity) this.receiver;

                int unused = FramesActivity.o0;

                activity.getClass();
                Integer intOrNull = null;
                int ordinal = it3.ordinal();

                // Ordinal 0 leaves the message null, so no toast is shown; 1, 2 and 3 pick the
                // format, network and general error strings, and anything higher hits
                // Preconditions.unreachable.
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                Preconditions.unreachable();
                                return null;
                            }
                            intOrNull = R.string.unexpected_error_occurred;
                        } else {
                            intOrNull = R.string.data_error_network;
                        }
                    } else {
                        intOrNull = R.string.data_error_format;
                    }
                }

                if (intOrNull != null) {
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(activity, intOrNull.intValue(), 1).show();
                }

                return UnitResult.INSTANCE;
            }

            case 6: {
                Iterable snapshot;
                Set groupIds = (Set) obj;
                groupIds.getClass();
                ItemRegistry registry = (ItemRegistry) this.receiver;
                ReentrantLock lock = registry.lock;

                // Only gathering the bindings happens under the registry lock; the loop and every
                // observer call below run after unlock.
                lock.lock();

                try {
                    snapshot = ListUtils.toList(registry.bindings.values());
                } finally {

                    lock.unlock();
                }

                // For each binding, the keys whose ids appear in groupIds are selected; ids and
                // keys are parallel arrays.
                for (ItemBinding item : (Iterable<ItemBinding>) snapshot) {
                    item.getClass();
                    int[] ids = item.ids;
                    int length = ids.length;

                    Set select = EmptySets.EMPTY;
                    // Zero ids keep the empty set, one id reuses the binding's prebuilt
                    // singleKeySet, and more ids build a new set.
                    if (length != 0) {
                        if (length != 1) {
                            ArrayBuilder matched = new ArrayBuilder();
                            int index = 0;
                            for (int id : ids) {
                                int nextIndex = index + 1;
                                if (groupIds.contains(id)) {
                                    // Example: ids [4, 7, 9], keys [a, b, c] and groupIds {7, 9}
                                    // select {b, c}.
                                    matched.add(item.keys[index]);
                                }
                                index = nextIndex;
                            }
                            select = CollectionUtils.toSet(matched);
                        } else if (groupIds.contains(ids[0])) {
                            select = item.singleKeySet;
                        }
                    }

                    // An observer is called only when at least one of its keys matched.
                    if (!select.isEmpty()) {
                        item.observer.onChanged(select);
                    }
                }
                return UnitResult.INSTANCE;

            }
            case 7: {

                // A null throwable is passed on unchanged, since this branch has no getClass
                // check.
                Throwable error = (Throwable) obj;

                ((ErrorListener) this.receiver).onError(error);

                return UnitResult.INSTANCE;
            }
        }

        // Every kind not matched above, 8 to 127 or any negative value, treats the input as a
        // store-link request.
        StoreLinkRequest it5 = (StoreLinkRequest) obj;
        it5.getClass();

        ComponentHost host = (ContextHost) this.receiver;
        host.getClass();

        String packageName = it5.packageName;

        // The store page opens only for a package name that ByteStringUtils.isNotBlank accepts and
        // while the host still has a context.
        if (ByteStringUtils.isNotBlank(packageName)) {
            Context context = host.getContext();
            if (context != null) {
                IntentUtils.openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
            }
        }

        return UnitResult.INSTANCE;

    }
}
