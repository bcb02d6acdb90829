/*
 * Shows a splash screen for 1.5 seconds, then opens MainActivity when a perishable token is stored
 * or RegisterActivity when it is empty, finishing itself so back does not return here.
 */
package com.selvoto.gecart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.SharedPreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    private Intent nextIntent;
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        String token = SharedPreferenceManager.getInstance().getPerishableToken(this);
        // The destination is chosen once here, before the delay, so a token saved during the 1500
        // ms wait is not seen.
        if(token.equalsIgnoreCase("")){
            nextIntent = new Intent(this, RegisterActivity.class);
        }else{
            nextIntent = new Intent(this, MainActivity.class);
        }
        timer = new Timer();
        // The task runs on the Timer's own thread; onDestroy cancels it if the user backs out of
        // the splash within 1500 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                startActivity(nextIntent);
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
