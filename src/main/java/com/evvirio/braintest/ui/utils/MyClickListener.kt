/*
 * Callback contract passing a clicked view, its position and a caller-chosen string.
 */
package com.evvirio.braintest.ui.utils

import android.view.View

interface MyClickListener {
    fun onItemClicked(view: View, position: Int, clickOn: String)
}
