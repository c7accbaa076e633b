/*
 * Forwards platform window-insets animation callbacks to an InsetsAnimationListener, giving it one
 * InsetsAnimation wrapper per platform animation. A wrapper lives in stateByAnimation from the
 * first callback that sees its animation until onEnd. onProgress copies each animation's fraction
 * into its wrapper before calling the listener, and onStart turns the listener's bounds back into
 * platform Bounds.
 */
package unnamed;

import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class InsetsAnimationCallback extends WindowInsetsAnimation.Callback {
    public final InsetsAnimationListener listener;
    public final HashMap stateByAnimation = new HashMap();
    public ArrayList animations;
    public List readOnlyAnimations;

    public InsetsAnimationCallback(InsetsAnimationListener listener) {
        // Dispatch mode 0 is DISPATCH_MODE_STOP, so these animation events are not passed on to
        // child views.
        super(0);
        this.listener = listener;
    }

    /**
     * Creates and stores a wrapper on first lookup, so every callback for the same platform
     * animation gets the same object.
     */
    public final InsetsAnimation stateFor(WindowInsetsAnimation animation) {
        InsetsAnimation state = (InsetsAnimation) this.stateByAnimation.get(animation);
        if (state == null) {
            state = new InsetsAnimation(0, null, 0L);
            state.impl = new WindowInsetsAnimationWrapper(animation);
            
            this.stateByAnimation.put(animation, state);
        }
        return state;
    }

    @Override 
    public final void onEnd(WindowInsetsAnimation animation) {
        // The listener gets the wrapper before it is removed from the map.
        this.listener.onEnd(this.stateFor(animation));
        this.stateByAnimation.remove(animation);
    }

    @Override 
    public final void onPrepare(WindowInsetsAnimation animation) {
        this.listener.onPrepare(this.stateFor(animation));
    }

    @Override 
    public final WindowInsets onProgress(WindowInsets insets, List animations) {
        ArrayList animationList;
        
        // One list is made on the first call, then cleared and refilled on each later call; the
        // read-only view given to the listener shows that same list, so its contents change on the
        // next call.
        if (this.animations == null) {
            animationList = new ArrayList(animations.size());
            this.animations = animationList;
            this.readOnlyAnimations = Collections.unmodifiableList(animationList);
        } else {
            animationList = this.animations;
            animationList.clear();
        }
        
        // Walks backwards, so the listener's list is in the reverse of the platform order.
        for (int i = animations.size() - 1; i >= 0; i--) {
            WindowInsetsAnimation animation = (WindowInsetsAnimation) animations.get(i);
            InsetsAnimation state = this.stateFor(animation);
            float fraction = animation.getFraction();
            state.impl.setFraction(fraction);
            this.animations.add(state);
        }
        
        w81 compatInsets = w81.f(insets, null);
        List readOnlyAnims = this.readOnlyAnimations;
        return this.listener.onProgress(compatInsets, readOnlyAnims).e();
    }

    @Override 
    public final WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation animation, WindowInsetsAnimation.Bounds bounds) {
        InsetsAnimation state = this.stateFor(animation);
        AnimationBounds bounds2d = new AnimationBounds(bounds);
        AnimationBounds result = this.listener.onStart(state, bounds2d);
        
        // Throws NullPointerException if the listener returned null bounds.
        result.getClass();
        BoundsApi.verifyApi();
        
        InsetsValue lower = (InsetsValue) result.lower;
        android.graphics.Insets lowerInsets = lower.toPlatformInsets();
        InsetsValue upper = (InsetsValue) result.upper;
        android.graphics.Insets upperInsets = upper.toPlatformInsets();
        
        return BoundsApi.createBounds(lowerInsets, upperInsets);
    }
}
