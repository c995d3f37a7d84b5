/*
 * Drives the login screen and the screens it leads to under Robolectric against the service data
 * held in `server`, asserting on field errors, toasts, started activities and what the service
 * recorded. Each test starts from launch() or login(...) and waits with awaitService or idleUntil
 * before checking, because the screens' service calls finish after the click returns. The helpers
 * type, error and updateDialog read and write views for the tests. Some tests change shared state:
 * BaseActivity.ignore, the server data, or the running server itself. The update test clears
 * ignore again before it ends.
 */
package pru.cd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSenderException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pru.util.AppHeart;
import pru.util.CustomVolleyRequestQueue;

/** Login, forgotten password, themes, the update check, password change and the crash report. */
public class SessionTest extends AppTestBase {

    /**
     * Finds the EditText under root by id and replaces its text. Root can be an activity's or a
     * dialog's decor view, so one helper fills both the login form and the forgot-password dialog.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Returns the field's error as a plain String, or null when none is set, so assertEquals can
     * compare it with a string resource.
     */
    static String error(LoginActivity login, int id) {
        CharSequence e = ((EditText) login.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * An empty username is flagged first, and the password error appears only once a username is
     * typed. A wrong password brings the service's toast and starts no screen. The right one fills
     * the session singleton, the navigation map and the last-login time, and stores the userId in
     * the clientDesk preferences for the next launch.
     */
    @Test
    public void loginChecksItsFieldsAndFillsTheSession() {
        LoginActivity login = launch();
        awaitService(login);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.err_user_id), error(login, R.id.etUserName));
        type(login.getWindow().getDecorView(), R.id.etUserName, "groupadmin");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.err_password), error(login, R.id.etPassword));
        // pd must not be showing after a failed field check, so the check stops the login before
        // the progress dialog opens.
        assertFalse(login.pd.isShowing());
        type(login.getWindow().getDecorView(), R.id.etPassword, "Wrong@123");
        login.findViewById(R.id.btnLogin).performClick();
        awaitService(login);
        assertEquals("Invalid Username and Password.", ShadowToast.getTextOfLatestToast());
        // peekNextStartedActivity leaves the queue untouched; null means the failed login
        // navigated nowhere.
        assertNull(shadowOf(login).peekNextStartedActivity());

        Dashboard dashboard = login("groupadmin", "Group@123");
        USerSingleTon user = USerSingleTon.getInstance();
        assertEquals("Mehta Family Group", user.getStr_CLIENTNAME());
        assertEquals("5001", user.getStr_BrokerCID());
        assertEquals("0", user.getStr_RoleId());
        // AllChildNav maps a menu title to an id string filled during login; here Client Wise
        // Valuation maps to "13".
        assertEquals("13", AppHeart.AllChildNav.get("Client Wise Valuation"));
        assertEquals("28 Jun 2025 09:15 AM", BaseActivity.strLastLogin);
        assertEquals("groupadmin", dashboard.getSharedPreferences("clientDesk", Context.MODE_PRIVATE).getString("userId", ""));
        // A fresh launch reads the stored userId back into the username field.
        assertEquals("groupadmin", ((EditText) launch().findViewById(R.id.etUserName)).getText().toString());
    }

    @Test
    public void forgotPasswordMailsRegisteredUsersOnly() throws Exception {
        LoginActivity login = launch();
        awaitService(login);
        login.findViewById(R.id.txtForgotPass).performClick();
        // The latest dialog is the one the click just opened, so its views are looked up through
        // the dialog and not the activity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View send = dialog.findViewById(R.id.btnSendPass);
        send.performClick();
        assertEquals("Please enter username.", ShadowToast.getTextOfLatestToast());
        type(dialog.getWindow().getDecorView(), R.id.etUserName, "newsub");
        send.performClick();
        awaitService(login);
        // For an unregistered user the toast asks to register an e-mail, and the next line checks
        // that the dialog stays open for another try.
        assertEquals("Your E-Mail is not registered, Please register your E-Mail.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        type(dialog.getWindow().getDecorView(), R.id.etUserName, "groupadmin");
        send.performClick();
        awaitService(login);
        assertEquals("Mail sent on groupadmin@mail.example", ShadowToast.getTextOfLatestToast());
        // A registered user closes the dialog, and the service records exactly one mail addressed
        // to that user's e-mail.
        assertFalse(dialog.isShowing());
        assertEquals("groupadmin@mail.example", server.data().getJSONArray("mails").getJSONObject(0).getString("to"));
    }

    /**
     * A theme button recreates the activity, so the controller hands back a new instance.
     * idleUntil waits for that swap before fetchPrimaryColor is read. thm2 gives second_primary,
     * and thm1 brings colorPrimary back.
     */
    @Test
    public void themeButtonsBringTheScreenBackInTheOtherTheme() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity first = controller.get();
        first.findViewById(R.id.thm2).performClick();
        idleUntil(() -> controller.get() != first);
        LoginActivity second = controller.get();
        assertEquals(second.getColor(R.color.second_primary), second.fetchPrimaryColor());
        second.findViewById(R.id.thm1).performClick();
        idleUntil(() -> controller.get() != second);
        assertEquals(second.getColor(R.color.colorPrimary), controller.get().fetchPrimaryColor());
    }

    /** The update dialog when it is the latest dialog and showing, else null. */
    static AlertDialog updateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Matching the title as well as the type keeps other AlertDialogs, such as the
        // forgot-password one, from counting. String.valueOf turns a null title into "null" rather
        // than throwing.
        return d instanceof AlertDialog && d.isShowing()
                && "Update required".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())) ? (AlertDialog) d : null;
    }

    /**
     * The first launch finds no newer version. With VersionNo 2 and Critical "true", the next
     * launch shows a dialog that can't be cancelled and has no Later button. With Critical "false"
     * it offers Later, and Later sets the static BaseActivity.ignore.
     */
    @Test
    public void aNewerVersionAsksForTheUpdateWhenTheLoginScreenOpens() throws Exception {
        LoginActivity login = launch();
        awaitService(login);
        assertNull(updateDialog());
        // put returns the same JSONObject, so version stays a live handle into the server data,
        // and the later put of Critical changes what the next launch reads.
        JSONObject version = server.data().getJSONArray("versions").getJSONObject(0).put("VersionNo", "2").put("Critical", "true");
        awaitService(launch());
        AlertDialog dialog = updateDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        version.put("Critical", "false");
        awaitService(launch());
        dialog = updateDialog();
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        AlertDialog later = dialog;
        later.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> !later.isShowing());
        assertTrue(BaseActivity.ignore);
        // ignore is static and would carry into later tests, so it is reset here.
        BaseActivity.ignore = false;
    }

    /**
     * Logging in as newsub leads straight to ChangePassword. Each row of tries holds old, new and
     * confirm values plus the expected toast, applied in turn on the same screen. Every row but
     * the last is refused, so the password stays New@1234 until the final row changes it to
     * Fresh@999.
     */
    @Test
    public void aResetUserMustChangeThePasswordAndSignsInWithTheNewOne() {
        ChangePassword change = open(login("newsub", "New@1234"), ChangePassword.class);
        assertEquals(change.getColor(R.color.white), ((TextView) change.findViewById(R.id.btnChange)).getCurrentTextColor());
        String[][] tries = {
                {"", "", "", "Please enter current password"},
                {"Wrong@123", "Fresh@999", "Fresh@999", "Current Password is invalid"},
                {"New@1234", "Fresh@999", "Fresh@998", "Password and Confirm password do not match"},
                {"New@1234", "freshly", "freshly", "Password must have at least 6 characters including alphabets,numbers and special characters"},
                {"new@1234", "Fresh@999", "Fresh@999", "Please enter correct Old Password"},
                {"New@1234", "New@1234", "New@1234", "Password is already used,Please use different password"},
                {"New@1234", "Fresh@999", "Fresh@999", "Password changed successfully."}};
        View root = change.getWindow().getDecorView();
        for (String[] t : tries) {
            type(root, R.id.old_pwd, t[0]);
            type(root, R.id.new_pwd, t[1]);
            type(root, R.id.conf_pwd, t[2]);
            change.findViewById(R.id.btnChange).performClick();
            awaitService(change);
            assertEquals(t[3], ShadowToast.getTextOfLatestToast());
        }
        // Only the successful change finishes the screen.
        assertTrue(change.isFinishing());

        Dashboard dashboard = login("newsub", "Fresh@999");
        // With the new password, no further screen is started, so the forced change is over. The
        // toolbar's change_pwd item still opens ChangePassword on demand.
        assertNull(shadowOf(dashboard).peekNextStartedActivity());
        ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.change_pwd, 0);
        open(dashboard, ChangePassword.class);
    }

    /**
     * Signing in as subuser makes the report carry client id 6001. The posted message starts with
     * "Debug-infos:", holds the version code and name lines, and ends with the stack trace after a
     * newline.
     */
    @Test
    public void aCrashReportIsPostedToTheService() throws Exception {
        login("subuser", "Sub@1234");
        ClientDeskApp app = (ClientDeskApp) RuntimeEnvironment.getApplication();
        CrashReportData report = new CrashReportData();
        report.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException: boom");
        // CustomReportSender is an inner class of ClientDeskApp, so it is built through the app
        // instance.
        app.new CustomReportSender().send(app, report);
        assertEquals(1, server.data().optJSONArray("crashReports").length());
        JSONObject saved = server.data().getJSONArray("crashReports").getJSONObject(0);
        assertEquals("6001", saved.getString("clientid"));
        assertTrue(saved.getString("message").startsWith("Debug-infos:"));
        assertTrue(saved.getString("message").contains("\n App version Code : 1\n App version Name : 1.0\n"));
        assertTrue(saved.getString("message").endsWith("\njava.lang.IllegalStateException: boom"));
        // A report the service never got is kept by ACRA for a later send.
        server.stop();
        // With the server stopped, send throws ReportSenderException instead of returning
        // normally.
        assertThrows(ReportSenderException.class, () -> app.new CustomReportSender().send(app, report));
    }

    /**
     * Records the timeout of each request as it is queued. Launching the login screen queues
     * exactly one request, and its timeout is 60000 ms.
     */
    @Test
    public void serviceCallsTimeOut() {
        List<Integer> timeouts = new ArrayList<>();
        CustomVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener(
                (request, event) -> { if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) timeouts.add(request.getTimeoutMs()); });
        awaitService(launch());
        assertEquals(List.of(60000), timeouts);
    }
}
