/*
 * Parsed XML reply whose list element is read as plain date strings. Callers receive those dates
 * as SuggestionDate objects wrapped in a SuggestionWrapper, which is rebuilt from the strings on
 * every call to getSuggestionWrapper.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class SuggestionsResponse {

    @Nullable
    @Element(name = "status")
    private Status status;

    @NonNull
    @ElementList(name = "list", required = false)
    private List<String> suggestions = new ArrayList<>();
    /**
     * Not XML-mapped. It is created in the constructor and only filled by fillSuggestionsList.
     */
    @Nullable
    private SuggestionWrapper suggestionWrapper;

    public SuggestionsResponse() {
        this.suggestionWrapper = new SuggestionWrapper();
    }

    @Nullable
    public Status getStatus() {
        return status;
    }

    @Nullable
    public SuggestionWrapper getSuggestionWrapper() {
        // Rebuilds the wrapper's list before returning, so the result always reflects the current
        // strings.
        fillSuggestionsList();
        return suggestionWrapper;
    }

    /**
     * Makes one SuggestionDate per string, keeping order and duplicates, and leaves driverId
     * unset. If there are no strings, the wrapper gets an empty list.
     */
    private void fillSuggestionsList() {
        List<SuggestionDate> list = new ArrayList<>(0);

        for (String date : suggestions) {
            SuggestionDate suggestionDate = new SuggestionDate();
            suggestionDate.setSuggestionDate(date);
            list.add(suggestionDate);
        }

        suggestionWrapper.setSuggestionList(list);
    }
}
