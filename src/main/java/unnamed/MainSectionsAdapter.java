package unnamed;

/**
 * Adds fade mode 2, then a bounds transition, then fade mode 1, in that order, with ordering set
 * to 1.
 */
public final class MainSectionsAdapter extends CompositeTransition {
   public MainSectionsAdapter() {
      super();
      short ordering = 1;
      this.setOrdering(ordering);
      int mode = 2;
      FadeTransition fade = new FadeTransition(mode);
      this.addTransition(fade);
      this.addTransition(new BoundsTransition());
      mode = 1;
      fade = new FadeTransition(mode);
      this.addTransition(fade);
   }
}
