/*
 * Binds one preset card: the shared wallpaper behind, the preset's cached preview loaded by Coil
 * on top, and a readable name. A click reports the component, the preview's drawable and this
 * holder to the caller's callback.
 */
package dev.ralvirex.kuper.ui.viewholders

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil3.load
import dev.ralvirex.kuper.R
import dev.ralvirex.kuper.data.models.Component

/** A component's card: its preview over the wallpaper (or the flat colour), and its name. */
class ComponentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val wallpaper: ImageView = view.findViewById(R.id.wallpaper)
    private val preview: ImageView = view.findViewById(R.id.preview)
    private val name: TextView = view.findViewById(R.id.name)

    fun bind(
        component: Component,
        wallpaper: Drawable?,
        runClick: (Component, Drawable?, RecyclerView.ViewHolder) -> Unit
    ) {
        // A null wallpaper clears the view, so a recycled card keeps no earlier image.
        this.wallpaper.setImageDrawable(wallpaper)
        preview.load(component.preview)
        // File names use underscores for spaces: "my_widget" reads "my widget".
        name.text = component.name.replace('_', ' ')
        // The drawable is read at click time, so it may be null before Coil has loaded the
        // preview.
        itemView.setOnClickListener { runClick(component, preview.drawable, this) }
    }
}
