/*
 * Starts the app at its login screen and checks what a user first sees: the application class in
 * use, a visible user-name row with both fields empty, a click listener on the login,
 * forgot-password and both theme controls, and a typeface already set on the welcome text.
 */
package pru.cd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pru.util.AutoResizeTextView;

public class LaunchTest extends AppTestBase {

    @Test
    public void loginScreenStartsWithItsFieldsButtonsAndTypeface() {
        LoginActivity login = launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof ClientDeskApp);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_userName).getVisibility());
        assertEquals("", ((EditText) login.findViewById(R.id.etUserName)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
        // Only checks that each listener is attached, not what it does.
        for (int id : new int[]{R.id.btnLogin, R.id.txtForgotPass, R.id.thm1, R.id.thm2})
            assertTrue(login.findViewById(id).hasOnClickListeners());
        assertNotNull(((AutoResizeTextView) login.findViewById(R.id.welcome)).getTypeface());
    }
}
