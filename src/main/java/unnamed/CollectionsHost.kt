/*
 * An abstract themed activity keeping a nullable collection and its name in fields that @JvmField
 * exposes directly to Java code.
 */
package unnamed

import dev.ralvirex.frames.data.models.Collection

/**
 * A screen showing one collection: the "collection" and "collection_name" extras it was started
 * with. Its wallpapers list gets its items from the screen, not from the view model directly.
 */
abstract class CollectionsHost : ThemedActivity() {
    @JvmField
    var collection: Collection? = null

    @JvmField
    var collectionName: String? = null
}
