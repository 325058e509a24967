/*
 * Base activity that sets up the shared toolbar during creation. It shows the subclass's title,
 * installs the toolbar as the action bar, and makes the navigation icon hide the keyboard and
 * finish. It also holds one registered progress dialog to dismiss on destroy, writes clock text,
 * and runs actions only when a network is available.
 */
package com.ut.eld.view.dutystatus

import android.app.ProgressDialog
import android.support.annotation.StringRes
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.ut.eld.R
import com.ut.eld.view.AbsActivity

abstract class AbsEldToolbarActivity : AbsActivity() {

    /**
     * Holds only one dialog; registering another replaces the reference without dismissing the
     * previous one.
     */
    private var pd: ProgressDialog? = null

    /**
     * Return -1 to keep the layout's existing title text.
     */
    @StringRes
    abstract fun onRequestToolbarTitle(): Int


    override fun onCreateActivity() {
        super.onCreateActivity()

        setupToolbar()
    }


    fun registerProgressDialog(pd: ProgressDialog?) {
        this.pd = pd
    }


    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()
    }


    fun showTime(time: String) {
        findViewById<TextView>(R.id.clock).text = time
    }


    fun dismissProgressDialog() {
        pd?.dismiss()
    }


    private fun setupToolbar() {
        onRequestToolbarTitle().let {
            if (it != -1) {
                findViewById<TextView>(R.id.toolbarTitle).setText(it)
            }
        }

        setSupportActionBar(findViewById(R.id.toolBar))

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The action bar's own title is hidden so that only the toolbarTitle view shows a title.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<Toolbar>(R.id.toolBar).setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                hideKeyboard()
                finish()
            }
        })
    }


    /**
     * Runs function at once, on the caller's thread, only when app reports a network. Otherwise it
     * shows a short connection-lost toast and skips the call.
     */
    fun doWithNetwork(function: () -> Unit) {
        if (app.isNetworkAvailable()) {
            function.invoke()
        } else {
            Toast.makeText(this, R.string.connection_lost, Toast.LENGTH_SHORT).show()
        }
    }

}
