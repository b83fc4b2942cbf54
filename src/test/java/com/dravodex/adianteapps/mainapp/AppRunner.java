package com.dravodex.adianteapps.mainapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dravodex.adianteapps.lib.Fixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, as the system would: the launcher, then the
 * screen it opens; prints what that screen shows. Run: mvn -q test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(opened.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screenClass.getSimpleName());
        for (String text : Fixtures.texts(screen.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
