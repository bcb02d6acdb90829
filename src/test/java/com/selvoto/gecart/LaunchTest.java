/*
 * Checks the splash screen's routing. With no stored perishable token it starts RegisterActivity,
 * and only after at least 1.5 seconds. Once a token is stored it starts MainActivity instead.
 */
package com.selvoto.gecart;

import com.selvoto.gecart.activities.MainActivity;
import com.selvoto.gecart.activities.RegisterActivity;
import com.selvoto.gecart.activities.SplashActivity;
import com.selvoto.gecart.managers.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    @Test
    public void splashOpensRegisterWithoutTokenAndMainWithOne() throws Exception {
        long start = System.nanoTime();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertStarted(RegisterActivity.class);
        // The elapsed time is measured across both setup and assertStarted. 1500_000_000 ns is 1.5
        // s, so the register screen must not start any sooner than that.
        assertTrue("waits 1.5 s", System.nanoTime() - start >= 1500_000_000L);

        // The same splash screen is built a second time, now with a token stored, which switches
        // its target to the main screen.
        SharedPreferenceManager.getInstance().storePerishableToken("some-token", app);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertStarted(MainActivity.class);
    }
}
