package com.ut.eld.view.cities

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.ut.eld.R

/**
 * Shows rows from a private copy of the city list; only the rows kept by the last filter pass are
 * handed to the ArrayAdapter.
 */
class CitiesAdapter(context: Context) : ArrayAdapter<String>(context, R.layout.item_autocomplete) {
    private var data = arrayListOf<String>()

    /**
     * Replaces only the source list, so the rows shown change on the next filter pass, not here. A
     * new list is set, so a filter pass running meanwhile reads the old one unchanged.
     */
    fun refresh(cities: List<String>) {
        data = ArrayList(cities)
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter = filter

    private val filter = object : Filter() {

        // Runs on a worker thread. The matches travel in the returned FilterResults to
        // publishResults, on the main thread, so no list is shared between the two.
        override fun performFiltering(constraint: CharSequence?) = Filter.FilterResults().also {
            val filterResults = arrayListOf<String>()
            // A null constraint adds nothing, so the shown list empties. The match ignores case
            // and finds substrings: "new" matches "Newark"; an empty query matches every city.
            constraint?.let { query ->
                data.forEach { item ->
                    if (item.toLowerCase().contains(query.toString().toLowerCase())) filterResults.add(item)
                }
            }
            it.values = filterResults
            it.count = filterResults.size
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
            clear()
            addAll(results?.values as List<String>? ?: emptyList())
            notifyDataSetChanged()
        }

        // A null result becomes "" instead of failing the cast.
        override fun convertResultToString(resultValue: Any?) = resultValue as String? ?: ""
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var newView = convertView

        // Check if an existing view is being reused, otherwise inflate the view
        if (newView == null) {
            newView = LayoutInflater.from(parent.context).inflate(R.layout.item_autocomplete, parent, false)
        }
        // A layout without R.id.txt leaves the row blank rather than crashing.
        val viewHolder: TextView? = newView?.findViewById(R.id.txt)

        // Pass the data item into the view
        viewHolder?.text = getItem(position)

        return newView!!
    }
}
