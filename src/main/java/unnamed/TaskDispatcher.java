package unnamed;

import dev.ralvirex.kuper.app.CustomWallpapersFragment;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * One FragmentFactory that runs many unrelated deferred actions, chosen by kind. Each kind casts
 * target to its own type, so a mismatched pair fails with ClassCastException when invoked.
 * Kind 12 builds CustomCollectionActivity's wallpapers list; the other kinds are in
 * TaskDispatcherOtherKinds.java, out of the build.
 */
public final class TaskDispatcher implements Function0<Object> {
   public final byte kind;
   public final Object target;

   public TaskDispatcher(Object target, byte kind) {
      this.kind = kind;
      this.target = target;
   }

   // Runs the deferred action selected by kind on the captured target.
   @Override
   public final Object invoke() {
      // Every throwable, checked ones included, leaves through sneakyThrow unwrapped, so callers
      // see the exact exception a case raised.
      try {
         switch (this.kind) {
         case 12: {
            ArrayList list = new ArrayList<>();
            CustomWallpapersFragment fragment = new CustomWallpapersFragment();
            fragment.setForFavs(false);
            fragment.notifyCanModifyFavorites(true);
            fragment.updateItemsInAdapter(list);
            return fragment;
         }
         default:
            return null;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The unchecked cast lets a checked throwable be thrown without being declared or wrapped. The
    * method never returns normally.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
