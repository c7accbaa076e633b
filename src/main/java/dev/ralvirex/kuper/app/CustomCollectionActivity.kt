/*
 * A CollectionsHost that reads the collection from its intent, uses it as the toolbar title and
 * places the items fragment in its container. It then observes the collections LiveData of a
 * PrimaryViewModel scoped to this activity. On every update it finds its collection again by name
 * and submits that collection's items to the fragment. The fragment is resolved lazily: the one
 * already in the container, or otherwise the result of invoking a TaskDispatcher.
 */
package dev.ralvirex.kuper.app

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import dev.ralvirex.frames.data.models.Collection
import unnamed.CollectionUtils
import unnamed.CollectionsHost
import unnamed.PrimaryViewModel
import unnamed.StatefulRecyclerFragment
import unnamed.TaskDispatcher

/**
 * Shows one collection's wallpapers: the collection it was started with ("collection",
 * "collection_name"), found again by name in every collections update of its view model.
 */
class CustomCollectionActivity : CollectionsHost() {

    @JvmField
    val itemsFragment: Lazy<Any?> = lazy {
        supportFragmentManager.findFragmentById(R.id.collection_fragment_container)
            ?: TaskDispatcher(this, 12.toByte()).invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        // CollectionUtils reads the collection from the extras; when there are no extras it stays
        // null, and only the name extra is left.
        collection = intent.extras?.let { CollectionUtils.getCollection(it) } as Collection?
        collectionName = intent.getStringExtra("collection_name")
        findViewById<Toolbar>(R.id.collection_toolbar).apply {
            // Falls back to the name extra when no collection object came through.
            title = collection?.name ?: collectionName
            setNavigationOnClickListener { finish() }
        }
        // This runs only on first creation; after that, itemsFragment finds the restored fragment
        // in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.collection_fragment_container, itemsFragment.value as CustomWallpapersFragment)
                .commit()
        }
        // ViewModelProvider(this) scopes the model to this activity; LiveData delivers its current
        // value on observe, so an already loaded list is applied at once.
        ViewModelProvider(this)[PrimaryViewModel::class.java].collections.observe(this) { onCollectionsUpdated(it) }
    }

    private fun onCollectionsUpdated(collections: List<Collection>) {
        // The current name comes from the collection, falling back to collectionName.
        val currentName = collection?.name ?: collectionName
        // The match is by exact, case-sensitive name, and when two collections share a name the
        // first one wins.
        val found = collections.firstOrNull { it.name == currentName }
        // A missing collection shows as an empty list rather than leaving old items; the fragment
        // receives a fresh ArrayList, not the collection's own list.
        StatefulRecyclerFragment.submitItems(
            itemsFragment.value as StatefulRecyclerFragment<*>,
            ArrayList(found?.items.orEmpty())
        )
    }
}
