/*
 * Shows the signature screen for the selected day. It lets the driver draw, submit, reuse or
 * delete that day's signature, with all data going through SignViewModel. Becoming visible asks
 * the view model for the day's sign. Its LiveData then drives the pad and buttons: a saved bitmap
 * is loaded and locks the pad, and no saved bitmap triggers a template request, which may offer
 * the earlier signature in a dialog. Save and clear requests show a progress dialog while they
 * load. On phones the inline pad only opens a full-screen pad, whose drawing is copied back into
 * the inline pad on submit.
 */
package com.ut.eld.view.tab.signredesign

import android.annotation.SuppressLint
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.github.gcacace.signaturepad.views.SignaturePad
import com.ut.eld.App
import com.ut.eld.R
import com.ut.eld.api.ResourceStatus
import com.ut.eld.gone
import com.ut.eld.setIsVisible
import com.ut.eld.visible
import com.ut.eld.shared.Logger
import com.ut.eld.view.AbsFragment
import com.ut.eld.view.tab.MainActivity

class SignFragment : AbsFragment() {

    /**
     * Created in onFragmentReady; anything touching it before then would throw, which is why
     * setUserVisibleHint checks isCreated first.
     */
    private lateinit var viewModel: SignViewModel

    /**
     * Read from resources in onViewCreated before any observer runs, because the day-sign observer
     * and setupPad both branch on it.
     */
    private var isTablet = true

    private var isCreated: Boolean = false
    /**
     * Stored even before the fragment is created, so the delayed template dialog can check
     * visibility when it fires rather than when it was scheduled.
     */
    internal var isVisibleToUser = false

    /**
     * Non-null while the template dialog is open; showExistentSignatureDialog returns early in
     * that case, so only one can show at a time.
     */
    private var existentSignDialog: MaterialDialog? = null

    private var dottedDrawable: Drawable? = null

    private var signDeleteDialog: AlertDialog? = null

    /**
     * Phones draw in a full-screen dialog instead of the inline pad; tablets get no click handler
     * here.
     */
    private fun setupPad() {
        if (!isTablet) {
            requireView().findViewById<RelativeLayout>(R.id.clickPad)
                .setOnClickListener { showFullScreen() }
        }
    }

    override fun onFragmentReady() {
        viewModel = ViewModelProviders.of(this)[SignViewModel::class.java]
        isCreated = true
    }

    /**
     * The observer sets the pad's contents, enabled state and buttons. If the loaded resource
     * holds no bitmap, it also asks the view model for a template sign. A null resource updates
     * the UI as "no signature" without requesting a template.
     */
    private fun registerSignForThisDayLiveData() {
        viewModel.signForThisDayLiveData.observe(viewLifecycleOwner, Observer { resource ->
            val bitmap = resource?.data?.getBitmapSync()
            if (resource != null) {
                if (bitmap == null) {
                    viewModel.getTemplateSign()
                }
            }
            // The pad is drawable only on a tablet with no saved signature. Examples: tablet and
            // null bitmap gives enabled; tablet and saved bitmap gives disabled; phone always
            // gives disabled, since drawing happens in showFullScreen.
            requireView().findViewById<SignaturePad>(R.id.signView)
                .isEnabled = bitmap == null && isTablet
            safeSetSignToPad(bitmap)
            setIsSubmitVisible(bitmap == null)
        })
    }

    private fun showOrHideDottedLine(show: Boolean) {
        val view = requireView().findViewById<RelativeLayout>(R.id.padWrapper)
        view.background = if (show) getDottedDrawable() else null
    }

    /**
     * Loaded once and cached. If there is no context yet, it returns null and tries again on the
     * next call.
     */
    private fun getDottedDrawable(): Drawable? {
        if (dottedDrawable == null) {
            context?.let {
                dottedDrawable = ContextCompat.getDrawable(
                    it,
                    R.drawable.bg_dotted
                )
            }
        }
        return dottedDrawable
    }

    override fun onRequestLayout() = R.layout.frg_sing

    /**
     * The progress, template and delete dialogs are dismissed so they do not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissProgress()
        existentSignDialog?.dismiss()
        existentSignDialog = null
        signDeleteDialog?.dismiss()
        signDeleteDialog = null
    }

    /**
     * A null bitmap empties the pad, and a non-null one is drawn into it. An OutOfMemoryError
     * while drawing is only logged. In both cases the "sign here" hint then follows whether the
     * pad ended up empty.
     */
    private fun safeSetSignToPad(bitmap: Bitmap?) {
        if (bitmap == null) {
            clearPadIfDirty()
        } else {
            try {
                requireView().findViewById<SignaturePad>(R.id.signView)
                    .setSignatureBitmap(bitmap)
            } catch (oom: OutOfMemoryError) {
                Logger.logToFileNew("SignFragment", "out of memory when safeSetSignToPad")
            }
        }
        requireView().findViewById<TextView>(R.id.signHere).setIsVisible(
            requireView().findViewById<SignaturePad>(R.id.signView)
                .isEmpty
        )
    }

