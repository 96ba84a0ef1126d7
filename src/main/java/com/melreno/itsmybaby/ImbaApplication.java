/*
 * Application subclass that prepares the process on start: it picks a theme from the stored baby
 * gender, forces a Turkish locale, sets up Google Analytics and keeps Ion's I/O loop awake.
 * Backend calls made through request() get location, app type and device id added to their JSON
 * body and carry the stored token. A reply with messageId 14 triggers a Facebook or email/password
 * login and a repeat of the call. GCM registration ids are cached in private preferences tagged
 * with the app version, and setNotificationId registers if needed and then reports device info
 * through request(). Static fields share the instance, tracker and notification id across the app.
 */
package com.melreno.itsmybaby;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Models.Today;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.Utilities.Helper;
import com.melreno.itsmybaby.Utilities.SharedPrefsHelper;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.functions.Action1;

public class ImbaApplication extends Application {

    /**
     * GCM registration id once known. It stays "" when Play Services are unavailable or
     * registration has not finished, and is sent as NotificationId by sendMemberDeviceInfo.
     */
    public static String notificationId = "";
    public static Today today;
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    public final String PROPERTY_REG_ID = "regid";
    /**
     * Sent both as appTypeId in every request body and as AppTypeId in device info.
     */
    private final int appTypeId = 3;
    /**
     * Used as a preference key, not as a version value; the int stored under it is the app version
     * number.
     */
    private final String PROPERTY_APP_VERSION = "1.0";
    static final String BOUNCY_CASTLE = "BKS";
    /**
     * Set in onCreate, so getInstance() returns null until then.
     */
    private static ImbaApplication mInstance;
    private ImbaApplication app;
    private GoogleCloudMessaging gcm;
    private String regid;
    /**
     * Read once in onCreate and not refreshed by the shown code.
     */
    private boolean isOnline = true;
    /**
     * getUrl appends "controller/action" directly, so an override of this property must end with
     * "/".
     */
    private String MAIN_URL = System.getProperty("imba.main_url", "https://api.sample.example/v2/");
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private Locale locale;
    /**
     * Sent as the request coordinates, and stays (0, 0) until a location fix replaces it.
     */
    private LatLng latLng;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        app = this;
        mInstance = this;

        // Only gender 2 selects the Boy theme; any other value, including an unset one, gets the
        // Girl theme.
        if (User.getInstance(this).getBabyGender() == 2)
            setTheme(R.style.ImbaFSBoyTheme);
        else
            setTheme(R.style.ImbaFSGirlTheme);
        latLng = new LatLng(0, 0);
        setLocale();
        setGoogleAnalytics();
        isOnline = Helper.isOnline(app);

