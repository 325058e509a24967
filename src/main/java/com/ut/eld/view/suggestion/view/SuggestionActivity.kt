/*
 * Screen that shows a suggestion's PDFs in a two-page pager with tabs and lets the user accept or
 * reject it. onCreateActivity wires everything in a fixed order. It gets a SuggestionViewModel
 * from ViewModelProviders, which is shared with the pager's fragments, and has it parse the
 * launching intent. It then sets up the click handlers, the tab/pager sync and the date observer,
 * and starts the PDF request last. Accept and reject pass a network check, disable both buttons
 * and send the status, and the status result re-enables the buttons and leaves the screen. Leaving
 * always goes through onBackPressed, which opens MainActivity and finishes this activity.
 */
package com.ut.eld.view.suggestion.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.ut.eld.R
import com.ut.eld.api.Resource
import com.ut.eld.api.ResourceStatus
import com.ut.eld.api.model.CDATASuggestionResponse
import com.ut.eld.isNotObserved
import com.ut.eld.shared.Logger
import com.ut.eld.view.AbsActivity
import com.ut.eld.view.suggestion.SuggestionViewModel
import com.ut.eld.view.tab.MainActivity

import kotlinx.android.synthetic.main.activity_suggestion.*

class SuggestionActivityKt : AbsActivity() {

    // Activity-scoped instance; it is lateinit, so onCreateActivity must assign it before any
    // handler or observer reads it.
    private lateinit var viewModel: SuggestionViewModel

    // Kept so initPagerAdapter reuses one adapter instead of building a new one each time.
    private var pagerAdapter: SuggestionsPagerAdapter? = null

    override fun onCreateActivity() {
        viewModel = ViewModelProviders.of(this).get(SuggestionViewModel::class.java)
        // Runs before fetchPDF and the date observer, so whatever it reads from the intent is in
        // place when they start.
        viewModel.parseIntent(intent)
        handleAcceptClick()
        handleRejectClick()
        handleBackPress()
        initViewPager()
        observeDate()
        fetchPDF()
    }

    // Back never returns to the previous screen; it always starts MainActivity and finishes this
    // one, and the status observer also uses it as its exit path.
    override fun onBackPressed() {
        MainActivity.launch(this)
        finish()
    }

    private fun handleBackPress() {
        imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                log("back click")
                // The progress dialog is shown just before the activity starts MainActivity and
                // finishes.
                showProgressDialog()
                onBackPressed()
            }
        })
    }

    private fun handleAcceptClick() {
        btnAccept.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without a network only a toast appears. With a network both buttons are disabled
                // before the request, so a second tap cannot start another status request while
                // one is pending.
                doWithNetwork {
                    log("accept click")
                    showProgressDialog()
                    setBtnsEnabled(false)
                    setStatus(accept = true)
                }
            }
        })
    }

    private fun handleRejectClick() {
        btnReject.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same flow as accept, but the status is sent with accept = false.
                doWithNetwork {
                    log("reject click")
                    showProgressDialog()
                    setBtnsEnabled(false)
                    setStatus(accept = false)
                }
            }
        })
    }

    private fun setBtnsEnabled(enabled: Boolean) {
        btnAccept.isEnabled = enabled
        btnReject.isEnabled = enabled
        log("setBtnsEnabled :: $enabled")
    }

    private fun observeDate() {
        viewModel.dateData.observe(this, object : Observer<String> {
            override fun onChanged(time: String?) {
                tvDate.text = time
            }
        })
    }

    private fun initViewPager() {
        initPagerAdapter()
        // Tabs and pages update each other: picking tab N sets page N, and swiping to page N
        // selects tab N through setTabSelected.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    viewPager.currentItem = it.position
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                setTabSelected(position)
            }
        })
    }

    private fun initPagerAdapter() {
        // An adapter is attached only when the pager has none, so a repeated call keeps the
        // existing pages.
        if (viewPager.adapter == null) {
            if (pagerAdapter == null) {
                pagerAdapter = SuggestionsPagerAdapter(supportFragmentManager)
            }
            viewPager.adapter = pagerAdapter
        }
    }

    private fun setTabSelected(position: Int) {
        // getTabAt returns null for an index outside the tabs, in which case nothing is selected.
        tabLayout.getTabAt(position)?.select()
    }

    private fun fetchPDF() {
        log("fetchPDF")
        with(viewModel.getPdf()) {
            // The observer is registered only when isNotObserved() returns true for the LiveData
            // that getPdf returns; it only drives the progress bar.
            if (isNotObserved()) {
                observe(this@SuggestionActivityKt, object : Observer<Resource<CDATASuggestionResponse>> {
                    override fun onChanged(resource: Resource<CDATASuggestionResponse>?) {
                        handleProgressBar(resource)
                    }
                })
                log("fetchPDF :: registered observer")
            }
        }
    }

    private fun setStatus(accept: Boolean) {
        log("setStatus")
        with(viewModel.setSuggestionStatus(accept)) {
            if (isNotObserved()) {
                observe(this@SuggestionActivityKt, object : Observer<Resource<Boolean>> {
                    override fun onChanged(resource: Resource<Boolean>?) {
                        // LOADING only updates the progress. SUCCESS and ERROR both re-enable the
                        // buttons and call onBackPressed, so the activity finishes on either
                        // result.
                        handleProgressBar(resource)
                        resource?.let {
                            if (it.status == ResourceStatus.SUCCESS) {
                                onBackPressed()
                            }
                            if (it.status != ResourceStatus.LOADING) {
                                setBtnsEnabled(true)
                            }
                            if (it.status == ResourceStatus.ERROR) {
                                onBackPressed()
                            }
                        }
                    }
                })
            }
        }
    }

    // Runs function and returns true only when the app reports a network as available; otherwise
    // it shows a long connection-lost toast and returns false, which the callers here ignore.
    private fun doWithNetwork(function: () -> Unit): Boolean = with(this.app) {
        if (isNetworkAvailable) {
            function()
            true
        } else {
            Toast.makeText(this@SuggestionActivityKt, R.string.connection_lost, Toast.LENGTH_LONG).show()
            false
        }
    }

    private fun log(msg: String) {
        Logger.d(TAG, "[SUGGESTION] :: $msg")
    }

    companion object {

        /**
         * Puts the suggestion string under SUGGESTION_KEY, starts this activity and finishes the
         * calling one.
         */
        fun launchActivityForResult(activity: AppCompatActivity, suggestion: String) {
            Intent(activity, SuggestionActivityKt::class.java).let {
                it.putExtra(SUGGESTION_KEY, suggestion)
                activity.startActivity(it)
                activity.finish()
            }
        }

        const val SUGGESTION_KEY = "SUGGESTION_KEY"
        private const val TAG = "SuggestionActivityKt"
    }

    // Layout for this screen; the synthetic view properties used above, such as btnAccept and
    // viewPager, come from activity_suggestion.
    override fun onRequestLayout(): Int {
        return R.layout.activity_suggestion
    }

}
