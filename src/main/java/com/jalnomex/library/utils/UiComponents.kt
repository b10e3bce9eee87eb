/*
 * Shows a full-width progress dialog that the user cannot dismiss with back or outside taps. Its
 * cancel text closes the dialog and cancels the running FFmpeg job. The caller owns the Dialog and
 * must dismiss it when the work ends.
 */
package com.jalnomex.library.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arthenica.mobileffmpeg.FFmpeg
import com.jalnomex.library.R

object UiComponents {
    fun showProcessingDialog(context: Context, dialog: Dialog) {
        try {
            dialog.setContentView(R.layout.alert_convert)
            val txtCancel: TextView = dialog.findViewById(R.id.txt_cancel)
            dialog.setCancelable(false)
            val window = dialog.window
            // Throws if the dialog has no window. The catch below prints and rethrows it.
            window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            txtCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    FFmpeg.cancel()
                }
            })
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }
}
