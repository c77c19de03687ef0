/*
 * Reports whether sending a suggestion succeeded, with a message either way.
 */
package seldetro.com.ihagroy.views.menu.suggestion;

public interface SuggestionView {

    void successSendSuggestion(String message);

    void failedSendSuggestion(String message);

}
