/*
 * Shows driving warnings in a RecyclerView from its own list, which refresh merges with each new
 * list so rows are inserted, updated or removed one at a time instead of all redrawn. Matching
 * goes through the equals used by contains and indexOf, and a matched row keeps its stored object
 * but takes the new timeLeft. A row is red with the over message once timeLeft is zero or less,
 * and orange with the before message and the formatted time left otherwise.
 */
package com.ut.eld.view.driving.view

import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.ut.eld.R
import com.ut.eld.api.model.Warning
import com.ut.eld.shared.DateTimeUtil
import com.ut.eld.shared.Logger

class WarningsDrivingAdapter : RecyclerView.Adapter<WarningsDrivingAdapter.WarningViewHolder>() {
    private val warningsList = arrayListOf<Warning>()
    companion object {
        private val TAG = WarningsDrivingAdapter::class.java.simpleName
    }

    fun refresh(warnings: List<Warning>) {
        Logger.d(TAG, "refresh :: warnings size ${warnings.size}")
        // A first fill, or one after every warning was removed, skips the per-item diff and
        // redraws everything.
        if (warningsList.isEmpty()) {
            warningsList.addAll(warnings)
            notifyDataSetChanged()
        } else {
            warnings.forEach { w ->
                if (!warningsList.contains(w)) {
                    warningsList.add(w)
                    // The warning was not in the list before being appended, so indexOf finds it
                    // at the last index.
                    notifyItemInserted(warningsList.indexOf(w))
                    Logger.d(TAG, "refresh :: adding warning $w")
                } else {
                    val param = warningsList.indexOf(w)
                    Logger.d(TAG, "refresh :: updating warning $w pos $param")
                    if (param >= 0) {
                        // Only timeLeft is copied onto the stored instance; its other fields keep
                        // their old values.
                        warningsList[param].apply {
                            timeLeft = w.timeLeft
                        }
                        notifyItemChanged(param)
                    }
                }
            }
            val iterator = warningsList.iterator()
            while (iterator.hasNext()) {
                val singleWarning = iterator.next()
                if (!warnings.contains(singleWarning)) {
                    // The removal is announced at the index before the element is taken out, so
                    // the position matches what the RecyclerView still shows; an empty new list
                    // removes every row this way.
                    notifyItemRemoved(warningsList.indexOf(singleWarning))
                    iterator.remove()
                    Logger.d(TAG, "refresh :: removing warning $singleWarning")
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WarningViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_warning_driving, parent, false)
        return WarningViewHolder(view)
    }

    override fun onBindViewHolder(holder: WarningViewHolder, position: Int) {
        if (position < warningsList.size) {
            holder.bindView(warningsList[position])
        }
    }

    override fun getItemCount() = warningsList.size

    fun removeItem(pos: Int) {
        // A holder with no adapter position reports NO_POSITION, so such a call changes nothing.
        if (pos != RecyclerView.NO_POSITION) {
            warningsList.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }

    class WarningViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvWarningText: TextView? = itemView.findViewById(R.id.tv_warning_text)
        var warningBg: RelativeLayout? = itemView.findViewById(R.id.warning_bg)
        fun bindView(warning: Warning) {
            // Zero already counts as over, so a warning with timeLeft 0 shows the over text on
            // red.
            if (warning.timeLeft <= 0) {
                setWarningTextOver(warning.type.overMsgStringRes)
                warningBg?.setBackgroundColor(getColor(R.color.red))
            } else {
                setWarningTextBefore(warning.type.beforeMsgStringRes, warning.timeLeft)
                warningBg?.setBackgroundColor(getColor(R.color.orange_peel))
            }
        }

        private fun setWarningTextBefore(@StringRes stringRes: Int, timeLeft: Long) {
            tvWarningText?.let { it.text = itemView.context.getString(stringRes, DateTimeUtil.formatHhMm(timeLeft)) }
        }

        private fun setWarningTextOver(@StringRes stringRes: Int) {
            tvWarningText?.setText(stringRes)
        }

        private fun getColor(@ColorRes resId: Int): Int {
            return ContextCompat.getColor(itemView.context, resId)
        }
    }
}
