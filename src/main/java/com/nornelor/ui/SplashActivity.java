/*
 * Shows a full-screen splash image locked to portrait, then after 2000 ms starts MainActivity and
 * closes itself. The delayed task registers the main activity's intent with the UiMediator
 * singleton before starting it, and onDestroy cancels the task if the splash closes first.
 */
package com.nornelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SplashActivity extends Activity {

    Handler _handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.splash);
        setContentView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        _handler = new Handler();
        // The Handler is created on the main thread in onCreate, so the delayed runnable also runs
        // on that thread.
        _handler.postDelayed(new Runnable() {
            public void run() {
                Intent mainActivityIntent = new Intent(SplashActivity.this, MainActivity.class);

                // Other code can reach this intent later through the mediator.
                UiMediator.getInstance().setMainActivityIntent(mainActivityIntent);

                SplashActivity.this.startActivity(mainActivityIntent);
                // Finishing removes the splash from the back stack, so Back from the main screen
                // does not return to it.
                SplashActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early opens no main screen.
        _handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
