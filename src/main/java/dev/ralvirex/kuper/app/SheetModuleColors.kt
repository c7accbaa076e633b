/*
 * Holds the four colors that the sheets apply to their modules.
 */
package dev.ralvirex.kuper.app

data class SheetModuleColors(
    val background: Int,
    val primaryText: Int,
    val secondaryText: Int,
    val divider: Int,
)
