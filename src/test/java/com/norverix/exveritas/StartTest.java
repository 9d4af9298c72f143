/*
 * Covers start-up and the screens around login: Splash's one-second delay and storage-access
 * prompt, and Screen_LogIn's remembered-user shortcut and IEX-code change. It also covers the
 * options menu, database backup and restore, and the main menu's buttons. Configuration is set
 * before each screen starts, and nextScreen is compared with a class name, or null when nothing
 * opened.
 */
package com.norverix.exveritas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.norverix.exveritas.application.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The app's start, the login screen's local rules, the options menu, backup and the main menu. */
public class StartTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * At 900 ms nothing has started; 200 ms more, 1.1 s in all, passes the delay, so Splash starts
     * login and finishes. Login then shows the version and the saved IEX code.
     */
    @Test
    public void splashOpensLoginAfterOneSecond() {
        Configuration.setIEXCode(context, IEX);
        Splash splash = start(Splash.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(nextScreen(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Screen_LogIn.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Screen_LogIn login = start(Screen_LogIn.class, next);
        assertEquals("Version 1.0", ((TextView) login.findViewById(R.id.versionapptxt)).getText().toString());
        assertEquals(IEX, ((EditText) login.findViewById(R.id.syncIEX)).getText().toString());
    }

    /**
     * The storage operation is set to errored for this app's uid and package, so Splash asks for
     * access; answering no still goes on to login.
     */
    @Test
    public void splashWithoutStorageAccessAsksAndNoGoesToLogin() {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ERRORED);
        Splash splash = start(Splash.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.please_allow_this_perm), shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Screen_LogIn.class.getName(), nextScreen(splash));
    }

    /**
     * A remembered user is sent straight on to the main menu, and the login screen closes.
     */
    @Test
    public void rememberedUserGoesStraightToMainMenu() {
        Configuration.setRemainingUser(context, EMAIL, PASSWORD);
        Screen_LogIn login = start(Screen_LogIn.class);
        assertEquals(Screen_Main_Menu.class.getName(), nextScreen(login));
        assertTrue(login.isFinishing());
    }

    /**
     * With current inspector 0 the remembered user is refused, so no screen opens and the login
     * error toast shows.
     */
    @Test
    public void rememberedUserRefusedByServerStaysWithError() {
        Configuration.setRemainingUser(context, EMAIL, PASSWORD);
        Configuration.setCurrentInspector(context, 0);
        Screen_LogIn login = start(Screen_LogIn.class);
        assertNull(nextScreen(login));
        assertEquals(context.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Editing the IEX field asks before anything changes. Answering no puts the old code back and
     * keeps the data; answering yes forgets the remembered and demo user and empties the database.
     */
    @Test
    public void changingIexCodeAsksFirst() {
        Configuration.setIEXCode(context, IEX);
        loggedIn();
        Configuration.setDemoUser(context);
        Screen_LogIn login = Robolectric.buildActivity(Screen_LogIn.class).create().get();
        EditText iex = login.findViewById(R.id.syncIEX);

        iex.setText("IEX999");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.SyncIEXchangingtitle), shadowOf(dialog).getTitle().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(IEX, iex.getText().toString());
        assertFalse(db().IsEmpty());

        // Setting the text again raises a fresh dialog, which is answered yes.
        iex.setText("IEX999");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(Configuration.isRemainingUser(context));
        assertFalse(Configuration.isDemoUser(context));
        assertTrue(db().IsEmpty());
    }

    /**
     * Home and backup open their screens from the backup screen. Logging off asks first: no keeps
     * the remembered user and the screen, and yes forgets the user, opens login and finishes.
     */
    @Test
    public void optionsMenuGoesHomeToBackupAndLogsOff() {
        loggedIn();
        Screen_backup screen = start(Screen_backup.class);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home));
        assertEquals(Screen_Main_Menu.class.getName(), nextScreen(screen));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_backup_restore));
        assertEquals(Screen_backup.class.getName(), nextScreen(screen));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logOff));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Configuration.isRemainingUser(context));
        assertFalse(screen.isFinishing());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logOff));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(Configuration.isRemainingUser(context));
        assertEquals(Screen_LogIn.class.getName(), nextScreen(screen));
        assertTrue(screen.isFinishing());
    }

    /**
     * Restore fails while no copy exists. Backup writes database_copy.db into the app's files
     * directory, not external storage, with the same length as the database file, and restore then
     * succeeds from it.
     */
    @Test
    public void backupAndRestoreCopyTheDatabase() {
        loggedIn();
        Screen_backup screen = start(Screen_backup.class);
        TextView message = screen.findViewById(R.id.backupTop);
        File copy = new File(context.getFilesDir(), "database_copy.db");

        screen.findViewById(R.id.buttonRestore).performClick();
        assertEquals(context.getString(R.string.restore_fail), message.getText().toString());

        screen.findViewById(R.id.buttonBackup).performClick();
        assertEquals(context.getString(R.string.backup_ok), message.getText().toString());
        assertEquals(context.getDatabasePath("ExVeritasAndroid_export_v1.db").length(), copy.length());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "database_copy.db").exists());

        screen.findViewById(R.id.buttonRestore).performClick();
        assertEquals(context.getString(R.string.restore_ok), message.getText().toString());
    }

    @Test
    public void mainMenuButtonsOpenTheirScreens() {
        loggedIn();
        Screen_Main_Menu menu = start(Screen_Main_Menu.class);
        // buttons and screens are parallel arrays: button i must open screens[i], so both must
        // keep the same length and order.
        int[] buttons = {R.id.menu_inspections, R.id.menu_new_inspection, R.id.menu_scan, R.id.menu_equipment,
                R.id.menu_new_equipment, R.id.menu_locations, R.id.menu_new_location, R.id.menu_equipment_data, R.id.menu_sync};
        Class<?>[] screens = {Screen_SublistArea.class, Screen_New_Inspection.class, ScanInput.class, Screen_ListEquipment.class,
                Screen_New_Equipament.class, Screen_List_Location.class, Screen_New_Location.class, Screen_equipment_data.class, Screen_Sync.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen(menu));
        }
    }
}