    /**
     * Clears only a non-empty pad, so an already empty pad is left untouched. OutOfMemoryError is
     * logged and swallowed.
     */
    private fun clearPadIfDirty() {
        try {
            if (!requireView().findViewById<SignaturePad>(R.id.signView)
                    .isEmpty
            ) {
                requireView().findViewById<SignaturePad>(R.id.signView)
                    .clear()
            }
        } catch (oom: OutOfMemoryError) {
            Logger.logToFileNew("SignFragment", "[CLEAR_SIGN] :: out of memory, $oom")
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and are
     * registered again with each new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isTablet = resources.getBoolean(R.bool.isTablet)
        registerSignForThisDayLiveData()
        registerTemplateSignLiveData()
        registerClearSignLiveData()
        registerSaveSignLiveData()
        registerClickHandlers()
        registerPadListener()

        setupPad()
    }

    /**
     * Called by the pager as the page is shown or hidden, possibly before onFragmentReady;
     * isCreated guards the lateinit viewModel.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser

        if (!isCreated) return

        if (isVisibleToUser) {
            val selectedDateString = App.getSelectedDateString()
            viewModel.onScreenReached(selectedDateString)
        } else {
            // Leaving the page throws away an unsaved drawing. A saved signature is left shown.
            if (!viewModel.isSignExists()) clearPadIfDirty()
        }
    }

    /**
     * With no saved signature (isSubmit = true), the left button reads "clear" and submit, divider
     * and dotted outline are shown. With a saved one, it reads "delete" and they are hidden.
     */
    private fun setIsSubmitVisible(isSubmit: Boolean) {
        requireView().findViewById<AppCompatButton>(R.id.btnClear)
            .setText(if (!isSubmit) R.string.delete else R.string.clear)
        requireView().findViewById<AppCompatButton>(R.id.btnSubmit).setIsVisible(isSubmit)
        requireView().findViewById<View>(R.id.divider).setIsVisible(isSubmit)
        showOrHideDottedLine(isSubmit)
    }

    /**
     * The dialog is shown 300 ms later through a Handler on the observer's thread. It is skipped
     * if the page is no longer visible by then.
     */
    private fun registerTemplateSignLiveData() {
        viewModel.templateSignLiveData.observe(viewLifecycleOwner, Observer { signResource ->
            signResource?.data?.let { sign ->
                Handler().postDelayed({
                    if (isVisibleToUser) showExistentSignatureDialog(sign.getBitmapSync())
                }, EXISTENT_SIGN_SHOW_DELAY)
            }
        })
    }

    /**
     * A LOADING status shows progress. Any other status, or a null resource, dismisses it. Only
     * SUCCESS moves the pager to the logs page.
     */
    private fun registerSaveSignLiveData() {
        viewModel.saveSignLiveData.observe(viewLifecycleOwner, Observer { saveSignResource ->
            if (saveSignResource?.status == ResourceStatus.LOADING) {
                showProgressDialog()
            } else {
                dismissProgress()
            }

            if (saveSignResource?.status == ResourceStatus.SUCCESS) {
                switchToLogs()
            }
        })
    }

    private fun switchToLogs() {
        (activity as? MainActivity)?.setPagerLogFragment()
    }

    /**
     * Same progress handling as saving. A successful delete asks the view model to invalidate the
     * day's sign.
     */
    private fun registerClearSignLiveData() {
        viewModel.clearSignLiveData.observe(viewLifecycleOwner, Observer { clearSignResource ->
            if (clearSignResource?.status == ResourceStatus.LOADING) {
                showProgressDialog()
            } else {
                dismissProgress()
            }

            if (clearSignResource?.status == ResourceStatus.SUCCESS) {
                viewModel.invalidateSign()
            }
        })
    }

    /**
     * The left button works in two ways. Without a saved signature it just wipes the drawing. With
     * one, it needs the network to ask for delete confirmation, and otherwise shows a
     * connection-lost toast.
     */
    private fun registerClickHandlers() {
        requireView().findViewById<AppCompatButton>(R.id.btnClear)
            .setOnClickListener {
                if (!viewModel.isSignExists()) {
                    clearPadIfDirty()
                } else {
                    if (App.getInstance().isNetworkAvailable()) {
                        showDeleteSignatureDialog()
                    } else {
                        Toast.makeText(
                            activity,
                            R.string.connection_lost,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

        requireView().findViewById<AppCompatButton>(R.id.btnSubmit)
            .setOnClickListener {
                try {
                    val signView =
                        requireView().findViewById<SignaturePad>(R.id.signView)
                    // An empty pad submits nothing. Any exception while reading the bitmap or
                    // saving is logged, not rethrown.
                    if (!signView.isEmpty) {
                        viewModel.saveSign(
                            requireView().findViewById<SignaturePad>(R.id.signView)
                                .signatureBitmap
                        )
                    }
                } catch (ex: Exception) {
                    Logger.e("SignFragment", "exception " + ex.localizedMessage)
                }
            }
    }

    /**
     * Keeps the hint and both buttons in step with the inline pad. Drawing enables Clear and
     * Submit, and clearing disables them.
     */
    private fun registerPadListener() {
        requireView().findViewById<SignaturePad>(R.id.signView)
            .setOnSignedListener(object : SignaturePad.OnSignedListener {
                override fun onStartSigning() {
                    requireView().findViewById<TextView>(R.id.signHere).gone()
                }

                override fun onSigned() {
                    // The hint comes back only if the stroke left the pad empty.
                    requireView().findViewById<TextView>(R.id.signHere).setIsVisible(
                        requireView().findViewById<SignaturePad>(R.id.signView).isEmpty
                    )
                    setButtonsEnabled(true)
                }

                override fun onClear() {
                    setButtonsEnabled(false)
                    requireView().findViewById<TextView>(R.id.signHere).visible()
                }
            })
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        requireView().findViewById<AppCompatButton>(R.id.btnClear).isEnabled = enabled
        requireView().findViewById<AppCompatButton>(R.id.btnSubmit).isEnabled = enabled
    }

    companion object {
        /**
         * Delay in milliseconds before the template-signature dialog appears.
         */
        private const val EXISTENT_SIGN_SHOW_DELAY = 300L

        /**
         * Arguments are an empty Bundle; the fragment reads nothing from them.
         */
        fun newInstance(): SignFragment {
            val args = Bundle()
            val fragment = SignFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @SuppressLint("InflateParams")
    internal fun showExistentSignatureDialog(sign: Bitmap?) {
        if (sign == null) return
        context?.let {
            if (existentSignDialog != null) return
            val view = LayoutInflater.from(context).inflate(
                R.layout.dialog_existent_sign,
                null
            )
            val signImageView: ImageView = view.findViewById(R.id.iv_sign)
            // Not cancelable, so it closes only through OK or Cancel. Both clear
            // existentSignDialog so a later template can be offered again.
            existentSignDialog = MaterialDialog.Builder(it)
                .customView(view, false)
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .cancelable(false)
                .onPositive { _, _ ->
                    requireView().findViewById<SignaturePad>(R.id.signView)
                        .setSignatureBitmap(sign)
                    existentSignDialog = null
                }
                .onNegative { _, _ ->
                    existentSignDialog = null
                }
                .build()

            existentSignDialog?.view?.setBackgroundColor(
                ContextCompat.getColor(activity!!, R.color.colorWhite)
            )
            existentSignDialog?.show()
            // The preview bitmap is set on the inflated view after the dialog is shown.
            signImageView.setImageBitmap(sign)
        }
    }

    /**
     * Confirms deleting the saved signature. The null check keeps it to one dialog, and each
     * button resets the field.
     */
    private fun showDeleteSignatureDialog() {
        activity?.let {
            if (signDeleteDialog == null) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(it)
                    .setPositiveButton(
                        R.string.yes
                    ) { _, _ ->
                        viewModel.clearSign()
                        signDeleteDialog = null
                    }
                    .setNegativeButton(
                        R.string.no
                    ) { dialog, _ ->
                        dialog.dismiss()
                        signDeleteDialog = null
                    }
                    .setCancelable(
                        false
                    )
                    .setMessage(
                        R.string.confirm_sign_delete
                    )
                // "Yes" only calls viewModel.clearSign(); progress and the result arrive through
                // clearSignLiveData.
                signDeleteDialog = builder.show()
            }
        }
    }


    @SuppressLint("InflateParams")
    private fun showFullScreen() {
        context?.let {
            val dialog = Dialog(it, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            val view = dialog.layoutInflater.inflate(R.layout.layout_sign_pad, null)

            val closeButton = view.findViewById<View>(R.id.btnExitFullScreen)
            val sign = view.findViewById<SignaturePad>(com.master.eld.R.id.signView)
            val submitBtn = view.findViewById<View>(com.master.eld.R.id.btnSubmit)
            val signHere = view.findViewById<View>(com.master.eld.R.id.signHere)

            closeButton.setIsVisible(true)
            dialog.setContentView(view)
            dialog.show()
            // The close button discards the full-screen drawing without touching the inline pad.
            closeButton.setOnClickListener {
                dialog.dismiss()
            }

            // This listener only toggles the dialog's own hint; the inline pad's buttons are
            // unaffected while drawing here.
            sign.setOnSignedListener(object : SignaturePad.OnSignedListener {
                override fun onStartSigning() {
                    signHere.gone()
                }

                override fun onSigned() {
                    signHere.setIsVisible(sign.isEmpty)
                }

                override fun onClear() {
                    signHere.visible()
                }
            })

            view.findViewById<View>(com.master.eld.R.id.btnClear).setOnClickListener {
                try {
                    sign.clear()
                } catch (ex: Exception) {
                    // no op
                }
            }

            submitBtn.isEnabled = true
            // The dialog is dismissed first. A non-empty drawing is then copied into the inline
            // pad through safeSetSignToPad, which also updates the inline hint; saving still needs
            // the inline Submit.
            submitBtn.setOnClickListener {
                dialog.dismiss()
                if (!sign.isEmpty) safeSetSignToPad(sign.signatureBitmap)
            }
        }

    }


}

/**
 * Returns the fragment's view, or throws IllegalStateException when there is none, for example
 * before onViewCreated or after the view is destroyed.
 */
private fun AbsFragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view yet")
