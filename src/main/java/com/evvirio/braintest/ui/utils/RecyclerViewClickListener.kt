/*
 * Callback contract that reports only the integer position of a clicked item.
 */
package com.evvirio.braintest.ui.utils

interface RecyclerViewClickListener {
    fun onItemClick(position: Int)

}
