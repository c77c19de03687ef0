/*
 * Tests voice control on SmartDetailActivity by feeding recognition results straight into
 * Robolectric's ShadowSpeechRecognizer. Outputs are seeded in Backend.state before the activity
 * opens. The voice panel is opened with llVoice, then speak presses the microphone and hands in
 * one phrase. Results are read back from the seeded output rows and from whether the view with id
 * 20020 is still present.
 */
package seldetro.com.ihagroy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import standins.Backend;

/** A spoken command (the recogniser's text) reaches the outputs tab and switches the named output. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @Before
    public void setUp() {
        Fixtures.reset();
    }

    /** Holds the microphone as the person would and hands in what the recogniser heard. */
    private static void speak(SmartDetailActivity detail, String heard) {
        View mic = detail.findViewById(R.id.ivMicrophone);
        // The down event at time 0 and the up at 10 ms both go through dispatchTouchEvent, so the
        // view's touch handling sees a full press and release.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        Bundle results = new Bundle();
        // A single candidate phrase, under the standard RESULTS_RECOGNITION key that recognition
        // results are delivered with.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(heard)));
        // Uses the most recently created recogniser, so the results go to the one the app made for
        // this press.
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnResults(results);
        // Advances the main looper 900 ms of virtual time, so work the app posts with a delay
        // after the results has run before speak returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    @Test
    public void aSpokenOutputCommandSwitchesThatOutput() {
        Panel p = Panel.of(9, true);
        Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "LUZ SALA", 2, true);
        Map<String, Object> riego = Backend.state().setting.addSalida(p.device.getIdabonado(), Panel.MAC, "Riego", 1, true);
        SmartDetailActivity detail = p.open(SmartDetailActivity.class, p.intent(SmartDetailActivity.class));
        assertTrue(Panel.until(() -> "LUZ SALA".contentEquals(((android.widget.TextView) detail.findViewById(R.id.tvOutPut)).getText())));

        detail.findViewById(R.id.llVoice).performClick();
        Panel.idle();
        // a phrase that is no command leaves the microphone open
        speak(detail, "hola que tal");
        // The view with id 20020 is still attached after a phrase that matches no command.
        assertNotNull(detail.findViewById(20020));

        // "Encender Riego" names the output "Riego", so only the second seeded output should
        // change.
        speak(detail, "Encender Riego");
        assertTrue(Panel.until(() -> "1".equals(riego.get("c_estadosalida"))));
        // After a command is matched, the view with id 20020 is gone.
        assertNull(detail.findViewById(20020));
        // Index 0 is LUZ SALA, added first; its state staying "0" proves that only the named
        // output was switched.
        assertEquals("0", Backend.state().setting.salidas.get(p.device.getIdabonado()).get(0).get("c_estadosalida"));
    }
}
