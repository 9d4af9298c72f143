/*
 * Logs in through Screen_LogIn with the logIn helper and checks where the screen goes next and
 * what Configuration and the database hold afterwards. Success stores the inspector, the
 * remembered user and the IEX code. A wrong password or an empty IEX code leaves the user on the
 * login screen with a toast, and a different IEX code empties the company data.
 */
package com.norverix.exveritas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.norverix.exveritas.application.Configuration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in through the back end's stand-in. */
public class LoginTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The back end's answer gives inspector 7, whose name is written to inspectors_table; the
     * email is kept as user name, along with the IEX code.
     */
    @Test
    public void loginStoresTheUserAndOpensTheMainMenu() throws Exception {
        Screen_LogIn login = logIn(EMAIL, PASSWORD, IEX);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Screen_Main_Menu.class.getName(), next.getComponent().getClassName());
        assertEquals(7, Configuration.getCurrentInspector(context));
        assertEquals("Ivy Inspector", query("SELECT inspector_name FROM inspectors_table WHERE pk=7"));
        assertTrue(Configuration.isRemainingUser(context));
        assertEquals(EMAIL, Configuration.getUser_Name(context));
        assertEquals(IEX, Configuration.getIEXCode(context));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // Current inspector stays 0 and the screen stays open, so nothing from the failed login is
        // kept.
        Screen_LogIn login = logIn(EMAIL, "wrong", IEX);
        assertNull(nextScreen(login));
        assertEquals(0, Configuration.getCurrentInspector(context));
        assertEquals(context.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyIexCodeIsRefused() throws Exception {
        Screen_LogIn login = logIn(EMAIL, PASSWORD, "");
        assertNull(nextScreen(login));
        assertEquals(context.getString(R.string.login_error_noiex), ShadowToast.getTextOfLatestToast());
        assertFalse(Configuration.isRemainingUser(context));
    }

    /**
     * Clearing the remembered user lets a second account log in with IEX200. Equipment and
     * attachments are then emptied, and inspectors_table holds only the row with key 8.
     */
    @Test
    public void anotherIexCodeEmptiesTheDatabaseButKeepsTheInspector() throws Exception {
        loadCompany();
        Configuration.DeleteRemainingUser(context);
        Screen_LogIn login = logIn("auditor@works.example", "secret2", "IEX200");
        assertEquals(Screen_Main_Menu.class.getName(), nextScreen(login));
        assertEquals("0", query("SELECT count(*) FROM equipment_table"));
        assertEquals("0", query("SELECT count(*) FROM attachments_table"));
        assertEquals("8", query("SELECT group_concat(pk) FROM inspectors_table"));
    }
}
