/*
 * Base for the main wallpaper screens: it resolves views, permission helpers and a
 * WallpapersViewModel through lazy holders, and turns navigation, search and favorites off for
 * CustomViewerActivity. In onCreate, when navigation and favorites are both on, it observes the
 * view model's favorites holder so that updates reach onFavoritesUpdated.
 * refreshWallpapers$default starts a LoadWallpapersTask on the view model's scope. onDestroy
 * releases the permission listeners before the view model cleans up. The system UI visibility flag
 * goes into the saved state, and is posted back to the main handler only when
 * isSystemUiRestoreEnabled returns true.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;

import com.google.android.material.snackbar.Snackbar;

import dev.ralvirex.frames.ui.widgets.FramesBottomNavigationView;
import dev.ralvirex.kuper.app.CustomViewerActivity;

import java.util.List;

public abstract class BaseMainActivity extends ThemedActivity {
  /**
   * These four holders differ only in the byte code given to ActivityLazyInit. Elsewhere
   * pendingPermissionLazy is read as a String, and both daos as PermissionRequester.
   */
  public final LazyView favoritesCacheLazy = new LazyView(new ActivityLazyInit(this, (byte)0));
  public final LazyView wallpaperDaoLazy = new LazyView(new ActivityLazyInit(this, (byte)1));
  public final LazyView collectionDaoLazy = new LazyView(new ActivityLazyInit(this, (byte)2));
  public final LazyView pendingPermissionLazy = new LazyView(new ActivityLazyInit(this, (byte)3));

  public final LazyView bottomNavigationLazy = new LazyView(new ActivityViewLookup(this, (byte) 1));

  /**
   * Starts true, is saved under "visible_system_ui", and true is also the default read back when
   * that key is absent.
   */
  public boolean systemUiVisible = true;
  public Snackbar snackbar;

  public BaseMainActivity() {
    super();
    final ActivityViewLookup toolbarLazy = new ActivityViewLookup(this, (byte) 0);
    this.toolbarLazy = new LazyView(toolbarLazy);
    ActivityViewModelSource viewModel = new ActivityViewModelSource(this, (byte)0);
    // toolbarLazy and viewModelLazy are final and get their only values here. The view model is
    // built from the WallpapersViewModel class and three ActivityViewModelSource helpers.
    this.viewModelLazy = new ViewModelProviderLazy(ClassRefs.of(WallpapersViewModel.class), new ActivityViewModelSource(this, (byte)1), viewModel, new ActivityViewModelSource(this,(byte) 2));
  }

  // Bit 0 of the mask drops the JSON URL, bit 1 forces noCache to true.
  public static void refreshWallpapers$default(
          BaseMainActivity activity,
          boolean noCache,
          int mask) {
    // Despite its name, this flag decides whether the JSON URL is passed. Mask 0 passes the
    // json_url resource and keeps noCache. Mask 1 passes an empty string. Mask 3 passes an empty
    // string and forces noCache to true.
    boolean ignoreCache = true;

    if ((mask & 0x1) != 0) {
      ignoreCache = false;
    }

    if ((mask & 0x2) != 0) {
      noCache = true;
    }

    WallpapersViewModel viewModel = activity.getViewModel();
    String str = ignoreCache ? IntentUtils.getString(activity, elementskwgt.kustom.pack.R.string.json_url) : "";
    boolean cacheEnabled = activity.isCacheEnabled();
    // Favorites are requested only when navigation and favorites are both on, so a
    // CustomViewerActivity loads none.
    boolean favoritesEnabled = activity.isNavigationEnabled() && activity.isFavoritesEnabled();

    viewModel.getClass();
    // Starts the load on the view model's scope rather than running it here.
    CommonExtensions.launch(ViewModelScopes.scopeOf(viewModel), null, null, new LoadWallpapersTask(viewModel, cacheEnabled, favoritesEnabled, true, str, noCache, null), 3);
  }

  public static void scheduleSystemUiRestore$default(
          BaseMainActivity baseMainActivity, boolean visible) {
    // The base class returns false, so nothing is posted unless a subclass overrides
    // isSystemUiRestoreEnabled.
    if (!baseMainActivity.isSystemUiRestoreEnabled()) {
      return;
    }

    // Posted to MainHandler, so SystemUiRestore runs on a later turn of the main loop rather than
    // inline.
    new MainHandler().post(new SystemUiRestore(baseMainActivity, visible));
  }

  public final LazyView toolbarLazy;

  public final FramesBottomNavigationView getBottomNavigation() {
    LazyView lazyView = bottomNavigationLazy;

    return (FramesBottomNavigationView) lazyView.getValue();
  }

  public final int bottomNavigationId = elementskwgt.kustom.pack.R.id.bottom_navigation;

  public String getPermissionRationale(PermissionState perm) {
    // Picks the general or the notifications text; both are formatted with the app's name.
    int messageRes = perm.isGeneralPermission
            ? elementskwgt.kustom.pack.R.string.permission_request
            : elementskwgt.kustom.pack.R.string.notifications_permission_request;
    String title = IntentUtils.getAppName(this);
    String permissionRationale = IntentUtils.getString(this, messageRes, title);
    return permissionRationale;
  }

  public final void requestPostNotifications() {
    // Goes on only for a non-null, non-empty pending value on API 33 or higher, where notification
    // permission is requested at runtime.
    String str = (String)this.pendingPermissionLazy.getValue();
    if (str != null) {
      if (str.length() != 0) {
        if (Build.VERSION.SDK_INT < 33)
          return;
        PermissionRequester collectionDao = ((PermissionRequester)this.collectionDaoLazy.getValue());
        if (collectionDao != null) {
          PermissionFragment requester = collectionDao.fragment;
          String[] notifArr = collectionDao.permissions;

          requester.getClass();
          notifArr.getClass();

          // An attached fragment requests at once; otherwise the request is stored on the fragment
          // as a PendingPermissionRequest instead of being sent.
          if (requester.isAttached()) {
            requester.requestPermissions(notifArr);
            return;
          }

          requester.pendingRequest = new PendingPermissionRequest(requester, notifArr);
        }
      }
    }
  }

  /**
   * Empty hook; onCreate routes favorites updates here, so subclasses can override it to react.
   */
  public void onFavoritesUpdated(List favorites){}

  public void onJsonUrlChanged(final String url) {
    // The base version only rejects a null url, which throws NullPointerException.
    url.getClass();
  }

  // Runs the superclass teardown, then releases the permission requesters.
  public final void clearCaches() {
    // Because super.onDestroy runs here, onDestroy does not call super again; calling this method
    // elsewhere would also run the framework teardown.
    super.onDestroy();

    try {
      ((PermissionRequester) this.wallpaperDaoLazy.getValue()).listeners.clear();

      PermissionRequester collectionDao = (PermissionRequester) this.collectionDaoLazy.getValue();

      if (collectionDao != null) {
        collectionDao.listeners.clear();
      }
    } catch (Exception exception) {
    }
  }

  public final ViewModelProviderLazy viewModelLazy;

  public WallpapersViewModel getViewModel() {
    return (WallpapersViewModel)this.viewModelLazy.getValue();
  }

  // boolean features
  public boolean isCacheEnabled() {
    return true;
  }

  /**
   * Navigation, search and favorites are each off only for CustomViewerActivity and its
   * subclasses.
   */
  public boolean isNavigationEnabled() {
    return !(this instanceof CustomViewerActivity);
  }

  public boolean isSearchEnabled() {
    return !(this instanceof CustomViewerActivity);
  }

  public boolean isFavoritesEnabled() {
    return !(this instanceof CustomViewerActivity);
  }

  public boolean isSystemUiRestoreEnabled() {
    return false;
  }

  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);

    // Without both navigation and favorites, no favorites observer is registered.
    if (!isNavigationEnabled() || !isFavoritesEnabled()) {
      return;
    }

    WallpapersViewModel viewModel = this.getViewModel();
    ActionHandler action;
    // ActionHandler names onFavoritesUpdated(List) by name and signature. It is wrapped in
    // FunctionAdapter and then ObserverAdapter, and observed with this activity as owner.
    action = new ActionHandler(1, this, BaseMainActivity.class, "onFavoritesUpdated", "onFavoritesUpdated(Ljava/util/List;)V", 0, (byte)0);


    LazyValueHolder livedata = (StateFlowHolder) viewModel.favoritesLazy.getValue();
    FunctionAdapter favoritesCallback = new FunctionAdapter(action, (byte)1);
    ObserverAdapter lifecycleObserver = new ObserverAdapter(favoritesCallback, (byte)4);
    livedata.observe(this, lifecycleObserver);
  }

  @Override
  public void onDestroy() {
    // clearCaches already calls super.onDestroy; view model cleanup runs after it.
    clearCaches();

    getViewModel().cleanup(this);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    savedInstanceState.getClass();
    super.onRestoreInstanceState(savedInstanceState);
    // The superclass restore always runs; the flag is read only when restore is enabled.
    if (!(isSystemUiRestoreEnabled())) {
      return;
    }
    boolean visibleUi = savedInstanceState.getBoolean("visible_system_ui", true);
    scheduleSystemUiRestore$default(this, visibleUi);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.getClass();
    super.onSaveInstanceState(outState);
    // Saved every time, even when restore is disabled.
    outState.putBoolean("visible_system_ui", systemUiVisible);
  }
}
