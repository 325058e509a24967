/*
 * Lets the user pick or type a backend server URL, checks it, and if it answers, stores it and
 * sends the user back to login. A fixed list plus the current URL is shown through the inner
 * ServersAdapter, and a dialog accepts a typed domain. Both paths end in validateUrlAndApply,
 * which shares the mutable protocol field with the dialog's toggle. That method requests the
 * server time on the disk executor and persists only on a 200 reply with a utcTime. It then hops
 * to the main thread to close or restart the flow, depending on which screen launched this one.
 */
package com.ut.eld.view.settings

import android.annotation.SuppressLint
import android.app.Application
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.ut.eld.R
import com.ut.eld.RealmProvider
import com.ut.eld.api.EldAPI
import com.ut.eld.api.RetrofitManager
import com.ut.eld.api.model.ServerTime
import com.ut.eld.App
import com.ut.eld.data.db.DBManager
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.shared.UrlHelper
import com.ut.eld.shared.Validator
import com.ut.eld.threading.AppExecutors
import com.ut.eld.view.login.view.LoginActivity

import kotlinx.android.synthetic.main.activity_switch_server.*

import retrofit2.Response

class SwitchServerActivity : AppCompatActivity()
{

    /**
     * Scheme put before a typed domain; the dialog's protocol field toggles it, and
     * validateUrlAndApply reads it, so the last toggle wins.
     */
    private var protocol = "https://"

    val adapter = ServersAdapter()
    /**
     * The default value is overwritten in onCreate by the intent extra, which is null when the
     * activity was not started through launch; null then takes the restart-login path after a
     * successful switch.
     */
    var LAUNCHED_FROM: String? = SettingsActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        LAUNCHED_FROM = intent?.extras?.getString(KEY_LAUNCHED_FROM)
        setContentView(R.layout.activity_switch_server)
        setupServersList()
        setSupportActionBar(toolbarSwitchServer)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbarSwitchServer.setNavigationOnClickListener { onBackPressed() }

