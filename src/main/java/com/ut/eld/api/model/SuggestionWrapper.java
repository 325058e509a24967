/*
 * XML-mapped holder for a list of SuggestionDate items read from a list root. SuggestionsResponse
 * also fills it directly from plain strings.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "list")
public class SuggestionWrapper {

    /**
     * Inline and optional, so item elements sit directly under the root. The field starts as an
     * empty list rather than null.
     */
    @NonNull
    @ElementList(inline = true, required = false)
    private List<SuggestionDate> suggestionList = new ArrayList<>(0);

    @NonNull
    public List<SuggestionDate> getSuggestionList() {
        return suggestionList;
    }

    public void setSuggestionList(@NonNull List<SuggestionDate> suggestionList) {
        this.suggestionList = suggestionList;
    }

}
