/*
 * Collections screen that supplies an intent for CustomCollectionActivity as its target and turns
 * off item animations on its list; create builds an instance already filled with the given
 * collections.
 */
package dev.ralvirex.kuper.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import dev.ralvirex.frames.data.models.Collection
import dev.ralvirex.frames.ui.fragments.CollectionsFragment

class CustomCollectionsFragment: CollectionsFragment() {
    override fun getTargetActivityIntent(): Intent? = Intent(activity, CustomCollectionActivity::class.java)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fixed size and a null item animator mean adapter updates redraw without change
        // animations.
        recyclerView?.setHasFixedSize(true)
        recyclerView?.itemAnimator = null
    }

    companion object {
        @JvmStatic
        fun create(collections: ArrayList<Collection> = arrayListOf()): CustomCollectionsFragment =
            CustomCollectionsFragment().apply { updateItemsInAdapter(collections) }
    }
}
