/*
 * Renders one of a suggestion's two PDFs in a PDF view, choosing which one from the log type
 * argument. In onViewCreated the fragment reads its type and gets the host activity's
 * SuggestionViewModel, then starts observing pdfLiveData. On each response that carries data it
 * decodes the Base64 original or suggested document and loads it into the view.
 */
package com.ut.eld.view.suggestion.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnRenderListener
import com.ut.eld.R
import com.ut.eld.api.Resource
import com.ut.eld.api.model.CDATASuggestionResponse
import com.ut.eld.shared.Logger
import com.ut.eld.view.suggestion.SuggestionViewModel

import kotlinx.android.synthetic.main.fragment_suggestion.view.*

class SuggestionFragment : Fragment() {

    private var viewModel: SuggestionViewModel? = null

    // Stays -1 when the argument is missing.
    private var logType: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_suggestion, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing is set up without an activity; the view model comes from the activity's scope,
        // so it is the same instance the activity uses.
        activity?.let { activity ->
            arguments?.let {
                logType = it.getInt(ARG_LOG_TYPE, -1)
            }
            viewModel = ViewModelProviders.of(activity).get(SuggestionViewModel::class.java)
            registerPdfLiveData()
        }
    }

    private fun registerPdfLiveData() {
        // The !! relies on onViewCreated assigning viewModel just before this call.
        viewModel!!.pdfLiveData.observe(this, object : Observer<Resource<CDATASuggestionResponse>> {
            override fun onChanged(resource: Resource<CDATASuggestionResponse>?) {
                if (resource != null && resource.data != null) {
                    loadPdfBase64(resource.data!!.let {
                        // CURRENT shows the original document; every other type, including EDITED
                        // and -1, shows the suggested one.
                        if (logType == CURRENT) it.original else it.suggested
                    })
                }
            }
        })
    }

    private fun loadPdfBase64(base64: String) {
        // Empty input is skipped; otherwise the text is decoded with Base64.DEFAULT and shown from
        // page 0 with vertical swiping and double-tap zoom.
        if (TextUtils.isEmpty(base64)) return
        view!!.pdfSuggestionView
            .fromBytes(Base64.decode(base64.toByteArray(), Base64.DEFAULT))
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .defaultPage(0)
            .onLoad(object : OnLoadCompleteListener {
                override fun loadComplete(nbPages: Int) {
                    logE("complete loading = $nbPages")
                }
            })
            .onError(object : OnErrorListener {
                override fun onError(t: Throwable?) {
                    logE("loading error :: ${t?.message}")
                }
            })
            .onRender(object : OnRenderListener {
                override fun onInitiallyRendered(nbPages: Int, pageWidth: Float, pageHeight: Float) {
                    // Once first rendered, the pages are scaled to the view's width.
                    view!!.pdfSuggestionView.fitToWidth()
                }
            })
            .load()
    }

    private fun logE(msg: String) {
        Logger.e(TAG, msg)
    }

    companion object {

        private const val ARG_LOG_TYPE = "ARG_LOG_TYPE"

        const val CURRENT = 1

        const val EDITED = 2

        private val TAG = SuggestionFragment::class.java.simpleName

        /**
         * The type goes into the arguments bundle so onViewCreated can read it back.
         */
        fun newInstance(type: Int): SuggestionFragment = Bundle().let { bundle ->
            bundle.putInt(ARG_LOG_TYPE, type)
            SuggestionFragment().apply {
                arguments = bundle
            }
        }
    }
}
