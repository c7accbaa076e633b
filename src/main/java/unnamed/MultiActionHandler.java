/*
 * Handles the wallpaper viewer's toolbar menu. Download queues a one-time WorkManager job and
 * tracks it on the activity. Apply opens a sheet that hands the chosen option back to the
 * activity, and details opens an info sheet with the wallpaper and its palette. The download path
 * writes downloadInProgress, pendingDownloadId and pendingColor on the activity, shows a saving
 * status, and observes the job through live data tied to the activity's lifecycle.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;

import dev.ralvirex.frames.data.models.Wallpaper;
import dev.ralvirex.kuper.app.CustomViewerActivity;
import dev.ralvirex.kuper.app.ScopedWallpaperSaveWorker;
import dev.ralvirex.kuper.app.SetWallpaperBottomSheet;
import dev.ralvirex.kuper.app.WallpaperInfoBottomSheet;

import elementskwgt.kustom.pack.R;

import java.util.LinkedHashMap;
import java.util.UUID;

import kotlin.Unit;

/**
 * One class serves several callback interfaces. Each method casts target and data to the types it
 * needs, so an instance built for one interface throws ClassCastException if it is used through
 * another. Where a method switches on kind, kind picks the branch. The viewer's menu is the one
 * interface in the build; the others are in MultiActionHandlerOtherKinds.java, out of the build.
 */
public final class MultiActionHandler implements Toolbar.OnMenuItemClickListener {
   public final byte kind;
   public final Object target;
   public final Object data;

   public MultiActionHandler(Object target, Object data, byte kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    /**
     * Expects target to be a CustomViewerActivity and data a Wallpaper. A null wallpaper makes
     * every item a no-op. The method always returns false, so the click is never reported as
     * consumed.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Wallpaper wallpaper = (Wallpaper) data;
        // getClass throws NullPointerException for a null item before anything else runs; the same
        // call on url below does the same for a null url.
        item.getClass();
        int itemId = item.getItemId();
        CustomViewerActivity activity = (CustomViewerActivity) target;
        if (wallpaper != null) {
            if (itemId == R.id.download) {
                // While a download is in progress, this item does nothing.
                if (!activity.downloadInProgress && !activity.downloadInProgress) {
                    String url = wallpaper.url;
                    url.getClass();
                    WorkRequest workHandle = null;
                    // An empty url leaves workHandle null, which leads to the error toast.
                    if (!url.isEmpty()) {
                        boolean isLocal = url.startsWith("file://");
                        NetworkType networkType = isLocal ? NetworkType.NOT_REQUIRED : NetworkType.CONNECTED;
                        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(networkType).build();
                        LinkedHashMap inputValues = new LinkedHashMap();
                        inputValues.put("download_url", url);
                        inputValues.put("download_is_local", isLocal);
                        Data inputData = new Data.Builder().putAll(inputValues).build();
                        Object result;
                        // Any exception while building the request gives null. The user gets the
                        // generic error toast instead of a crash.
                        try {
                            result = new OneTimeWorkRequest.Builder(ScopedWallpaperSaveWorker.class)
                                    .setConstraints(constraints)
                                    .setInputData(inputData)
                                    .build();
                        } catch (Throwable t) {
                            result = null;
                        }
                        workHandle = (WorkRequest) result;
                    }
                    if (workHandle == null) {
                        Toast.makeText(activity, R.string.unexpected_error_occurred, Toast.LENGTH_SHORT).show();
                    } else {
                        UUID id = workHandle.getId();
                        // The tint is the first palette color. With an empty palette, it is a
                        // color resolved from colorPrimaryContainer, with colorSurface and then
                        // 0xFF4C7680 passed as fallbacks.
                        Integer firstPaletteColor = activity.getColorList().isEmpty() ? null : activity.getColorList().get(0);
                        int themeColor = firstPaletteColor != null
                                ? firstPaletteColor
                                : CommonUtils.resolveColorAttr(activity, R.attr.colorPrimaryContainer, CommonUtils.resolveColorAttr(activity, R.attr.colorSurface, 0xFF4C7680));
                        // An earlier job is cancelled and its state reset before the new one is
                        // recorded, so only one download id is tracked at a time. A failed cancel
                        // is ignored.
                        UUID pendingDownloadId = activity.pendingDownloadId;
                        if (pendingDownloadId != null) {
                            try {
                                activity.getWorkManager().cancelWorkById(pendingDownloadId);
                            } catch (Exception ignored) {}
                            activity.downloadInProgress = false;
                            activity.pendingDownloadId = null;
                        }
                        // Setting this flag makes later download clicks no-ops until something
                        // clears it.
                        activity.downloadInProgress = true;
                        activity.pendingDownloadId = id;
                        activity.pendingColor = themeColor;
                        activity.getStatusNotifier().show(R.drawable.ic_download, R.string.wallpaper_status_saving, themeColor);
                        activity.getWorkManager().enqueue(workHandle);
                        // The observer is bound to the activity as lifecycle owner, so LiveData
                        // drops it when the activity is destroyed.
                        LiveData statusLiveData = activity.getWorkManager().getWorkInfoByIdLiveData(id);
                        statusLiveData.observe(activity, new ProgressObserver(statusLiveData, activity, themeColor, (byte) 1));
                    }
                }
            } else if (itemId == R.id.apply) {
                // The wallpaper is stored on the activity first, because the sheet callback passes
                // only the chosen option to applyPendingWallpaper.
                activity.pendingItem = wallpaper;
                SetWallpaperBottomSheet sheet = new SetWallpaperBottomSheet();
                sheet.setOnOptionSelected(option -> {
                    activity.applyPendingWallpaper(option);
                    return Unit.INSTANCE;
                });
                sheet.show(activity.getSupportFragmentManager(), "set_wallpaper_bottom_sheet");
            } else if (itemId == R.id.details) {
                WallpaperInfoBottomSheet sheet = new WallpaperInfoBottomSheet();
                sheet.setWallpaper(wallpaper);
                sheet.setPaletteColors(activity.getColorList());
                sheet.show(activity.getSupportFragmentManager(), "wallpaper_info_bottom_sheet");
            }
        }
        return false;
    }
}
