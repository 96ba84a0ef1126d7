/*
 * Shows a list of weekly entries fetched from the server in two synced pagers: one of reference
 * images and one of the user's own photos, chosen with two tab-like buttons. The entry on the
 * current page is held in todayBelly. Its share status is edited with a switch and two buttons: 1
 * is off, 2 is friends, 3 is everyone. Each change is sent to the server with a "ChangeStatus"
 * request. A picked gallery image is saved, reduced to a quarter of its size, rotated by its
 * recorded orientation and uploaded as a multipart "CreateOrUpdate" request. After a successful
 * upload the list is fetched again and setViews rebuilds both pagers. The page listeners index
 * bellies, so setViews must have run before any page change happens.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Adapters.BellyImageAdapter;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.Belly;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBellyFragment extends BaseDetailFragment implements View.OnClickListener{

    /**
     * Entry id to open at. 0 means none, and setViews then opens at today's week instead.
     */
    private int id;
    private ViewPager vp_gorsel;
    private ViewPager vp_belly;
    private TextView tv_left;
    private TextView tv_right;
    /**
     * Holds the parsed entries in server order, parallel to gorselarray and bellyarray, so index i
     * is week i+1.
     */
    private List<Belly> bellies;
    private RelativeLayout rl_sharing;
    private TextView tv_share_friends;
    private TextView tv_share_everyone;
    private LinearLayout ll_sharing_who;
    private Switch sw_sharing;
    private String[] gorselarray;
    private String[] bellyarray;
    private BaseActivity ac;
    private ImageView image;
    /**
     * Holds the entry whose share status the controls edit. setViews first sets it to today's
     * week, and both page listeners then point it at the selected page.
     */
    private Belly todayBelly;
    /**
     * onActivityResult handles only results that come back with this request code.
     */
    private final int PICK_IMAGE_REQUEST = 13;
    /**
     * The full-size copy written in onActivityResult, which sendImage then reads back.
     */
    private File imageFile;
    String mCurrentPhotoPath;
    /**
     * Rotation in degrees read from the MediaStore ORIENTATION column. It is -1 until an image is
     * picked and 0 when the column gives nothing; rotateImageIfRequired uses it as the angle.
     */
    private int orientation;
    /**
     * Last chosen share status, sent as "shareStatus" with every upload. It defaults to 1, which
     * is off.
     */
    private int shareStatus = 1;

    public MyBellyFragment() {
        id = 0;
        orientation = -1;
    }

    /**
     * The id is kept so setViews can open the pagers on the entry with that id.
     */
    public MyBellyFragment(int id){
        this.id = id;
        orientation = -1;
    }

    public static MyBellyFragment newInstance() {
        MyBellyFragment fragment = new MyBellyFragment();
        return fragment;
    }

    public static MyBellyFragment newInstance(int id) {
        MyBellyFragment fragment = new MyBellyFragment(id);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws. addImage further requires a
        // HomeActivity.
        ac = (BaseActivity) activity;
        TextView title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (title != null) {
            title.setText(getResources().getString(R.string.mybelly));
        }

        ac.sendScreenView("Karnım");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mybelly, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_left = (TextView) view.findViewById(R.id.textview_mybelly_gorsel);
        tv_right = (TextView) view.findViewById(R.id.textview_mybelly_mybelly);
        tv_share_friends = (TextView) view.findViewById(R.id.textview_mybelly_sharing_friends);
        tv_share_everyone = (TextView) view.findViewById(R.id.textview_mybelly_sharing_everyone);
        vp_gorsel = (ViewPager) view.findViewById(R.id.viewpager_mybelly_gorsel);
        vp_belly = (ViewPager) view.findViewById(R.id.viewpager_mybelly_3d);
        ll_sharing_who = (LinearLayout) view.findViewById(R.id.linearlayout_mybelly_sharing_who);
        rl_sharing = (RelativeLayout) view.findViewById(R.id.relativelayout_mybelly_sharing);
        sw_sharing = (Switch) view.findViewById(R.id.switch_mybelly_sharing);

        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_share_friends.setOnClickListener(this);
        tv_share_everyone.setOnClickListener(this);

        // The callback calls setViews only when isEverytingOk accepts the reply, so on failure the
        // pagers keep no adapter and bellies stays null.
        ac.request(true, null, "MyBelly", "GetBellies", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String s) {
                ImbaArrayResponse response = new ImbaArrayResponse(s);
                if(ac.isEverytingOk(response)){
                    setViews(response);
                }
            }
        });

        // Turning the switch on shows the audience buttons and falls back to friends (2). Turning
        // it off hides them and sends status 1. Calls to setChecked from mybellyChangeListener
        // also reach this listener, so paging to an entry can send its status again.
        sw_sharing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ll_sharing_who.setVisibility(View.VISIBLE);
                    setFriends();
                }else{
                    ll_sharing_who.setVisibility(View.GONE);
                    if(todayBelly != null) {
                        todayBelly.setShareStatus(1);
                        updateBelly(todayBelly);
                    }
                    shareStatus = 1;
                }
            }
        });
    }

    /**
     * Highlights the friends button and dims the everyone button. It sets status 2 on the current
     * entry, sends it to the server and remembers it for uploads.
     */
    private void setFriends(){
        tv_share_friends.setBackgroundResource(R.drawable.button_bg_left_selected);
        tv_share_everyone.setBackgroundResource(R.drawable.button_bg_right_unselected);
        tv_share_friends.setTextColor(getResources().getColor(R.color.white));
        tv_share_everyone.setTextColor(getResources().getColor(R.color.white_2));

        if(todayBelly != null) {
            todayBelly.setShareStatus(2);
            updateBelly(todayBelly);
        }
        shareStatus = 2;
    }

    /**
     * Mirror of setFriends: highlights the everyone button and applies status 3.
     */
    private void setEveryone() {
        tv_share_friends.setBackgroundResource(R.drawable.button_bg_left_unselected);
        tv_share_everyone.setBackgroundResource(R.drawable.button_bg_right_selected);
        tv_share_friends.setTextColor(getResources().getColor(R.color.white_2));
        tv_share_everyone.setTextColor(getResources().getColor(R.color.white));

        if(todayBelly != null) {
            todayBelly.setShareStatus(3);
            updateBelly(todayBelly);
        }
        shareStatus = 3;
    }

    /**
     * Sends id, shareStatus and week as JSON. The reply is parsed but not acted on, so the local
     * entry keeps the new status whatever the server answers.
     */
    private void updateBelly(Belly todayBelly) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", todayBelly.getId());
            jsonObject.put("shareStatus", todayBelly.getShareStatus());
            jsonObject.put("week", todayBelly.getWeek());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ac.request(false, jsonObject, "MyBelly", "ChangeStatus", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String s) {
                new ImbaResponse(s);
            }
        });
    }

    /**
     * Rebuilds everything from a fresh list. With today at week 5 and 10 items, todayBelly becomes
     * item 4 and both pagers open at index 4. If id matches the entry at index 7, they open at 7
     * instead.
     */
    private void setViews(ImbaArrayResponse response){
        int order = 0;
        int orderFromId = 0;
        if(ImbaApplication.today != null){
            order = ImbaApplication.today.getWeek();
        }

        // Weeks are 1-based and items are 0-based, so week 3 reads item 2. The check keeps the
        // lookup within the items, and todayBelly stays null (share changes are then not sent)
        // when today's week is not covered or not known (0).
        if(order > 0 && order <= response.getItems().length()) {
            todayBelly = new Belly(response.getItems().optJSONObject(order-1));
        }

        // Fresh collections are made on each call, because the refetch after an upload runs this
        // again.
        bellies = new ArrayList<>();
        gorselarray = new String[response.getItems().length()];
        bellyarray = new String[response.getItems().length()];

        for (int i=0; i<response.getItems().length(); i++) {
            Belly belly = new Belly(response.getItems().optJSONObject(i));
            bellies.add(belly);
            gorselarray[i] = belly.getImagePath();
            bellyarray[i] = belly.getMyImagePath();
            // Only a non-zero id is matched against entry ids, so the default constructor never
            // selects by id.
            if(id != 0 && belly.getId() == id){
                orderFromId = i;
            }
        }

        // Both adapters read the same entries but get different path arrays and a different flag:
        // false for reference images, true for the user's photos.
        BellyImageAdapter gorselAdapter = new BellyImageAdapter(getChildFragmentManager(), gorselarray, false, this);
        BellyImageAdapter mybelliesAdapter = new BellyImageAdapter(getChildFragmentManager(), bellyarray, true, this);

        try {
            vp_gorsel.setAdapter(gorselAdapter);
            vp_belly.setAdapter(mybelliesAdapter);

            if(orderFromId != 0) {

                // setRight attaches mybellyChangeListener before the page is set. setCurrentItem
                // then fires onPageSelected, which loads the switch from the selected entry.
                setRight();
                vp_belly.setCurrentItem(orderFromId);
                vp_gorsel.setCurrentItem(orderFromId);
            }else{
                setRight();
                // When today's week is unknown, order is 0, so -1 is passed. ViewPager clamps
                // negative positions to 0, giving the first page.
                vp_gorsel.setCurrentItem(order-1);
                vp_belly.setCurrentItem(order-1);
            }

            // The action-bar title shows the week text of today's entry, when there is one.
            TextView title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
            if(todayBelly != null && title != null) {
                title.setText(todayBelly.getWeekText());
            }
        }catch (NullPointerException ne){

        }
    }

    /**
     * Puts the week title back after a state restore and hides the two right-hand action-bar items
     * while this fragment is shown.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(todayBelly != null) {
            TextView title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
            if (title != null) {
                title.setText(todayBelly.getWeekText());
            }
        }

        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Routes the two pager buttons and the two audience buttons; any other view is ignored.
        switch (v.getId()){
            case R.id.textview_mybelly_gorsel: setLeft(); break;
            case R.id.textview_mybelly_mybelly: setRight(); break;
            case R.id.textview_mybelly_sharing_friends: setFriends(); break;
            case R.id.textview_mybelly_sharing_everyone: setEveryone(); break;
        }
    }

    /**
     * Shows the reference pager and hides the sharing controls, which apply only to the user's own
     * photos. The listener is removed before it is added, so repeated taps never register it
     * twice. The photo pager's listener is detached, so syncing runs one way only and cannot
     * bounce back.
     */
    private void setLeft() {
        tv_left.setBackgroundResource(R.drawable.button_bg_left_selected);
        tv_right.setBackgroundResource(R.drawable.button_bg_right_unselected);
        tv_left.setTextColor(getResources().getColor(R.color.white));
        tv_right.setTextColor(getResources().getColor(R.color.white_2));
        vp_gorsel.setVisibility(View.VISIBLE);
        vp_belly.setVisibility(View.GONE);
        vp_gorsel.removeOnPageChangeListener(gorselChangeListener);
        vp_gorsel.addOnPageChangeListener(gorselChangeListener);
        vp_belly.removeOnPageChangeListener(mybellyChangeListener);
        rl_sharing.setVisibility(View.GONE);
        ll_sharing_who.setVisibility(View.GONE);
    }

    /**
     * Shows the photo pager and the sharing row, attaching its listener in the same
     * remove-then-add way. The audience buttons are visible only while the switch is on.
     */
    private void setRight() {
        tv_left.setBackgroundResource(R.drawable.button_bg_left_unselected);
        tv_right.setBackgroundResource(R.drawable.button_bg_right_selected);
        tv_left.setTextColor(getResources().getColor(R.color.white_2));
        tv_right.setTextColor(getResources().getColor(R.color.white));
        vp_gorsel.setVisibility(View.GONE);
        vp_belly.setVisibility(View.VISIBLE);
        vp_gorsel.removeOnPageChangeListener(gorselChangeListener);
        vp_belly.removeOnPageChangeListener(mybellyChangeListener);
        vp_belly.addOnPageChangeListener(mybellyChangeListener);
        rl_sharing.setVisibility(View.VISIBLE);
        ll_sharing_who.setVisibility(sw_sharing.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * While the reference pager is shown, this keeps the photo pager on the same index. It also
     * makes the newly selected entry current and updates the title.
     */
    ViewPager.OnPageChangeListener gorselChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            vp_belly.setCurrentItem(position);
            todayBelly = bellies.get(position);

            TextView title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
            if(title != null) {
                title.setText(todayBelly.getWeekText());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * While the photo pager is shown, this keeps the reference pager in step and loads the switch
     * from the selected entry. Status 0 or 1 turns it off, 2 selects friends, and anything else
     * selects everyone.
     */
    ViewPager.OnPageChangeListener mybellyChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            vp_gorsel.setCurrentItem(position);
            todayBelly = bellies.get(position);

            TextView title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
            if(title != null) {
                title.setText(todayBelly.getWeekText());
            }

            if(todayBelly.getShareStatus() == 1 || todayBelly.getShareStatus() == 0){
                sw_sharing.setChecked(false);
            }else {
                if (todayBelly.getShareStatus() == 2) {
                    sw_sharing.setChecked(true);
                    setFriends();
                } else {
                    sw_sharing.setChecked(true);
                    setEveryone();
                }

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Requires the host to be a HomeActivity. The picked image comes back through
     * onActivityResult.
     */
    public void addImage(){
        ((HomeActivity) ac).startPhotoIntent(this);
    }

    /**
     * Reads the picked image's orientation and saves a JPEG copy at quality 80, then calls
     * sendImage. The sample-size loop doubles scale while both halved sides stay at least 200. A
     * 1000x800 image goes 1→2→4 and stops at 4, since 1000/4/2 = 125.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_IMAGE_REQUEST:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri selectedImage = data.getData();
                    String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
                    Cursor cur = ac.getContentResolver().query(selectedImage, orientationColumn, null, null, null);
                    // Reset before the query, so an image with no orientation row is not rotated
                    // by a value left from an earlier pick.
                    orientation = 0;
                    if (cur != null && cur.moveToFirst()) {
                        orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
                    }
                    if (cur != null) {
                        cur.close();
                    }
                    Log.d("Exif","Exif: "+String.valueOf(orientation));
                    Uri returnUri = data.getData();
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(ac.getContentResolver(), returnUri);
                        // Must run before the next line, because it sets mCurrentPhotoPath and the
                        // File is built from that path, not from the return value.
                        createImageFile();
                        imageFile = new File(mCurrentPhotoPath);

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        byte[] bitmapdata = bos.toByteArray();
                        FileOutputStream fos = new FileOutputStream(imageFile);
                        fos.write(bitmapdata);
                        fos.flush();
                        fos.close();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, the decode fills only outWidth and
                        // outHeight and allocates no pixels.
                        options.inJustDecodeBounds = true;

                        BitmapFactory.decodeFile(mCurrentPhotoPath, options);
                        int scale = 1;
                        while (options.outWidth / scale / 2 >= 200 && options.outHeight / scale / 2 >= 200) {
                            scale *= 2;
                        }
                        options.inSampleSize = scale;
                        options.inJustDecodeBounds = false;

                        BitmapFactory.decodeFile(mCurrentPhotoPath, options);

                        sendImage();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Rotates by the orientation field only. The other parameters do not affect the result. At 90
     * degrees a 1000x750 bitmap becomes 750x1000, and the true flag filters the result.
     */
    private Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage, File thumbnails) throws IOException {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);

        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
    }


    /**
     * Decodes the saved copy and cuts each side to a quarter with integer division, so 4000x3000
     * becomes 1000x750. It then rotates the bitmap and writes it as JPEG to "cropped" in the cache
     * directory, overwriting the previous upload. The upload is scheduled 500 ms later on a
     * Handler for the current thread.
     */
    private void sendImage() {
        ac.showLoader();
        File f = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            FileInputStream in = new FileInputStream(imageFile);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, false);
            bitmap = rotateImageIfRequired(ac, bitmap, Uri.fromFile(imageFile), imageFile);

            f = new File(ac.getCacheDir(), "cropped");
            f.createNewFile();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

            if (image != null) {
                image.setImageBitmap(bitmap);
            }
            byte[] bitmapdata = bos.toByteArray();
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Copied to a final local so the anonymous Runnable can capture it.
        final File finalF = f;

        if(finalF != null) {
            // An entry whose own image path is longer than five characters is uploaded with its
            // id. A shorter path gets the request without an id.
            if(bellyarray[vp_belly.getCurrentItem()].length()>5) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Ion.with(ac)
                                .load(((ImbaApplication) ac.getApplication()).getUrl("MyBelly", "CreateOrUpdate"))
                                .addHeader("Authorization", User.getInstance(ac).getToken())
                                .setMultipartFile("image", "image/jpeg", finalF)
                                .setMultipartParameter("shareStatus", String.valueOf(shareStatus))
                                .setMultipartParameter("week", String.valueOf(vp_belly.getCurrentItem()+1))
                                .setMultipartParameter("id", String.valueOf(bellies.get(vp_belly.getCurrentItem()).getId()))
                                .asString()
                                .setCallback(new FutureCallback<String>() {
                                    @Override
                                    public void onCompleted(Exception e, String s) {
                                        // dismissPopup runs before the reply is checked, so it
                                        // also runs when the upload fails.
                                        ac.dismissPopup();

                                        ImbaResponse response = new ImbaResponse(s);
                                        if (ac.isEverytingOk(response)) {
                                            // A successful upload triggers a full refetch, and
                                            // setViews then rebuilds both adapters with the new
                                            // image paths.
                                            ac.request(true, null, "MyBelly", "GetBellies", new FutureCallback<String>() {
                                                @Override
                                                public void onCompleted(Exception e, String s) {
                                                    ImbaArrayResponse response = new ImbaArrayResponse(s);
                                                    if (ac.isEverytingOk(response)) {
                                                        setViews(response);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                }, 500);
            }else{
                // Same upload as above but without the id parameter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Ion.with(ac)
                                .load(((ImbaApplication) ac.getApplication()).getUrl("MyBelly", "CreateOrUpdate"))
                                .addHeader("Authorization", User.getInstance(ac).getToken())
                                .setMultipartFile("image", "image/jpeg", finalF)
                                .setMultipartParameter("shareStatus", String.valueOf(shareStatus))
                                .setMultipartParameter("week", String.valueOf(vp_belly.getCurrentItem()+1))
                                .asString()
                                .setCallback(new FutureCallback<String>() {
                                    @Override
                                    public void onCompleted(Exception e, String s) {
                                        ac.dismissPopup();

                                        ImbaResponse response = new ImbaResponse(s);
                                        if (ac.isEverytingOk(response)) {
                                            ac.request(true, null, "MyBelly", "GetBellies", new FutureCallback<String>() {
                                                @Override
                                                public void onCompleted(Exception e, String s) {
                                                    ImbaArrayResponse response = new ImbaArrayResponse(s);
                                                    if (ac.isEverytingOk(response)) {
                                                        setViews(response);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                }, 500);
            }
        }else{
            // Reached when the cropped file could not be written. Unlike the other branches, a
            // successful reply here triggers no refetch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Ion.with(ac)
                            .load(((ImbaApplication) ac.getApplication()).getUrl("MyBelly", "CreateOrUpdate"))
                            .addHeader("Authorization", User.getInstance(ac).getToken())
                            .setMultipartFile("image", "image/jpeg", null)
                            .setMultipartParameter("shareStatus", String.valueOf(shareStatus))
                            .setMultipartParameter("week", String.valueOf(vp_belly.getCurrentItem()+1))
                            .asString()
                            .setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String s) {
                                    ac.dismissPopup();

                                    ImbaResponse response = new ImbaResponse(s);
                                    if (ac.isEverytingOk(response)) {

                                    }
                                }
                            });
                }
            }, 500);
        }
    }

    /**
     * Names the file from the current time with a "JPEG_" prefix in the public Pictures directory.
     * createTempFile adds a unique part, so two picks in the same second get different files. The
     * caller reads mCurrentPhotoPath rather than the returned File.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "__";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
}
