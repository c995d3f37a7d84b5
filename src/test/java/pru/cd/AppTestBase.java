package pru.cd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.volley.RequestQueue;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import pru.util.CustomVolleyRequestQueue;
import stubservice.StubWebService;

/**
 * Runs the app under Robolectric against the web-service stand-in, started afresh for every test on a
 * free loopback port, with ws.host pointing the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubWebService server;
    /** Service calls queued and not yet finished, in this test's request queue. */
    protected static AtomicInteger inFlight;

    @Before
    public void startServer() {
        server = StubWebService.start(0, new File("stubs/webservice/data.json"));
        System.setProperty("ws.host", "http://127.0.0.1:" + server.port());
    }

    /** FileProvider caches its roots statically, while every test has storage directories of its own. */
    @Before
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Before
    public void countRequests() {
        AtomicInteger count = inFlight = new AtomicInteger();
        CustomVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .addRequestEventListener((request, event) -> {
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) count.incrementAndGet();
                    if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) count.decrementAndGet();
                });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until every service call has answered and the screen's progress dialog is gone. Calls
     * can overlap, and the first answer closes the shared dialog, so the queue's requests are counted.
     */
    protected static void awaitService(BaseActivity activity) {
        idleUntil(() -> inFlight.get() == 0 && !activity.pd.isShowing());
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity that the given one starts next, created as Android would. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Signs in from the launcher screen and returns the Dashboard it opens. */
    protected static Dashboard login(String user, String password) {
        LoginActivity login = launch();
        awaitService(login);
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        Dashboard dashboard = open(login, Dashboard.class);
        awaitService(dashboard);
        return dashboard;
    }

    /** Taps the drawer entry child under group on the Dashboard and returns the screen it starts. */
    protected static <T extends Activity> T openFromDrawer(Dashboard dashboard, String group, String child, Class<T> type) {
        ExpandableListView list = dashboard.findViewById(R.id.nav_explist);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (!group.equals(adapter.getGroup(g))) continue;
            list.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (!child.equals(adapter.getChild(g, c))) continue;
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                list.performItemClick(adapter.getChildView(g, c, false, null, list), flat, adapter.getChildId(g, c));
                return open(dashboard, type);
            }
        }
        throw new AssertionError("no drawer entry " + group + " / " + child);
    }
}
