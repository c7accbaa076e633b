/*
 * Fragment versions of the Context helpers: string gives an empty string while the fragment has no
 * context, whereas preferences throws in that case through requireContext.
 */
package dev.ralvirex.frames.extensions.fragments

import androidx.fragment.app.Fragment
import dev.ralvirex.frames.extensions.context.preferences as contextPreferences
import dev.ralvirex.frames.extensions.context.string as contextString
import unnamed.AppPreferences

fun Fragment.string(res: Int, vararg args: Any?): String = context?.contextString(res, *args).orEmpty()

val Fragment.preferences: AppPreferences
    get() = requireContext().contextPreferences
