package com.selvoto.gecart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, as a launcher would: the manifest's launcher
 * activity first, then each activity the app starts, printing every screen reached. Run by the
 * README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = null;
            // Give the screen 3 s for its server answers and timers.
            for (int i = 0; i < 300 && next == null; i++) {
                Thread.sleep(10);
                shadowOf(getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("== " + activity.getClass().getSimpleName() + texts);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null) texts.append("\n   ").append(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
