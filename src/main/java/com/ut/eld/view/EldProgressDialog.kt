/*
 * Creates and immediately shows a progress dialog that neither the back key nor a touch outside it
 * can dismiss. The caller receives the dialog and is responsible for dismissing it; the
 * single-argument overload uses the please_wait string as the message.
 */
package com.ut.eld.view

import android.app.ProgressDialog
import android.content.Context
import android.support.annotation.StringRes

import com.ut.eld.R

object EldProgressDialog {

    fun showProgressDialog(context: Context): ProgressDialog {
        return showProgressDialog(context, R.string.please_wait)
    }

    fun showProgressDialog(context: Context, @StringRes msg: Int): ProgressDialog {
        val progressDialog = ProgressDialog(context)
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setMessage(context.getString(msg))
        progressDialog.show()

        return progressDialog
    }
}
