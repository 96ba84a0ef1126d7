/*
 * Hosts the shared behaviour that the app's screens inherit by extending this activity. onCreate
 * picks a theme from the stored baby gender and caches the content view as `parent`. That view is
 * later used both to post network requests to ImbaApplication and to anchor the loading popups.
 * The response checks turn a failed ImbaResponse or ImbaArrayResponse into an alert dialog, so
 * callers only test a boolean. The loader state lives in `popupWindow` and `fadePopup`: showLoader
 * creates both popups, and dismissPopup tears them down.
 */
package com.melreno.itsmybaby.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Utilities.Helper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.koushikdutta.async.future.FutureCallback;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

    /**
     * Small centred popup holding the animated spinner; it is null whenever no loader is showing,
     * and showLoader relies on that.
     */
    private PopupWindow popupWindow;
    /**
     * Full-screen popup created by dimBackground behind the spinner; dismissPopup dismisses it
     * together with popupWindow.
     */
    private PopupWindow fadePopup;
    private boolean popupWindowShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored gender of 2 selects the boy theme and every other value the girl theme. This
        // runs before subclasses call setContentView, so their layouts inflate with the chosen
        // theme.
        if (User.getInstance(this).getBabyGender() == 2){
            setTheme(R.style.ImbaFSBoyTheme);
        }else{
            setTheme(R.style.ImbaFSGirlTheme);
        }

        // The content view serves as the anchor for showAtLocation and as the queue that request()
        // posts onto.
        parent = this.getWindow().getDecorView().findViewById(android.R.id.content);
        context = this;
    }

    private View parent;

    Context context;

    @Override

    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();

        // Fragments on the back stack are popped one per press before the activity itself is
        // allowed to close.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public void request(final boolean showLoader, final JSONObject jsonObject, final String prefix, final String postfix, final FutureCallback<String> callback){
        // When offline the call is silently dropped, so the callback never runs. Posting to
        // `parent` defers the request until after the current UI work finishes.
        if (Helper.isOnline((ImbaApplication) getApplication()))
            parent.post(new Runnable() {
                @Override
                public void run() {
                    ((ImbaApplication) getApplication()).request(showLoader, BaseActivity.this, jsonObject, prefix, postfix, callback);
                }
            });
    }

    public void loadImage(Context context, String imagePath, ImageView imageView){
        // Paths shorter than 10 characters count as missing; for example "null" (4 characters)
        // goes straight to the placeholder without a network load.
        if (imagePath != null && imagePath.length() >= 10)
            Picasso.with(context).load(imagePath).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(imageView);
        else
            imageView.setImageResource(R.drawable.noimage);
    }

    public void loadImageCropped(Context context, String imagePath, ImageView imageView){
        if (imagePath != null && imagePath.length() >= 10)
            Picasso.with(context).load(imagePath).placeholder(R.drawable.noimage).error(R.drawable.noimage).resize(500,500).centerCrop().into(imageView);
        else
            imageView.setImageResource(R.drawable.noimage);
    }

    /**
     * Same as loadImage, but with a caller-chosen fallback drawable and a 640x640 centre-crop.
     */
    public void loadImage(Context context, String imagePath, ImageView imageView, int noImageResource){
        if (imagePath != null && imagePath.length() >= 10)
            Picasso.with(context).load(imagePath).resize(640,640).centerCrop().placeholder(noImageResource).error(noImageResource).into(imageView);
        else
            imageView.setImageResource(noImageResource);
    }

    public void request(final boolean showLoader, final boolean showInternetError, final JSONObject jsonObject, final String prefix, final String postfix, final FutureCallback<String> callback){
        final Context _this = this;

        // With showInternetError false, the request is posted without any connectivity check and
        // no offline message is shown.
        if (showInternetError){
            if (Helper.isOnline((ImbaApplication) getApplication())) {
                    parent.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ImbaApplication) getApplication()).request(showLoader, _this, jsonObject, prefix, postfix, callback);
                    }
                });
            }else{
                // The offline alert appears after 500 ms rather than immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAlertDialog(getResources().getString(R.string.noconnection));
                    }
                }, 500);
            }
        }else
            parent.post(new Runnable() {
                @Override
                public void run() {
                    ((ImbaApplication) getApplication()).request(showLoader, _this, jsonObject, prefix, postfix, callback);
                }
            });
    }

    /**
     * Returns true only for a non-null response whose status is true. Otherwise it shows the
     * server's message, or the built-in fallback text when the response is null, and returns
     * false.
     */
    public boolean isEverytingOk(ImbaResponse response){
        boolean everythingFine = false;

        if (response != null && response.isStatus()){
            everythingFine = true;
        }else{
            String errorMessage = "Bilinmeyen bir hata olu\u015ftu.";

            if (response != null){
                errorMessage = response.getMessage();
            }
            throwError(errorMessage);
        }

        return everythingFine;
    }

    /**
     * Same check as the ImbaResponse overload, applied to list responses.
     */
    public boolean isEverytingOk(ImbaArrayResponse response){
        boolean everythingFine = false;

        if (response != null && response.isStatus()){
            everythingFine = true;
        }else{
            String errorMessage = "Bilinmeyen bir hata olu\u015ftu.";

            if (response != null){
                errorMessage = response.getMessage();
            }
            throwError(errorMessage);
        }

        return everythingFine;
    }

    public void throwError()
    {
        showAlertDialog(getResources().getString(R.string.anerrorocurred));
    }

    public void throwError(String errorMessage){
        showAlertDialog(errorMessage);
    }

    public void showAlertDialog(String message){
        // A BadTokenException, raised when the activity's window can no longer host a dialog, is
        // swallowed, so the message is simply not shown.
        try {
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
        }catch (WindowManager.BadTokenException e){

        }
    }

    public void showAlertDialog(String message, DialogInterface.OnClickListener onClickListener){
        try {
            // Unlike the one-argument version, the caller's listener decides what the OK button
            // does.
            new AlertDialog.Builder(this).setMessage(message)
                    .setPositiveButton(R.string.alert_ok, onClickListener).show();
        }catch (WindowManager.BadTokenException e){

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();

        // A touch inside the focused text field passes through untouched, so the keyboard stays up
        // while the user is typing.
        if ( v instanceof EditText){
            if (isTouchInsideView(ev, v)){
                return super.dispatchTouchEvent(ev);
            }
        }

        try{
            InputMethodManager imm = (InputMethodManager)getApplicationContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() may be null; the resulting exception is caught, and the touch is
            // still dispatched below.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){

        }
        return super.dispatchTouchEvent(ev);
    }




    private boolean isTouchInsideView(MotionEvent ev, View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);

        // Uses raw screen coordinates with strict bounds. With loc (100,200), width 300 and height
        // 50, a touch at (150,220) is inside, while a touch at x=100 is outside.
        if ((ev.getRawX() > loc[0]) &&
                (ev.getRawY() > loc[1]) &&
                (ev.getRawX() < (loc[0] + v.getWidth())) &&
                (ev.getRawY() < (loc[1] + v.getHeight()))) {
            return true;
        }

        return false;
    }

    public void showLoader() {
        // The null checks keep a second call from stacking another spinner over one that is
        // already showing.
        if (!popupWindowShown && fadePopup == null && popupWindow == null) {
            View view = View.inflate(this, R.layout.view_loader, null);

            ImageView iv_preloder = (ImageView) view.findViewById(R.id.imageView_preloader);
            // The popup is a square with a side of Helper.getPx(110, this), centred on `parent`.
            popupWindow = new PopupWindow(view, (int) Helper.getPx(110, this), (int) Helper.getPx(110, this));
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            dimBackground();

            iv_preloder.setBackgroundResource(R.drawable.preloader_xml_girl);
            AnimationDrawable frameAnimation = (AnimationDrawable) iv_preloder.getBackground();
            frameAnimation.start();

            // Tapping the spinner lets the user dismiss the loader and the dimmed background
            // early.
            iv_preloder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismissPopup();
                }
            });
        }
    }

    public PopupWindow dimBackground() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.view_preloader_behind, null);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The popup is sized to the full display in pixels and is not focusable. It is stored in
        // `fadePopup` so that dismissPopup can remove it.
        fadePopup = new PopupWindow(layout, displayMetrics.widthPixels, displayMetrics.heightPixels, false);
        fadePopup.setAnimationStyle(R.style.PopupAnimation);
        fadePopup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

        return fadePopup;
    }

    public void dismissPopup() {
        // Any exception from dismissing, such as when a popup is already null, is swallowed, and
        // popupWindowShown is reset regardless.
        try {
            fadePopup.dismiss();
            popupWindow.dismiss();
            fadePopup = null;
            popupWindow = null;
        } catch (Exception e) {
        }
        popupWindowShown = false;
    }

    public void startFragment(int view, Fragment fragment){
        // The fragment replaces the container's content without being added to the back stack, so
        // onBackPressed will not return to the previous fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(view, fragment)
                .commit();
    }

    public void sendScreenView(String screenName){
        // Relies on the static tracker in ImbaApplication having been set before any screen calls
        // this.
        Tracker t = ImbaApplication.tracker;
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
