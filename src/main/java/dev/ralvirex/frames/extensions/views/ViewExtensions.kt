/*
 * Small View helpers; inflate passes the parent so its layout params apply, but by default does
 * not attach the new view to it.
 */
package dev.ralvirex.frames.extensions.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun View.visible() {
    visibility = View.VISIBLE
}

fun ViewGroup.inflate(layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)