        Ion.getDefault(getInstance()).configure().setLogging("ION", Log.VERBOSE);
        // Ion's I/O loop can miss the wake-up for work another thread hands it just as it goes to sleep (a call's
        // resolved address, say); the call then waits for the loop's next timer, its own 30 s timeout, and fails.
        // A timer each second wakes the loop, so such a call goes on within a second.
        final AsyncServer ionServer = Ion.getDefault(getInstance()).getServer();
        // Starts a chain in which each run schedules the next one 1000 ms later; nothing removes
        // it, so it runs for the life of the process.
        ionServer.post(new Runnable() {
            @Override
            public void run() {
                ionServer.postDelayed(this, 1000);
            }
        });

    }

    public static synchronized ImbaApplication getInstance() {
        return mInstance;
    }

    /**
     * Both branches end in sendMemberDeviceInfo: at once with a cached id or without Play Services
     * (notificationId then keeps its current value), or from the worker thread after a successful
     * registration.
     */
    public void setNotificationId() {
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(app);
            if (regid.isEmpty()) {
                registerInBackground();
            } else {
                notificationId = regid;
                System.out.println(notificationId);
                sendMemberDeviceInfo();
            }
        } else
            sendMemberDeviceInfo();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; a user-recoverable error is detected but
     * nothing is done about it, so the caller still gets false.
     */
    private boolean checkPlayServices() {
        boolean res = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(app);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

            }
        } else {
            res = true;
        }
        return res;
    }

    /**
     * Example: an id stored under version 5 while the app now reports 6 yields "", so
     * setNotificationId registers again.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = app.getGCMPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {

            return "";
        }
        // A registration made by another app version is not reused
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = Helper.getAppVersionNumber(app);
        if (registeredVersion != currentVersion) {

            return "";
        }
        return registrationId;
    }

    private SharedPreferences getGCMPreferences() {
        // Preference file named "ImbaApplication", shared by getRegistrationId and
        // storeRegistrationId.
        return getSharedPreferences(ImbaApplication.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    private void setGoogleAnalytics() {

        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(0);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        // Exception reporting is on while automatic activity tracking is off, so screens reach the
        // shared tracker only when other code sends them.
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(false);
        tracker.enableAutoActivityTracking(false);
    }


    /**
     * Resets latLng to (0, 0), then takes the last known fix unless its latitude is 0.0, then up
     * to 2 high-accuracy updates 500 ms apart within 120 s. Each callback overwrites latLng in
     * arrival order, and updated fixes are taken without the latitude check.
     */
    private void setLocation() {
        final ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(
                ImbaApplication.getInstance());

        latLng = new LatLng(0, 0);
        locationProvider.getLastKnownLocation().subscribe(new Action1<Location>() {
            @Override
            public void call(Location location) {
                if (location != null) {
                    if (location.getLatitude() != 0.0)
                        latLng = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
        });

        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setNumUpdates(2)
                .setInterval(500)
                .setExpirationDuration(120000);

        locationProvider.getUpdatedLocation(request)
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    }
                });
    }

    private void setLocale() {
        // Forces Turkish whatever the device language is, both as the JVM default locale and in
        // the app's resources.
        locale = new Locale("tr");
        Locale.setDefault(locale);
        Configuration configg = new Configuration();
        configg.locale = locale;
        getResources().updateConfiguration(configg, null);
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Adds the keys to the caller's object in place and overwrites same-named keys. Example:
     * {"x":1} becomes {"x":1,"latitude":0,"longitude":0,"appTypeId":3,"deviceId":...} before a fix
     * arrives. A repeated request therefore sends the current values again.
     */
    public String getBodyWithBaseInputModel(JSONObject json) {

        if (json == null)
            json = new JSONObject();


        try {
            json.put("latitude", latLng.latitude);
            json.put("longitude", latLng.longitude);
            json.put("appTypeId", appTypeId);
            json.put("deviceId", Helper.getDeviceID(app));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("REQUEST BODY : ", json.toString());
        return json.toString();
    }

    /**
     * Reads ANDROID_ID directly, while request bodies take their deviceId from Helper.getDeviceID
     * instead.
     */
    public String getDeviceID() {
        return Settings.Secure.getString(getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String getUrl(String controller, String action) {
        // Example: ("member", "login") gives MAIN_URL followed by "member/login".
        return MAIN_URL + controller + '/' + action;
    }

    /**
     * Callback outcomes: a parsed reply gives (null, body); a body that is not JSON gives
     * (JSONException, null); a transport failure gives (null, null) with the exception dropped;
     * messageId 14 hands off to a re-login. When showLoader is true the context must be a
     * BaseActivity, or the cast throws before any request is sent.
     */
    public void request(final boolean showLoader, final Context context, final JSONObject jsonObject, final String controller, final String action, final FutureCallback<String> stringCallBack) {

        if (showLoader)
            ((BaseActivity) context).showLoader();

        Ion.with(getInstance())
                .load(getUrl(controller, action))
                .noCache()
                .setHeader("Content-Type", "application/json")
                .addHeader("Authorization", User.getInstance(app).getToken())
                .setStringBody(getBodyWithBaseInputModel(jsonObject))
                .asString()
                .setCallback(
                        new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                if (e == null) {
                                    JSONObject object = null;
                                    try {
                                        object = new JSONObject(result);
                                        // messageId 14: log in again for a new token, then repeat the request
                                        if (object.optInt("messageId", 0) == 14) {
                                            // The matches() literals contain no regex
                                            // metacharacters, so these act as equality checks.
                                            // Example: a facebookId of "0" or "null" falls through
                                            // to the email/password login.
                                            if (User.getInstance(app).getFacebookId() != null && !User.getInstance(app).getFacebookId().matches("") && !User.getInstance(app).getFacebookId().matches("null") && !User.getInstance(app).getFacebookId().matches("0"))
                                                getNewTokenWithFacebook(false, context, jsonObject, controller, action, stringCallBack);
                                            else
                                                getNewToken(false, context, jsonObject, controller, action, stringCallBack);
                                        } else {
                                            // The context may not be a BaseActivity
                                            // (sendMemberDeviceInfo passes the Application), so a
                                            // failed cast is swallowed and the callback still
                                            // runs.
                                            try {
                                                ((BaseActivity) context).dismissPopup();
                                            } catch (Exception ex) {
                                            }
                                            stringCallBack.onCompleted(null, result);
                                        }
                                    } catch (JSONException e1) {
                                        try {
                                            ((BaseActivity) context).dismissPopup();
                                        } catch (Exception ex) {
                                        }
                                        stringCallBack.onCompleted(e1, null);
                                    }
                                } else {
                                    try {
                                        ((BaseActivity) context).dismissPopup();
                                    } catch (Exception ex) {
                                    }
                                    // The caller cannot tell a network failure from an empty reply
                                    // here, since both arrive as a null result with no exception.
                                    stringCallBack.onCompleted(null, null);
                                }
                            }
                        }
                );
    }

    /**
     * Logs in with the stored email and password, without an Authorization header. If the reply
     * leaves a non-empty token it repeats the original call with the loader off. A repeat that
     * again gets messageId 14 starts another login.
     */
    private void getNewToken(final boolean showLoader, final Context context, final JSONObject jsonObject, final String controller, final String action, final FutureCallback<String> stringCallBack) {
        JSONObject jsonObject1 = new JSONObject();
        try {
            SharedPrefsHelper helper = new SharedPrefsHelper(app);
            jsonObject1.put("email", helper.readSharedPrefsString("email", "email", ""));
            jsonObject1.put("password", helper.readSharedPrefsString("password", "password", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Ion.with(getInstance())
                .load(getUrl("member", "login"))
                .noCache()
                .setHeader("Content-Type", "application/json")
                .setStringBody(jsonObject1.toString())
                .asString()
                .setCallback(
                        new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                if (e == null && result != null) {
                                    SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(app);
                                    // Stores the whole login reply as the user record before
                                    // checking for a token, so a refusal also replaces the stored
                                    // user data.
                                    sharedPrefsHelper.writeSharedPrefs("user", "user", result, null, null);
                                    // Token read back through User.getUpdatedInstance after the
                                    // write above, so request() sends the new value in its
                                    // Authorization header.
                                    if (!User.getUpdatedInstance(app).getToken().matches("")) {
                                        request(showLoader,
                                            context,
                                            jsonObject,
                                            controller,
                                            action,
                                            stringCallBack);
                                        return;
                                    }
                                }
                                // no new token: the caller gets the refusal, or null after a failed call
                                try {
                                    ((BaseActivity) context).dismissPopup();
                                } catch (Exception ex) {
                                }
                                // On a refusal the caller gets the login reply rather than the
                                // reply to its own call.
                                stringCallBack.onCompleted(e, result);
                            }
                        });
    }

    /**
     * Same flow as getNewToken, but it posts the stored facebookId and email to
     * member/facebookLogin.
     */
    private void getNewTokenWithFacebook(final boolean showLoader, final Context context, final JSONObject jsonObject, final String controller, final String action, final FutureCallback<String> stringCallBack) {
        JSONObject jsonObject1 = new JSONObject();
        try {
            SharedPrefsHelper helper = new SharedPrefsHelper(app);
            jsonObject1.put("facebookId", helper.readSharedPrefsString("facebookId", "facebookId", ""));
            jsonObject1.put("email", helper.readSharedPrefsString("email", "email", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Ion.with(getInstance())
                .load(getUrl("member", "facebookLogin"))
                .noCache()
                .setHeader("Content-Type", "application/json")
                .setStringBody(jsonObject1.toString())
                .asString()
                .setCallback(
                        new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                if (e == null && result != null) {
                                    SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(app);
                                    sharedPrefsHelper.writeSharedPrefs("user", "user", result, null, null);
                                    if (!User.getUpdatedInstance(app).getToken().matches("")) {
                                        request(showLoader,
                                            context,
                                            jsonObject,
                                            controller,
                                            action,
                                            stringCallBack);
                                        return;
                                    }
                                }
                                // no new token: the caller gets the refusal, or null after a failed call
                                try {
                                    ((BaseActivity) context).dismissPopup();
                                } catch (Exception ex) {
                                }
                                stringCallBack.onCompleted(e, result);
                            }
                        });
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * Runs on an AsyncTask worker thread, so regid, notificationId, the stored id and the
     * device-info call are all set from that thread. On IOException nothing is stored,
     * notificationId keeps its value and no device info is sent.
     */
    private void registerInBackground() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(app);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;

                    notificationId = regid;

                    // Persist the regID - no need to register again.
                    storeRegistrationId(app, regid);
                    sendMemberDeviceInfo();

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
        }.execute(null, null, null);
    }

    private void storeRegistrationId(Context context, String regId) {
        // Saves the id together with the current version number, which getRegistrationId later
        // compares; commit() writes synchronously, so the worker thread waits for the write.
        final SharedPreferences prefs = getGCMPreferences();
        int appVersion = Helper.getAppVersionNumber(app);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * The body also passes through getBodyWithBaseInputModel, so it carries both AppTypeId and
     * appTypeId plus the location keys.
     */
    public void sendMemberDeviceInfo() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("AppTypeId", appTypeId);
            obj.put("AppVersion", Helper.getAppVersion(app));
            obj.put("DeviceId", Helper.getDeviceID(app));
            obj.put("DeviceVersion", Helper.getDeviceVersion());
            obj.put("NotificationId", notificationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println(notificationId);
        // Uses the Application as context with the loader off, so no activity is needed; the empty
        // callback means failures and replies are ignored.
        request(false, app, obj, "MemberDeviceInfo", "CreateOrUpdate", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {

            }
        });

    }
}
