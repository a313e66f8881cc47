/*
 * Walks the first-run flow under Robolectric. MainActivity sends a new user to IntroActivity, its
 * Next button leads to HowToActivity, and the done button there returns to MainActivity. Finishing
 * the flow sets intro_done and howto_done in the default shared preferences; after that
 * MainActivity starts nothing on launch and the two screens pass straight on. started() takes the
 * next intent the shadow recorded and checks its target class.
 */
package org.lorrivo.seshat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The intro and how-to screens that the launcher shows until both are done. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstRunGoesThroughIntroAndHowToOnce() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = started(main, IntroActivity.class);

        Activity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // Building the screen on its own starts nothing; only the button click moves on.
        assertNull(shadowOf(introActivity).getNextStartedActivity());
        introActivity.findViewById(R.id.buttonNext).performClick();
        Intent howTo = started(introActivity, HowToActivity.class);

        Activity howToActivity = Robolectric.buildActivity(HowToActivity.class, howTo).setup().get();
        assertNull(shadowOf(howToActivity).getNextStartedActivity());
        howToActivity.findViewById(R.id.howToDoneButton).performClick();
        started(howToActivity, MainActivity.class);

        assertTrue(MainActivityTest.prefs().getBoolean("intro_done", false));
        assertTrue(MainActivityTest.prefs().getBoolean("howto_done", false));
        // With both flags set, a new MainActivity opens no other screen, while IntroActivity and
        // HowToActivity opened directly forward to the next screen at once.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
        started(Robolectric.buildActivity(IntroActivity.class).setup().get(), HowToActivity.class);
        started(Robolectric.buildActivity(HowToActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void backOnIntroAsksBeforeClosing() {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        intro.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
        // Idling the main looper lets work queued by the positive button run before isFinishing is
        // checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(intro.isFinishing());
    }

    private static Intent started(Activity from, Class<? extends Activity> to) {
        // getNextStartedActivity gives null when nothing was started, so a missing start fails at
        // the getComponent call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
