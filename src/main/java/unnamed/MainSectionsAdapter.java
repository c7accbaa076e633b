package unnamed;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

/**
 * Adds fade mode 2, then a bounds transition, then fade mode 1, in that order, with ordering set
 * to 1.
 */
public final class MainSectionsAdapter extends TransitionSet {
   public MainSectionsAdapter() {
      super();
      this.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
      int mode = Fade.OUT;
      Fade fade = new Fade(mode);
      this.addTransition(fade);
      this.addTransition(new ChangeBounds());
      mode = Fade.IN;
      fade = new Fade(mode);
      this.addTransition(fade);
   }
}
