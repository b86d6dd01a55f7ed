/*
 * Shows a transparent, untitled loading dialog that is built on first use and reused afterwards,
 * and hides it by cancelling it. showDialog creates the Dialog only once and later just shows it
 * again, so the activity passed on later calls is ignored. hideDialog does nothing before the
 * first showDialog.
 */
package com.evvirio.musicPlayer.utils

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.Window
import androidx.fragment.app.FragmentActivity
import com.evvirio.musicPlayer.R

class LoaderDialog  {

    var dialog: Dialog? = null

    fun showDialog(activity: FragmentActivity?) {

        if (dialog == null) {
            // The first call throws if activity is null, because of the non-null assertion.
            dialog = Dialog(activity!!)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.setCancelable(true)
            dialog!!.setContentView(R.layout.item_loader_dialog_raw_txt)
            dialog!!.show()
            dialog!!.setOnKeyListener(object:DialogInterface.OnKeyListener{
                override fun onKey(di: DialogInterface, i:Int, event: KeyEvent): Boolean {
                    if (i == KeyEvent.KEYCODE_BACK) { // Close the dialog on back press
                        // Back key events that are already cancelled are not consumed and go to
                        // the default handling.
                        if (!event.isCanceled) {
                            if (dialog!!.isShowing) {
                                dialog!!.cancel()
                            }
                            return true
                        }
                    }
                    return false
                }
            })
        } else {
            // The same Dialog instance is kept and shown again for as long as this LoaderDialog
            // lives.
            if (!dialog!!.isShowing) {
                dialog!!.show()
            }
        }
    }

    fun hideDialog() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.cancel()
            }
        }
    }
}
