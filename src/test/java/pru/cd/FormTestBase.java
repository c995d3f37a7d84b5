package pru.cd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import java.time.Duration;

/**
 * Helpers for screens that chain service calls from spinner choices: these wait until no Volley
 * request is left, also those that spinner listeners make on layout.
 */
public abstract class FormTestBase extends AppTestBase {
    /** Waits until every call has answered, including those that spinner listeners make on layout. */
    protected void settle() {
        do {
            idleUntil(() -> inFlight.get() == 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (inFlight.get() > 0);
    }

    /**
     * Chooses the spinner entry with the given text. The two-argument setSelection lays the
     * spinner out first, as a tap does (Robolectric's one-argument one calls the listener with no
     * row view).
     */
    protected void choose(Activity screen, int spinnerId, String text) {
        choose(screen.getWindow().getDecorView(), spinnerId, text);
    }

    protected void choose(View root, int spinnerId, String text) {
        settle();
        Spinner spinner = root.findViewById(spinnerId);
        int position = -1;
        for (int i = 0; i < spinner.getCount(); i++) if (text.equals(spinner.getItemAtPosition(i))) position = i;
        if (position < 0) throw new AssertionError("no " + text + " in the spinner");
        spinner.setSelection(position, false);
        settle();
    }
}
