// Stand-in for the MoveControl full-screen ad control: follows the host's lifecycle calls and shows/loads nothing.
package com.move.android.control;

import android.app.Activity;

public class MoveControl {
    public MoveControl(Activity activity) {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void displayInterstitial() {
    }
}
