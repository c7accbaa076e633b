/*
 * Builds one transition set whose three children run one after another because ordering is
 * sequential, and the order of addTransition calls fixes the play order.
 */
package unnamed;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

/**
 * Fades out, then changes bounds, then fades in, one after the other.
 */
public final class SequentialFadeTransition extends TransitionSet {
   public SequentialFadeTransition() {
      super();
      this.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
      this.addTransition(new Fade(Fade.OUT));
      this.addTransition(new ChangeBounds());
      this.addTransition(new Fade(Fade.IN));
   }
}
