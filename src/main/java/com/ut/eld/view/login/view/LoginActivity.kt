/*
 * Shows the login screen, checks that the user name and password are filled in, gets a location
 * fix on a background thread and then passes everything to LoginViewModel. The result comes back
 * through loginLiveData, whose observer enables or locks the controls, shows progress, shows
 * errors or the concurrent-logon panel, and on success opens vehicle confirmation.
 * Concurrent-logon mode is not kept in a field: it is read from concurrentLogonView's visibility
 * and passed into each login call. The view model must be assigned before the observers are
 * registered, and the location service started at creation is stopped when leaving for the vehicle
 * screen.
 */
package com.ut.eld.view.login.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import com.ut.eld.App
import com.ut.eld.BuildConfig
import com.ut.eld.R
import com.ut.eld.setIsVisible
import com.ut.eld.api.Resource
import com.ut.eld.api.ResourceStatus
import com.ut.eld.api.model.ELDLocation
import com.ut.eld.services.LocationService
import com.ut.eld.shared.Const
import com.ut.eld.shared.PermissionHelper
import com.ut.eld.shared.UrlHelper
import com.ut.eld.shared.Validator
import com.ut.eld.threading.BackgroundLocationThread
import com.ut.eld.threading.BackgroundThread
import com.ut.eld.view.AbsActivity
import com.ut.eld.view.forgotPassword.view.ForgotPasswordActivity
import com.ut.eld.view.login.adapter.AutocompleteUserAdapter
import com.ut.eld.view.vehicle.view.ConfirmVehicleActivityKt

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AbsActivity(), TextView.OnEditorActionListener {

    // Created once, from the first non-null driver list; later emissions are ignored, so the
    // adapter is never replaced.
    private var autocompleteUserAdapter: AutocompleteUserAdapter? = null
    private lateinit var viewModel: LoginViewModel

    override fun onCreateActivity() {
        super.onCreateActivity()

        setSpannableToolbarLogoForEldOne()

        // Must be assigned before the register and handle calls below, which observe its LiveData
        // and call into it.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        // Started early so a fix may already exist when login asks for one;
        // openConfirmVehicleActivity stops it.
        LocationService.start(this)
        registerSuggestionsLiveData()
        registerLoginLiveData()
        handleSignUp()
        handleConfirm()
        handleReturnToLogin()
        handleContinueAnyway()
        handleForgotPassword()
        tedtUsrPass.setOnEditorActionListener(this)
        checkForUpdate()
    }

    // Undoes the locked, in-progress state that login sets by posting LOADING, so the user can try
    // again.
    override fun onLocationDisabled() {
        setControlsEnabled(true)
        setLoginProgressVisible(false)
    }

    override fun onNoGpsHardware() {
        super.onNoGpsHardware()
        setLoginProgressVisible(false)
        setControlsEnabled(true)
    }

    override fun onBackPressed() {
        // While the concurrent-logon panel is showing, back returns to the input form instead of
        // closing the screen.
        if (isConcurrentLogon()) {
            setIsConcurrentLogonView(false)
        } else {
            super.onBackPressed()
        }
    }

    private fun handleReturnToLogin() {
        btnReturnToLogIn.setOnClickListener { onBackPressed() }
    }

    private fun handleContinueAnyway() {
        // Tapped from the concurrent-logon panel, so isConcurrentLogon() is true and login passes
        // that flag to the view model.
        tvContinueAnyWay.setOnClickListener { loginWithLocationPermission() }
    }

    private fun handleSignUp() {
        tvSignUp.setOnClickListener {
            val app = App.getInstance()
            if (app.isNetworkAvailable) {
                val uri = Uri.parse(UrlHelper.signUpUrl)
                val signUpIntent = Intent(Intent.ACTION_VIEW, uri)
                // Starts the browser only if some app can handle the link, which avoids
                // ActivityNotFoundException.
                if (signUpIntent.resolveActivity(packageManager) != null) {
                    startActivity(signUpIntent)
                }
            } else {
                Toast.makeText(
                        this@LoginActivity,
                        R.string.connection_lost,
                        Toast.LENGTH_SHORT)
                        .show()
            }
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Done on the password keyboard acts like tapping Confirm; returning false leaves the
        // default keyboard handling in place.
        if (v?.id == com.master.eld.R.id.tedtUsrPass && actionId == EditorInfo.IME_ACTION_DONE) {
            btnConfirm.performClick()
        }
        return false
    }

    private fun handleConfirm() {
        btnConfirm.setOnClickListener {
            hideKeyboard()
            loginWithLocationPermission()
        }
    }

    private fun handleForgotPassword() {
        tvForgotPass.setOnClickListener { ForgotPasswordActivity.launch(this) }
    }

    private fun registerSuggestionsLiveData() {
        viewModel.loadAutocompleteSuggestions()
        viewModel.allDriverInfosLiveData.observe(
                this,
                Observer { allDriverInfos ->
                    if (allDriverInfos != null && autocompleteUserAdapter == null) {
                        autocompleteUserAdapter = AutocompleteUserAdapter(
                                this@LoginActivity,
                                allDriverInfos)
                        autocompleteUsrName.setAdapter(autocompleteUserAdapter)
                        // Suggestions appear after one typed character.
                        autocompleteUsrName.threshold = 1
                    }
                })
    }

    private fun registerLoginLiveData() {
        viewModel.loginLiveData.observe(
                this,
                Observer { loginResource ->
                    if (loginResource == null) return@Observer

                    val resourceStatus = loginResource.status
                    val resourceMessage = loginResource.message

                    // The controls are locked and the spinner shown only while the status is
                    // LOADING; success or error unlocks them.
                    setControlsEnabled(resourceStatus != ResourceStatus.LOADING)
                    setLoginProgressVisible(resourceStatus == ResourceStatus.LOADING)

                    if (!resourceMessage.isNullOrEmpty()) {
                        // The concurrent-logon error switches to its panel. Any other message
                        // becomes a snackbar whose retry taps Confirm again.
                        if (Validator.stringsEqual(resourceMessage, Const.ERR_CONCURRENT_LOGON)) {
                            setIsConcurrentLogonView(true)
                        } else {
                            showTryAgainSnackBar(
                                    root,
                                    R.string.try_again,
                                    Validator.getError(this, resourceMessage),
                                    View.OnClickListener { btnConfirm.performClick() })
                        }
                    }
                    // finish() inside openConfirmVehicleActivity removes this screen, so a success
                    // leaves login entirely.
                    if (resourceStatus === ResourceStatus.SUCCESS) {
                        openConfirmVehicleActivity()
                    }
                })
    }

    private fun loginWithLocationPermission() {
        PermissionHelper.doWithLocationPermission(this@LoginActivity) { login() }
    }

    private fun login() {
        val userName = autocompleteUsrName.text.toString()
        val pass = tedtUsrPass.text.toString()

        // Clears earlier errors so that only the current problem is shown.
        tilUsrName.error = ""
        tilUsrPass.error = ""

        // The checks run in order, so when both fields are empty only the user name error appears.
        if (userName.isEmpty()) {
            tilUsrName.error = getString(R.string.login_empty_user_name)
            return
        }
        if (pass.isEmpty()) {
            tilUsrPass.error = getString(R.string.login_empty_password)
            return
        }

        // Posting LOADING right away locks the form through the observer while the location fix is
        // fetched.
        viewModel.loginLiveData.postValue(Resource.loading())

        // The worker returns the location it is given, unchanged. onPostExecute passes it, which
        // may be null, to viewModel.login with the credentials read before the thread started.
        BackgroundLocationThread<ELDLocation>(
                false,
                BackgroundLocationThread.Thread<ELDLocation> { eldLocation, _ -> eldLocation },
                object : BackgroundThread.PostExecutor<ELDLocation> {
                    override fun onPostExecute(eldLocation: ELDLocation?) {
                        viewModel.login(eldLocation, userName, pass, isConcurrentLogon())
                    }
                })
    }

    private fun openConfirmVehicleActivity() {
        ConfirmVehicleActivityKt.launch(this)
        // Stops the service that onCreateActivity started.
        LocationService.stop(this)
        finish()
    }

    private fun setControlsEnabled(enabled: Boolean) {
        btnConfirm.isEnabled = enabled
        tilUsrName.isEnabled = enabled
        tilUsrPass.isEnabled = enabled
        btnReturnToLogIn.isEnabled = enabled
        tvContinueAnyWay.isEnabled = enabled
    }

    private fun setIsConcurrentLogonView(isConcurrentLogon: Boolean) {
        concurrentLogonView.setIsVisible(isConcurrentLogon)
        appBarLayout.setIsVisible(!isConcurrentLogon)
        inputArea.setIsVisible(!isConcurrentLogon)
    }

    private fun setLoginProgressVisible(v: Boolean) {
        pb.setIsVisible(v)
        // In concurrent-logon mode a progress dialog is shown or hidden as well.
        if (isConcurrentLogon()) {
            setProgressDiaVisile(v)
        }
    }

    // The panel's visibility is the only record of concurrent-logon mode.
    private fun isConcurrentLogon(): Boolean = concurrentLogonView.visibility == View.VISIBLE

    private fun setSpannableToolbarLogoForEldOne() {
        // Only the "eldOne" flavor shows the image logo; other flavors show the text title.
        // Tapping either one opens the server switcher.
        val showLogo = BuildConfig.FLAVOR == "eldOne"
        ivLogo.setIsVisible(showLogo)
        tvTitle.setIsVisible(showLogo.not())
        SwitchServerClickListener(this).let { ivLogo.setOnClickListener(it); tvTitle.setOnClickListener(it) }
    }

    override fun onRequestLayout() = R.layout.activity_login

    companion object {

        fun launchClearTop(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // If a LoginActivity is already in the task, the activities above it are closed and
            // that instance comes to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }
}
