/*
 * Supplies the two suggestion pages: position 0 shows the suggested PDF through EDITED, position 1
 * the original through CURRENT, and any other position a blank Fragment.
 */
package com.ut.eld.view.suggestion.view

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import vitaliy.gerasymchuk.base.shared.AbsPagerAdapter

class SuggestionsPagerAdapter(fm: FragmentManager) : AbsPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> SuggestionFragment.newInstance(SuggestionFragment.EDITED)
        1 -> SuggestionFragment.newInstance(SuggestionFragment.CURRENT)
        else -> null
    } ?: Fragment()

    override fun getCount(): Int {
        return 2
    }
}