        getCurrentUrlAsyncIfNeeded()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        menuInflater?.inflate(R.menu.menu_server, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean
    {
        // The !! throws if the framework passes a null item.
        return when (item!!.itemId)
        {
            R.id.action_add_server ->
            {
                showAddServerDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupServersList()
    {
        recViewSwitchServer.layoutManager = LinearLayoutManager(this)
        recViewSwitchServer.adapter = adapter
        // The current URL goes first; addServer skips entries equal to one already listed, so a
        // repeated preset or a current URL matching a preset appears once.
        adapter.addServer(Server(getCurrentUrl()),
                Server("https://app.server-a.example"),
                Server("https://app.server-a.example"),
                Server("https://app.server-b.example"),
                Server("https://app.server-c.example"),
                Server("https://app.server-d.example"),
                Server("https://app.server-e.example"),
                Server("https://203.0.113.10:8443"),
                Server("https://203.0.113.10:8444"),
                Server("https://203.0.113.10:8445"))
    }

    @SuppressLint("InflateParams")
    private fun showAddServerDialog()
    {
        val dialog = provideDialog(this, LayoutInflater.from(this).inflate(R.layout.dialog_add_server, null))
        val protocolEditText = dialog.findViewById<EditText>(R.id.http)
        val domainEditText = dialog.findViewById<EditText>(R.id.domain)
        val pb = dialog.findViewById<ProgressBar>(com.master.eld.R.id.pb)

        dialog.findViewById<View>(R.id.cancel)
                .setOnClickListener {

                    dialog.dismiss()
                }

        dialog.findViewById<View>(R.id.save).setOnClickListener {
            // Blocks dismissal while the check runs; validateUrlAndApply turns it back on after a
            // failure.
            dialog.setCancelable(false)
            validateUrlAndApply(dialog, domainEditText, null, pb)
        }

        protocolEditText.setOnClickListener {
            protocol = when (protocolEditText.text.toString() == "https://")
            {
                true -> HTTP
                else -> "https://"
            }
            protocolEditText.setText(protocol)
        }

        domainEditText.setOnEditorActionListener { _, _, _ ->

            dialog.setCancelable(false)
            validateUrlAndApply(dialog, domainEditText, null, pb)
            // Returning false lets the editor's default action handling still run.
            false
        }

        dialog.show()
    }

    // Checks the server by requesting its time; on success stores the URL and returns to login
    fun validateUrlAndApply(dialog: Dialog?, editText: EditText?, host: String?, pb: ProgressBar?)
    {
        if (editText?.text.toString().isEmpty()) return

        val url = when (host.isNullOrEmpty())
        {
            true -> protocol + editText?.text.toString()
            else -> host!!
        }
        // Used if the server replies but the check fails; an exception replaces it with the
        // exception's message.
        var error: String = getString(R.string.url_invalid)

        pb?.visibility = View.VISIBLE
        dialog?.setCancelable(false)
        var response: Response<ServerTime>? = null
        AppExecutors.diskIO.execute {
            // A thrown exception maps to -1, so only an HTTP 200 counts as reachable.
            var success = ((try
            {
                val api: EldAPI = RetrofitManager.getApi()
                response = api.getServerTime("$url/api/info/time").execute()
                Logger.d("SwitchServer", "server response code " + response?.code())

                response!!.code()
            }
            catch (e: Exception)
            {
                error = Validator.getValidString(e.localizedMessage)
                Logger.e("SwitchServer", "error ", e)
                -1
            }) == 200)

            if (success)
            {
                // A 200 whose body has no utcTime is still treated as a failure.
                success = response?.body()?.utcTime != null
            }
            if (success)
            {
                // Saving the URL, resetting the Retrofit instance and clearing history run
                // together in one write transaction, so the next API calls target the new server.
                RealmProvider.writeReadTransaction { realm ->
                    val driverId: String = Pref.getDriverId()
                    DBManager.saveManualUrl(realm, url)
                    RetrofitManager.invalidate()
                    DBManager.getInstance().clearHistory(realm, false)

                    Logger.d("SwitchServer", "saved manual host: $url, clear driver history $driverId")
                }
            }

            AppExecutors.mainThread.execute {
                if (success)
                {
                    dialog?.dismiss()
                    // When opened from login, the existing login screen is simply revealed; from
                    // anywhere else, login is relaunched with clear-top and app state is reset.
                    if (LAUNCHED_FROM == LoginActivity::class.java.simpleName)
                    {
                        finish()
                    }
                    else
                    {
                        LoginActivity.launchClearTop(this)
                        App.getInstance().invalidate()
                    }
                }
                else
                {
                    pb?.visibility = View.GONE
                    dialog?.setCancelable(true)
                    editText?.error = error
                    // Only the list-click path passes a ProgressDialog; it has no input field, so
                    // the error is shown as a toast instead.
                    if (dialog is ProgressDialog)
                    {
                        dialog.dismiss()
                        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    private fun provideDialog(context: Context, v: View): Dialog
    {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(v)
        val window = dialog.window
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        window?.setBackgroundDrawable(ColorDrawable(0))
        return dialog
    }


    /**
     * If a manual URL was stored earlier, it is copied into preferences and the list is redrawn so
     * bind recomputes which row is highlighted.
     */
    private fun getCurrentUrlAsyncIfNeeded()
    {
        if (application !is Application) return
        AppExecutors.diskIO.execute {
            RealmProvider.readOnlyTransaction { realm ->

                val savedUrl = DBManager.getManualUrl(realm)
                savedUrl ?: return@readOnlyTransaction
                Pref.saveManualBaseUrl(savedUrl.baseUrl)
                runOnUiThread {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    fun getCurrentUrl(): String
    {
        return UrlHelper.trackerUrl.replace("/api/", "")
    }

    /**
     * Data class equality by url is what lets addServer detect duplicates.
     */
    data class Server(var url: String)

    inner class ServersAdapter : RecyclerView.Adapter<ServersAdapter.ServerHolder>()
    {
        val servers = ArrayList<Server>()

        /**
         * Each new server is appended and announced at its own index; duplicates produce no insert
         * notification.
         */
        fun addServer(vararg server: Server)
        {
            for (s in server)
            {
                if (!servers.contains(s))
                {
                    servers.add(s)
                    notifyItemInserted(servers.indexOf(s))
                }
            }
        }

        inner class ServerHolder(val view: View) : RecyclerView.ViewHolder(view)
        {
            private val serverTextView: TextView = view.findViewById(R.id.tvServer)
            /**
             * Only an initial value; bind refreshes it each time a row is bound, so a switch is
             * reflected on redraw.
             */
            private var currentBaseUrl = getCurrentUrl()

            init
            {
                itemView.setOnClickListener {
                    val server = servers[adapterPosition]
                    // Tapping the server already in use does nothing; other rows are checked
                    // behind a progress dialog with the row URL as host.
                    if (server.url != getCurrentUrl())
                    {
                        validateUrlAndApply(ProgressDialog.show(this@SwitchServerActivity, getString(R.string.switch_server), getString(R.string.validating_server_url)), null, server.url, null)
                    }
                }
            }

            fun bind(server: Server)
            {
                currentBaseUrl = getCurrentUrl()
                serverTextView.text = server.url
                // The row matching the current base URL is drawn in the primary colour, and all
                // others in black.
                serverTextView.setTextColor(ContextCompat.getColor(if (currentBaseUrl == server.url) itemView.context else itemView.context, if (currentBaseUrl == server.url) R.color.colorPrimary else R.color.colorBlack))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerHolder
        {
            return ServerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_server, parent, false))
        }

        override fun getItemCount(): Int = servers.size

        override fun onBindViewHolder(holder: ServerHolder, position: Int) = holder.bind(servers[position])
    }


    companion object
    {
        private val HTTP = "http://"
        private const val KEY_LAUNCHED_FROM = "KEY_LAUNCHED_FROM"

        // Records the caller's simple class name so that, after a successful switch,
        // validateUrlAndApply can tell a login-screen caller from any other.
        fun launch(activity: AppCompatActivity)
        {
            val intent = Intent(activity, SwitchServerActivity::class.java)
            intent.putExtra(KEY_LAUNCHED_FROM, activity.javaClass.simpleName)
            activity.startActivity(intent)
        }
    }
}
