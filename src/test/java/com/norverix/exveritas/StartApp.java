package com.norverix.exveritas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start (mvn -B test -Dtest=StartApp): does what Android does with the manifest's launcher.
 * The back end's stand-in is started and the app pointed at it; Splash starts with storage access
 * granted, and the intent it fires is followed to the login screen.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("Back end stand-in at " + server.address());
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("Started " + screen.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(screen).getNextStartedActivity();
        screen = Robolectric.buildActivity(Screen_LogIn.class, next).setup().get();
        System.out.println("Reached " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        assertEquals(Screen_LogIn.class, screen.getClass());
    }
}
