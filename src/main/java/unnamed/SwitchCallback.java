package unnamed;

import android.graphics.Color;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.work.OneTimeWorkRequest;

import dev.ralvirex.frames.data.models.Wallpaper;
import dev.ralvirex.kuper.app.CustomViewerActivity;

import elementskwgt.kustom.pack.R;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One Mapper that serves several unrelated callbacks. caseId picks the branch, and that branch
 * casts ownerObject, extra and the argument to the types it expects. An id paired with the wrong
 * objects fails with ClassCastException inside map. Kind 3 is in the build; the other kinds are in
 * SwitchCallbackOtherKinds.java, out of the build.
 */
public final class SwitchCallback implements Function1<Object, Object> {
    public final byte caseId;
    public final Object ownerObject;
    public final Object extra;

    public SwitchCallback(Object owner, Object extra, byte caseId) {
        this.caseId = caseId;
        this.ownerObject = owner;
        this.extra = extra;
    }

    @Override 
    public final Object invoke(Object argument) {
        switch (this.caseId) {
            case 3: {
                CustomViewerActivity customViewerActivity = (CustomViewerActivity)this.ownerObject;
                Wallpaper wallpaper = (Wallpaper)this.extra;
                int selectedPosition = (Integer)argument;
                
                // Only positions 0, 1 and 2 start an apply, and anything else does nothing. Once
                // applyInProgress is set, further selections are ignored while it stays set.
                if (selectedPosition >= 0 && selectedPosition < 3) {
                    if (!customViewerActivity.applyInProgress) {
                        OneTimeWorkRequest request = CommonUtils.createApplyWorkRequest(selectedPosition, wallpaper.url);
                        if (request == null) {
                            Toast.makeText(customViewerActivity, R.string.unexpected_error_occurred, Toast.LENGTH_SHORT).show();
                        } else {
                            UUID workId = request.getId();
                            // The flag is set before the request is enqueued, so a repeated
                            // selection cannot enqueue a second request.
                            customViewerActivity.applyInProgress = true;
                            
                            Integer primaryColor = customViewerActivity.getColorList().isEmpty() ? null : customViewerActivity.getColorList().get(0);
                            // The status color is the first palette colour if there is one.
                            // Otherwise it is the theme's colorPrimaryContainer, then
                            // colorSurface, then a fixed color.
                            int color = primaryColor != null ? primaryColor.intValue() : 
                                CommonUtils.resolveColorAttr(customViewerActivity, R.attr.colorPrimaryContainer, 
                                    CommonUtils.resolveColorAttr(customViewerActivity, R.attr.colorSurface, Color.parseColor("#4C7680")));
                            
                            customViewerActivity.cancelPendingApply();
                            // pendingApplyId keeps the id of the request whose status is observed
                            // below.
                            customViewerActivity.pendingApplyId = workId;
                            
                            customViewerActivity.getStatusNotifier().show(R.drawable.ic_status_setting, R.string.wallpaper_status_setting_up, color);
                            // The request is enqueued first, then its status is observed by the
                            // same id.
                            customViewerActivity.getWorkManager().enqueue(request);
                            LiveData liveData = customViewerActivity.getWorkManager().getWorkInfoByIdLiveData(workId);
                            liveData.observe(customViewerActivity, new ApplyStatusObserver(liveData, customViewerActivity, color, (byte)0));
                        }
                    }
                }
                return Unit.INSTANCE;
            }

            default:
                return null;
        }
    }
}
