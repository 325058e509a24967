/*
 * Opens SwitchServerActivity from LoginActivity whenever the view it is attached to is tapped.
 */
package com.ut.eld.view.login.view

import android.view.View

import com.ut.eld.view.settings.SwitchServerActivity

internal class SwitchServerClickListener(private val activity: LoginActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        SwitchServerActivity.launch(activity)
    }
}
