/*
 * Lets the user add one photo to the album or manage one that already exists. With id 0 the view
 * setup opens the activity's photo intent. onActivityResult then writes the picked image as a JPEG
 * file and reads its MediaStore orientation, and sendImage shrinks, rotates and uploads it with
 * the current shareStatus. With a nonzero id, getPhoto fetches the record instead. Both paths end
 * in setViews, which stores photo and id and shows the sharing controls. After that, the switch
 * and the two share options send ChangeStatus requests, and delete asks for confirmation before it
 * sends its request.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.Photo;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPhotoFragment extends BaseDetailFragment implements View.OnClickListener {
    private ImageView iv_photo;
    private TextView tv_share_friends, tv_share_everyone;
    private LinearLayout ll_sharing_who;
    private RelativeLayout rl_sharing;
    private Switch sw_sharing;
    private Button btn_delete;
    /**
     * 0 means no photo record yet, which makes onViewCreated open the picker. setViews replaces it
     * with the id the server returns.
     */
    private int id = 0;
    /**
     * Share level in the form setViews reads it: 1 means not shared, 2 friends and 3 everyone.
     * sendImage sends it with the upload, so a choice made before any photo is loaded still
     * reaches the server.
     */
    private int shareStatus = 1;

    private String title;
    private BaseActivity ac;

    private Photo photo;
    private ImageView image;

    /**
     * onActivityResult handles only results that carry this request code; any other code falls
     * through to its default branch.
     */
    private final int PICK_IMAGE_REQUEST = 13;

    /**
     * Rotation in degrees read from MediaStore for the picked image; 0 when the query gives no
     * row. rotateImageIfRequired rotates by this value as-is.
     */
    private int orientation = -1;
    /**
     * Full-size JPEG that onActivityResult writes. sendImage reads it back as its source, so it
     * must be set before sendImage runs.
     */
    private File imageFile;

    /**
     * Leaves id at 0 and sets no arguments, so the view setup starts the photo picker.
     */
    public MyPhotoFragment() {
    }

    /**
     * The id is kept in the arguments too, so a fragment the system recreates through the empty
     * constructor gets it back in onAttach.
     */
    public MyPhotoFragment(int id) {
        this.id = id;
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    public static MyPhotoFragment newInstance() {
        return new MyPhotoFragment();
    }


    public static Fragment newInstance(int id) {
        return new MyPhotoFragment(id);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws; addImage further needs it to be a
        // HomeActivity.
        ac = (BaseActivity) activity;
        if (getArguments() != null) {
            // getInt gives 0 when the key is missing, which again means add mode.
            id = getArguments().getInt("id");
        }
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
        ac.sendScreenView("Fotoğraf Ekleme");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_addphoto, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iv_photo = (ImageView) view.findViewById(R.id.imageview_myphoto);

        btn_delete = (Button) view.findViewById(R.id.button_myphoto_delete);
        tv_share_friends = (TextView) view.findViewById(R.id.textview_myphoto_sharing_friends);
        tv_share_everyone = (TextView) view.findViewById(R.id.textview_myphoto_sharing_everyone);
        ll_sharing_who = (LinearLayout) view.findViewById(R.id.linearlayout_myphoto_sharing_who);
        rl_sharing = (RelativeLayout) view.findViewById(R.id.relativelayout_myphoto_sharing);
        sw_sharing = (Switch) view.findViewById(R.id.switch_myphoto_sharing);

        btn_delete.setOnClickListener(this);
        tv_share_friends.setOnClickListener(this);
        tv_share_everyone.setOnClickListener(this);

        // Switch off resets the status to 1 and sends it at once if a photo is loaded. Switch on
        // defaults to friends; setEveryone can change that later.
        sw_sharing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_sharing_who.setVisibility(View.VISIBLE);
                    // The switch is also turned on when its state is restored, before a photo is
                    // loaded; setFriends then keeps the status for the upload only.
                    setFriends();

                } else {
                    ll_sharing_who.setVisibility(View.GONE);
                    if (photo != null) {
                        photo.setSharestatus(1);
                        updatePhoto(photo);

                    }
                    shareStatus = 1;
                }
            }
        });

        // Chooses the mode: 0 starts the picker, any other id loads that photo from the server.
        if (id == 0) {
            addImage();
        } else {
            getPhoto();
        }
    }

    /**
     * Builds the Photo from the response items and shows its image. It then sets the switch from
     * the stored status; a status other than 1, 2 or 3 leaves the switch as it was. Turning the
     * switch on also fires its listener, which runs setFriends. So for status 3 a ChangeStatus
     * with 2 is sent first, then setEveryone sends 3.
     */
    private void setViews(ImbaResponse response) {
        photo = new Photo(response.getItems());
        id = photo.getId();
        ac.loadImage(getActivity(), photo.getImagepath(), iv_photo);

        rl_sharing.setVisibility(View.VISIBLE);
        btn_delete.setVisibility(View.VISIBLE);

        if (photo.getSharestatus() == 1) {
            sw_sharing.setChecked(false);
        } else if (photo.getSharestatus() == 2) {
            sw_sharing.setChecked(true);
            setFriends();
        } else if (photo.getSharestatus() == 3) {
            sw_sharing.setChecked(true);
            setEveryone();
        }
    }

    public void addImage() {
        ((HomeActivity) ac).startPhotoIntent(this);
    }

    /**
     * Loads the photo for the current id. The reply may arrive after the fragment has been
     * removed; the isAdded check then returns before any view is touched.
     */
    private void getPhoto() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ac.request(true, obj, "PhotoAlbum", "Get", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (!isAdded()) return;
                ImbaResponse response = new ImbaResponse(result);

                if (ac.isEverytingOk(response)) {
                    setViews(response);
                }
            }
        });
    }


    /**
     * Marks the friends option as selected and the everyone option as unselected, then records
     * status 2.
     */
    private void setFriends() {
        tv_share_friends.setBackgroundResource(R.drawable.button_bg_left_selected);
        tv_share_everyone.setBackgroundResource(R.drawable.button_bg_right_unselected);
        tv_share_friends.setTextColor(getResources().getColor(R.color.white));
        tv_share_everyone.setTextColor(getResources().getColor(R.color.white_2));

        // photo is null until it is loaded; the status is then kept only in shareStatus.
        if (photo != null) {
            photo.setSharestatus(2);
            updatePhoto(photo);
        }

        shareStatus = 2;
    }

    /**
     * Marks the everyone option as selected and sends status 3 for the loaded photo, which it
     * reads directly.
     */
    private void setEveryone() {
        tv_share_friends.setBackgroundResource(R.drawable.button_bg_left_unselected);
        tv_share_everyone.setBackgroundResource(R.drawable.button_bg_right_selected);
        tv_share_friends.setTextColor(getResources().getColor(R.color.white_2));
        tv_share_everyone.setTextColor(getResources().getColor(R.color.white));

        photo.setSharestatus(3);
        updatePhoto(photo);
        shareStatus = 3;
    }

    /**
     * Sends only the id and the share status. The screen has already been updated before the
     * request goes out.
     */
    private void updatePhoto(Photo newPhoto) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", newPhoto.getId());
            obj.put("shareStatus", newPhoto.getSharestatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ac.request(false, obj, "PhotoAlbum", "ChangeStatus", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaResponse response = new ImbaResponse(result);
            }
        });
    }

    /**
     * Asks for confirmation first. Only the positive button sends Delete, and the screen is left
     * only when the response reports success. The dialog is dismissed right away, without waiting
     * for the reply.
     */
    private void deletePhoto() {
        new AlertDialog.Builder(ac)
                .setMessage("Bu fotoğrafı silmek istediğinizden emin misiniz?")
                .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("id", photo.getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ac.request(false, obj, "PhotoAlbum", "Delete", new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                ImbaResponse response = new ImbaResponse(result);

                                if (ac.isEverytingOk(response)) {
                                    ac.onBackPressed();
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Other screens share the activity's action bar, so its title is set again here and both
     * right-hand items are hidden.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null) {
            tv_title.setText("Fotoğraf Ekleme");
        }

        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_myphoto_sharing_friends:
                setFriends();
                break;
            case R.id.textview_myphoto_sharing_everyone:
                setEveryone();
                break;
            case R.id.button_myphoto_delete:
                deletePhoto();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker that returns OK without a URI, or is cancelled, leads back after 500 ms through
        // the activity's back handling; nothing is uploaded.
        switch (requestCode) {
            case PICK_IMAGE_REQUEST:
                if (resultCode == ac.RESULT_OK) {
                    if (data == null || data.getData() == null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ac.onBackPressed();
                            }
                        }, 500);
                    } else {

                        Uri fullPhotoUri = data.getData();

                        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
                        // The cursor is never closed. orientation stays 0 when the provider
                        // returns no row or null.
                        Cursor cur = ac.getContentResolver().query(fullPhotoUri, orientationColumn, null, null, null);
                        orientation = 0;
                        if (cur != null && cur.moveToFirst()) {
                            orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
                        }
                        Log.d("Exif", "Exif: " + String.valueOf(orientation));

                        // Reads the same URI again to get the bitmap at full size.
                        Uri uri = data.getData();
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(
                                    ac.getContentResolver(),
                                    uri
                            );
                            // createImageFile sets mCurrentPhotoPath as a side effect, and
                            // imageFile is built from that path.
                            createImageFile();
                            imageFile = new File(mCurrentPhotoPath);

                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            // The picked bitmap is stored as a JPEG at quality 80.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                            byte[] bitmapdata = bos.toByteArray();
                            FileOutputStream fos = new FileOutputStream(imageFile);
                            fos.write(bitmapdata);
                            fos.flush();
                            fos.close();


                            // A bounds-only decode reads the width and height without loading any
                            // pixels.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;

                            BitmapFactory.decodeFile(mCurrentPhotoPath, options);

                            // Calculate inSampleSize
                            int scale = 1;
                            // Doubles scale while half of each side is still at least 200 px. For
                            // 1000x800: at scale 1, 500 and 400 pass, so scale becomes 2. At scale
                            // 2, 250 and 200 pass, so scale becomes 4. At scale 4, 125 fails, so
                            // scale stays 4.
                            while (options.outWidth / scale / 2 >= 200
                                    && options.outHeight / scale / 2 >= 200)
                                scale *= 2;

                            options.inSampleSize = scale;
                            options.inJustDecodeBounds = false;

                            bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);


                            // sendImage works from imageFile on disk, not from the bitmap in
                            // memory.
                            sendImage();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ac.onBackPressed();
                        }
                    }, 500);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Rotates by the orientation field. With orientation 0 the matrix is the identity, and the
     * bitmap keeps its size and direction.
     */
    private Bitmap rotateImageIfRequired(Context context, Bitmap myBitmap, Uri selectedImage, File croppedImageFile) throws IOException {

        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);

        return Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
    }

    /**
     * Shows the loader, decodes imageFile, shrinks it, rotates it and writes it to the cache file.
     * The upload is a multipart request carrying the token and shareStatus. It runs only if the
     * cache file was reached, and on success setViews shows the saved photo.
     */
    private void sendImage() {
        ac.showLoader();

        File f = null;
        BitmapFactory.Options o1 = new BitmapFactory.Options();
        o1.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try {
            Bitmap yourImage = null;

            FileInputStream in = new FileInputStream(imageFile);
            yourImage = BitmapFactory.decodeStream(in, null, o1);
            in.close();

            int width = yourImage.getWidth();
            int height = yourImage.getHeight();

            // Integer division of both sides by 4: 4000x3000 becomes 1000x750, using the
            // unfiltered scaling mode.
            yourImage = Bitmap.createScaledBitmap(yourImage, width / 4, height / 4, false);

            yourImage = rotateImageIfRequired(ac, yourImage, Uri.fromFile(imageFile), imageFile);

            // Always the same cache file name, so each upload overwrites the previous one.
            f = new File(ac.getCacheDir(), "cropped");
            f.createNewFile();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            yourImage.compress(Bitmap.CompressFormat.JPEG, 80, bos);

            if (image != null) {
                image.setImageBitmap(yourImage);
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

        // The anonymous callback needs a final reference to the file.
        final File finalF = f;
        if (finalF != null) {
            Ion.with(ac)
                    .load(((ImbaApplication) ac.getApplication()).getUrl("PhotoAlbum", "CreateOrUpdate"))
                    .addHeader("Authorization", User.getInstance(ac).getToken())
                    .setMultipartFile("image", "image/jpeg", finalF)
                    .setMultipartParameter("shareStatus", String.valueOf(shareStatus)).asString().

                    setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // Closes the loader whether the upload succeeded or not.
                            ac.dismissPopup();
                            ImbaResponse response = new ImbaResponse(result);

                            if (ac.isEverytingOk(response)) {
                                setViews(response);
                            }
                        }
                    });
        }
    }

    /**
     * Absolute path of the file last made by createImageFile.
     */
    String mCurrentPhotoPath;

    private File createImageFile() throws IOException {
        // The timestamp goes down to the second. createTempFile adds its own unique part, so two
        // picks in the same second still get separate files in the public Pictures folder.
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
