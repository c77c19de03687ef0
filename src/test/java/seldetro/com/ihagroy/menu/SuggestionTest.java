/*
 * Drives the suggestion screen from the menu and reads what the backend received. An empty message
 * is refused by showing the error string on the message label and sending nothing. A disliked
 * suggestion with text reaches the backend with rating 0 and the user's name, and the field is
 * cleared afterwards.
 */
package seldetro.com.ihagroy.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static seldetro.com.ihagroy.menu.MenuScreens.await;
import static seldetro.com.ihagroy.menu.MenuScreens.idle;
import static seldetro.com.ihagroy.menu.MenuScreens.open;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.menu.SuggestionActivity;
import standins.Backend;

/** Send a suggestion, liked or disliked, with its text. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

    @Before
    public void setUp() {
        Fixtures.reset();
        Fixtures.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aDislikedSuggestionIsSentAndAnEmptyOneRefused() {
        SuggestionActivity screen = open(MenuScreens.mainOnMenu(), R.id.llSuggestions, SuggestionActivity.class);
        EditText message = screen.findViewById(R.id.etMessage);
        // A live reference to the backend's list, so suggestions added later are visible through
        // it.
        List<Map<String, Object>> received = Backend.state().menu.suggestions;

        // Sending before typing anything exercises the empty-message check.
        screen.onSendClick(null);
        idle();
        assertEquals(screen.getString(R.string.edit_text_30), ((TextView) screen.findViewById(R.id.tvMessage)).getText().toString());
        assertTrue(received.isEmpty());

        // Tapping dislike before sending is what makes the stored valoracion 0.
        screen.findViewById(R.id.ivDislike).performClick();
        message.setText("Quisiera ver el historial por equipo");
        screen.onSendClick(null);
        // The message field being cleared is the sign that the send succeeded.
        await(() -> message.getText().length() == 0);
        assertEquals(1, received.size());
        assertEquals("Quisiera ver el historial por equipo", received.get(0).get("mensaje"));
        assertEquals(0, received.get(0).get("valoracion"));
        assertEquals("Ana Rojas", received.get(0).get("usuario"));
    }
}
