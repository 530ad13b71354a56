/*
 * Stand-in for the swipe-reveal-layout library's binder (not served by Maven Central): keeps
 * each row's open state by its id across recycled views, and with setOpenOnlyOne(true) closes
 * the other rows when one opens.
 */
package com.chauthai.swipereveallayout

class ViewBinderHelper {
    private val openIds = HashSet<String>()
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    fun bind(layout: SwipeRevealLayout, id: String) {
        layouts.values.removeAll { it === layout }
        layouts[id] = layout
        layout.restore(id in openIds)
        layout.onStateChanged = { opened ->
            if (opened) {
                if (openOnlyOne) {
                    openIds.filter { it != id }.forEach { layouts[it]?.close(true) }
                    openIds.clear()
                }
                openIds.add(id)
            } else {
                openIds.remove(id)
            }
        }
    }
}
