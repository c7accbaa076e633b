/*
 * Loads the saved list of Muzei collections from preferences and asks a CollectionLoader to fetch
 * the data at the json_url resource. load first drops any earlier loader registration and creates
 * the loader once from the application context. It then turns the comma-separated preference into
 * an ordered list without duplicates and checks whether any entry matches "favorites". It stores
 * that flag, this source, the list and the context in a new callback before the request is issued.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import elementskwgt.kustom.pack.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class CollectionsSource implements ComponentProvider {
   public final LazyView lazyComponent;
   public CollectionLoader loader;

   public CollectionsSource() {
      TaskDispatcher dispatcher = new TaskDispatcher(this, (byte) 14);
      this.lazyComponent = new LazyView(dispatcher);
   }

   /**
    * Any exception from detach is swallowed, so a failing loader cannot stop load from continuing.
    */
   public static void detachLoader(CollectionsSource source) {
      try {
         CollectionLoader current = source.loader;
         if (current != null) {
            current.detach(source);
         }
      } catch (Exception e) {
      }
   }

   public final void load(Context context, FramesGridFragment settings) {
      if (context != null) {
         detachLoader(this);
         // The loader is built only once. If the constructor throws, loader stays null, the
         // callback and request steps are skipped, and the next load tries to build it again.
         if (this.loader == null) {
            CollectionLoader created = null;
            try {
               Context applicationContext = context.getApplicationContext();
               Application application = (Application) applicationContext;
               created = new CollectionLoader(application);
            } catch (Exception e) {
            }
            this.loader = created;
         }
         String saved = settings.preferences.getString("muzei_collections", "");
         // A null preference counts as empty. For example, "a, b,a" splits into "a", " b" and "a",
         // which are trimmed to a, b, a; the LinkedHashSet then keeps the first-seen order, giving
         // [a, b].
         Iterable parts = StringUtils.split(saved != null ? saved : "", new String[]{","});
         int capacity = CollectionSizes.sizeOrDefault(parts, 10);
         ArrayList trimmed = new ArrayList<>(capacity);
         for (String part : (Iterable<String>) parts) {
            trimmed.add(StringUtils.trim(part).toString());
         }
         List collections = ListUtils.toList(new LinkedHashSet<>(trimmed));
         boolean hasFavorites = false;
         if (!collections.isEmpty()) {
            Iterator iterator = collections.iterator();
            while (iterator.hasNext()) {
               if (StringPredicates.matches((String) iterator.next(), "favorites")) {
                  hasFavorites = true;
                  break;
               }
            }
         }
         CollectionLoader current = this.loader;
         if (current != null) {
            // The callback is set before the request below, using the favorites flag worked out
            // above.
            current.callback = new CollectionCallback(hasFavorites, this, collections, context);
         }
         if (current != null) {
            CollectionLoader.request(current, IntentUtils.resolve(context, R.string.json_url), true, hasFavorites,
                  false, 24);
         }
      }
   }

   @Override
   public final CollectionsComponent getComponent() {
      return (CollectionsComponent) this.lazyComponent.getValue();
   }
}
