/*
 * Use case that adds a request for suggestion dates to BaseUseCase.
 */
package com.ut.eld.data;

public interface ProcessSuggestionsUseCase extends BaseUseCase {

    void getSuggestionsDates();
}
