package pru.cd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import pru.util.CustomVolleyRequestQueue;

/**
 * Helpers for screens that chain service calls from spinner choices. Several calls can be under
 * way at once and the first answer closes the shared progress dialog, so these wait until no
 * Volley request is left rather than for the dialog.
 */
public abstract class FormTestBase extends AppTestBase {
    private final AtomicInteger inFlight = new AtomicInteger();

    @Before
    public void countRequests() {
        CustomVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .addRequestEventListener((request, event) -> {
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
                    if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
                });
    }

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

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
