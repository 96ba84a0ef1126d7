/*
 * Shows the current user's profile screen: a "member"/"GetProfile_V2_1" request fills the follower
 * and following counts, a greeting, the about text, the avatar and a list of shared posts, and
 * tapping a post row opens a detail screen chosen by its content type. Every navigation goes
 * through the parent BaseContainerFragment's replaceFragment, and the host must be a BaseActivity,
 * which onAttach stores in ac before the view code uses it. A badge counter stays current through
 * a broadcast receiver that onResume registers and onPause removes. Changing the avatar runs from
 * a tap, through a successful profile request, the host's photo intent and onActivityResult, which
 * stores the orientation and copies the image to a file, to sendImage, which shrinks, rotates and
 * uploads it and then reloads the profile. The about text is edited in a dialog, stored in the
 * User singleton and sent with "member"/"update".
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.Me.DiariesFragment;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.Diary;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.Post;
import com.melreno.itsmybaby.Models.ProfileShare;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.Models.UserProfile;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Utilities.BadgeHelper;
import com.melreno.itsmybaby.Utilities.SharedPrefsHelper;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pkmmte.view.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actual user profile fragment.
 */
public class ProfileFragment extends BaseDetailFragment implements View.OnClickListener {

    private TextView tv_edit;
    private TextView tv_header;
    private TextView tv_header_exp;
    private TextView tv_following;
    private TextView tv_follower;
    private TextView textviewBadgeCount;
    private LinearLayout ll_posts;
	private CircularImageView iv_profile;
    private BaseActivity ac;
	private Button btn_diary;
    private Button btn_notifications;
    /**
     * Absolute path of the newest file from createImageFile; onActivityResult reads it right after
     * that call, so the call must come first.
     */
    String mCurrentPhotoPath;
	/**
	 * Copy of the picked image, written in onActivityResult and read back by sendImage.
	 */
	private File imageFile;
    /**
     * Request code that onActivityResult matches; any other code is ignored.
     */
    private final int PICK_IMAGE_REQUEST = 13;
	/**
	 * Bounds passed to calculateInSampleSize by decodeSampledBitmap.
	 */
	private static final int MAX_WIDTH = 1024;
	private static final int MAX_HEIGHT = 1024;
    private static int MAX_IMAGE_DIMENSION = 500;
    /**
     * Degrees of rotation for the picked image: each successful pick sets it to the Uri's
     * ORIENTATION value or 0, and rotateImageIfRequired reads it.
     */
    private int orientation = -1;

    // constructors
    public ProfileFragment() {    }
    public static ProfileFragment newInstance() { return new ProfileFragment(); }

	/**
	 * Be very careful. WE ARE GETTING THE SELECTED IMAGE'S ROTATION FROM "MediaStore.Images.Media.EXTERNAL_CONTENT_URI".
	 * SINCE HERE EVERYTHING IS ABOUT JUST ONE IMAGE, IT WILL BE OK.
	 * BUT IF YOU HAVE A HUGE AMOUNT OF IMAGES, AND YOU'RE SELECTING ONLY SELECTING VIA IMAGE GRID VIEW LIKE FACEBOOK
	 * YOU MUST BE CAREFUL. WHAT I'M DOING WILL WORK, BUT ON THE END, IT COULD ROTATE THE IMAGE BY ITSELF
	 */
	private static int getRotation(Context context, Uri selectedImage) {
		// Stays 0 when the query returns no rows.
		int rotation = 0;
		ContentResolver content = context.getContentResolver();

		// The query ordered by DATE_ADDED descending puts the most recently added image in the
		// external image table first, and the loop below reads only that first row's ORIENTATION
		// column.
		Cursor mediaCursor = content.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_ADDED}, null, null,
				MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
		if (mediaCursor != null && mediaCursor.getCount() != 0) {
			while (mediaCursor.moveToNext()) {
				rotation = mediaCursor.getInt(0);
				break;
			}
		}
		mediaCursor.close();
		return rotation;
	}

	/**
	 * Picks a sample size that keeps the decoded image close to the requested dimensions.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// These are the outHeight and outWidth set by a bounds-only decode, so the caller must run
		// one first.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// The smaller of the two rounded ratios is used, which keeps at least one side near
			// its limit.
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			final float totalPixels = width * height;

			// The loop then raises the sample size until the decoded pixel count is at most twice
			// the requested area. Example with 4000x3000 and 1024x1024: the ratios round to 3 and
			// 4, so 3 is picked, and 12,000,000 / 9 = 1,333,333 is below the 2,097,152 cap, so 3
			// is returned.
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
		// Later callbacks read ac, and onViewCreated uses it without a null check, so the host
		// activity has to be a BaseActivity.
		ac = (BaseActivity) activity;
		// The title is set only when the host layout has an action bar title view; the screen view
		// is logged under the same condition.
		if (ac != null && ac.findViewById(R.id.textview_actionbar_title) != null) {
            TextView title = ((TextView) ac.findViewById(R.id.textview_actionbar_title));
            if (title != null) {
                title.setText(getResources().getString(R.string.profile_low));
            }
            ac.sendScreenView("Profil Detay");
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFullscreenBanner();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_profile, container, false);
	}


	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view lookup must finish before the request below, because its callback fills these
        // fields.
        tv_edit = ((TextView) view.findViewById(R.id.textview_profile_header_edit));
        tv_header = ((TextView) view.findViewById(R.id.textview_profile_header));
        tv_header_exp = ((TextView) view.findViewById(R.id.textview_profile_header_exp));
        tv_following = ((TextView) view.findViewById(R.id.textview_profile_followingcount));
        tv_follower = ((TextView) view.findViewById(R.id.textview_profile_followercount));
		iv_profile = ((CircularImageView) view.findViewById(R.id.imageview_profile_avatar));
		btn_diary = ((Button) view.findViewById(R.id.button_profile_diary));
        btn_notifications = (Button) view.findViewById(R.id.button_profile_notifications);
		ll_posts = ((LinearLayout) view.findViewById(R.id.linearlayout_profile_posts));
        textviewBadgeCount = (TextView) view.findViewById(R.id.textviewBadgeCount);
        view.findViewById(R.id.linearlayout_profile_following).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(FollowingFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.linearlayout_profile_follower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(FollowerFragment.newInstance(), true, true);
            }
        });
        ac.request(true, null, "member", "GetProfile_V2_1", new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
                ImbaResponse response = new ImbaResponse(result);
                // The callback checks ac for null before using it, and fillProfile and setPosts
                // run only when the response passes isEverytingOk.
                if (ac != null && ac.isEverytingOk(response)) {
					fillProfile(new UserProfile(response.getItems()));
                    // setPosts is given the optJSONArray result directly, so a response with no
                    // "shares" array reaches it as null and lists no posts.
                    setPosts(response.getItems().optJSONArray("shares"));
                }
            }
        });

		// All four views share this fragment's onClick, which tells them apart by id.
		iv_profile.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
		btn_diary.setOnClickListener(this);
        btn_notifications.setOnClickListener(this);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the pair matched;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        getActivity().registerReceiver(receiver, new IntentFilter(BadgeHelper.BADGE_COUNT_CHANGE));
        // The count is read again on resume because broadcasts sent while the fragment was paused
        // were not received.
        handleBadgeCount();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBadgeCount();
        }
    };

    private void handleBadgeCount() {
        int badgeCount = BadgeHelper.getBadgeCount();
        // A count of 0 hides the badge, and any other value, negative ones included, is shown as
        // it is.
        if (badgeCount != 0) {
            textviewBadgeCount.setText(String.valueOf(badgeCount));
            textviewBadgeCount.setVisibility(View.VISIBLE);
        } else {
            textviewBadgeCount.setVisibility(View.GONE);
        }
    }

    private void fillProfile(UserProfile userProfile) {
		tv_follower.setText(String.valueOf(userProfile.getFollowerCount()));
		tv_following.setText(String.valueOf(userProfile.getFollowingCount()));
		tv_header.setText(String.valueOf(userProfile.getFollowingCount()));
        // This replaces the header text set on the line above with the greeting.
        setHeaderText(userProfile.getPregnancyWeek());
		tv_header_exp.setText(userProfile.getAbout());
        ac.loadImage(ac, userProfile.getProfileImagePath(), iv_profile, R.drawable.defavatar);
    }

    private void setHeaderText(int pregnancyWeek) {
        String name = User.getInstance(ac).getName();
        // Capitalizes only the first letter, so the stored name has to be non-empty, or charAt(0)
        // throws.
        name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        String week = String.valueOf(pregnancyWeek);
        // The pregnancy flag chooses the wording: the same number is shown as weeks of pregnancy
        // when it is set, and as the baby's age in months when it is not.
        if (User.getInstance(ac).getIsPregnant()) {
            tv_header.setText("Merhaba "+ name + ", " + week + " haftalık hamilesin");
        } else {
            tv_header.setText("Merhaba "+ name + ", bebeğin " + week + " aylık");
        }
    }

    private void setPosts(JSONArray jsonArray) {
        // The old rows are cleared first, so reloading after an avatar upload does not add
        // duplicate rows.
        ll_posts.removeAllViews();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", new Locale("tr"));
        SimpleDateFormat tf = new SimpleDateFormat("HH:mm", new Locale("tr"));
        // The null check inside the loop condition turns a missing array into an empty list.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            ProfileShare ps = new ProfileShare(jsonArray.optJSONObject(i));
            // Each row holds its date as day.month.year, then five spaces, then 24-hour time,
            // using a Turkish locale.
            View v = View.inflate(ac, R.layout.listitem_share_profile, null);
            ((TextView) v.findViewById(R.id.textview_share_profile_title)).setText(ps.getTitle());
            ((TextView) v.findViewById(R.id.textview_share_profile_category)).setText(ps.getCategoryName());
            ((TextView) v.findViewById(R.id.textview_share_profile_date)).setText(sdf.format(ps.getDate()) + "     " + tf.format(ps.getDate()));
            // onClick's default branch reads this tag back to decide where the row leads.
            v.setTag(ps);
            v.setOnClickListener(this);
            ll_posts.addView(v);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Runs again whenever the view state is restored, for example when the fragment comes back
        // from the back stack, so the action bar is reset to this screen's title and its
        // right-hand icon and text are hidden.
        TextView title = ((TextView) ac.findViewById(R.id.textview_actionbar_title));
        if (title != null) {
            title.setText(getResources().getString(R.string.profile_low));
        }
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }

    @Override
	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.imageview_profile_avatar:
                // The photo picker opens only after this profile request succeeds, and the cast
                // means the host must be a HomeActivity.
                ProfileFragment.this.ac.request(true, null, "member", "GetProfile", new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        ImbaResponse response = new ImbaResponse(result);
                        if (ProfileFragment.this.ac.isEverytingOk(response)) {
                            ((HomeActivity) ProfileFragment.this.ac).startPhotoIntent(ProfileFragment.this);
                        }
                    }
                });
                break;
            case R.id.textview_profile_header_edit:
                editAbout();
                break;
            case R.id.button_profile_diary:
				((BaseContainerFragment) getParentFragment()).replaceFragment(DiariesFragment.newInstance(), true, true);
				break;
            case R.id.button_profile_notifications:
                ((BaseContainerFragment) getParentFragment()).replaceFragment(NotificationsFragment.newInstance(), true, true);
                break;
            // Any click whose id is not one of the four above is taken to be a post row from
            // setPosts, so the cast relies on the ProfileShare tag set there.
            default:
                // go to share detail
                ProfileShare ps = (ProfileShare) view.getTag();
                goToShareDetail(ps);
                break;
		}
	}

    private void goToShareDetail(ProfileShare ps) {
        // Content types 1 to 4 each lead to their own screen, and any other value leaves the click
        // with no effect.
        switch (ps.getContentType()) {
            case 1: // Yazı
                goToPostDetail(ps.getId());
                break;
            case 2: // Günlük Gelişim
                goToDiaryDetail(ps.getId());
                break;
            case 3: // Karnım
                goToBellyDetail(ps.getId());
                break;
            case 4: // Bebeğim
                goToPhotoDetail(ps.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Belly and photo shares are opened directly by id, with no request first.
     */
    private void goToBellyDetail(int shareId) {
        ((BaseContainerFragment) getParentFragment()).replaceFragment(MyBellyFragment.newInstance(shareId), true, true);
    }

    private void goToPhotoDetail(int shareId) {
        ((BaseContainerFragment) getParentFragment()).replaceFragment(MyPhotoFragment.newInstance(shareId), true, true);
    }

    /**
     * The diary is fetched with {"id": shareId} before the screen is replaced, so nothing changes
     * if the request fails.
     */
    private void goToDiaryDetail(int shareId) {
        JSONObject request = new JSONObject();
        try {
            request.put("id", shareId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ac.request(true, request, "Diary", "Get", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaResponse response = new ImbaResponse(result);
                if (ac.isEverytingOk(response)) {
                    Diary diary = new Diary(response.getItems());
                    ((BaseContainerFragment) getParentFragment()).replaceFragment(DailyDevelopmentDetailFragment.newInstance(diary), true, true);
                }
            }
        });
    }

    private void goToPostDetail(int shareId) {
        JSONObject request = new JSONObject();
        try {
            request.put("id", shareId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ac.request(true, request, "Share", "Get", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaResponse response = new ImbaResponse(result);
                if (ac.isEverytingOk(response)) {
                    Post post = new Post(response.getItems());
                    // The post is marked as the user's own before the detail screen is built from
                    // it.
                    post.setIsSelf(true);
                    ((BaseContainerFragment) getParentFragment()).replaceFragment(PostDetailFragment.newInstance(post), true, true);
                }
            }
        });
    }

    /**
     * Builds a dialog whose text field starts with the current about text and puts the cursor at
     * its end.
     */
    private void editAbout() {

        final View dialoglayout = ac.getLayoutInflater().inflate(R.layout.dialog_about_edit, null);
        // Build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(ac);
        builder.setView(dialoglayout);

        ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_about_edit)).setText(tv_header_exp.getText());
        ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_about_edit)).setSelection(((EditText) dialoglayout.findViewById(R.id.edittext_dialog_about_edit)).getText().length());

        // On confirm, the new text is set on the User singleton before the request, so asJson
        // sends the whole user with the new about value.
        builder.setPositiveButton(getResources().getString(R.string.add), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // read the edited text
                String about = ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_about_edit)).getText().toString();

                // save it and send the updated user
                User.getInstance(ac).setAbout(about);
                // This runs only if the response passes isEverytingOk.
                ac.request(true, User.getInstance(ac).asJson(), "member", "update", new FutureCallback<String>() {

                    @Override
                    public void onCompleted(Exception e, String result) {
                        ImbaResponse response = new ImbaResponse(result);
                        if (ac.isEverytingOk(response)) {
                            dialog.cancel();
                            // On success the raw response string is stored under "user" in shared
                            // prefs, and the header text is reloaded from the singleton.
                            new SharedPrefsHelper(ac).writeSharedPrefs("user", "user", result, null, null);
                            tv_header_exp.setText(User.getInstance(ac).getAbout());
							// Hiding the keyboard is best effort, and any exception is swallowed,
							// including a null current focus.
							try {
								InputMethodManager imm = (InputMethodManager) ac.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(ac.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							} catch (Exception ez) {
							}
                        }
                    }
                });
            }
        });

        builder.show();
    }


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {


			case PICK_IMAGE_REQUEST:
				// Only a successful result with a data Uri is handled; a cancelled pick does
				// nothing.
				if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

					// get the selected image uri
					Uri selectedImage = data.getData();


					// get the image orientation
					String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
					// Orientation comes from the picked Uri's own ORIENTATION column. It stays 0
					// when the provider has no row or no such column.
					Cursor cur = ac.getContentResolver().query(selectedImage, orientationColumn, null, null, null);

					// Reset on every pick, so an earlier image's angle is not carried over.
					orientation = 0;
					if (cur != null && cur.moveToFirst()) {
						orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
					}
					if (cur != null)
						cur.close();

					Log.d("Exif", "Exif: " + String.valueOf(orientation));

					Uri uri = data.getData();
					try {
						// The full-size image is loaded and then written again as JPEG at quality
						// 80 into a new file, which gives sendImage a plain file to read no matter
						// which provider the Uri came from.
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(ac.getContentResolver(), uri);


						// Its return value is not used, since mCurrentPhotoPath, set as a side
						// effect, is what the next line reads.
						createImageFile();

						imageFile = new File(mCurrentPhotoPath);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						byte[] bitmapdata = bos.toByteArray();
						FileOutputStream fos = new FileOutputStream(imageFile);
						fos.write(bitmapdata);
						fos.flush();
						fos.close();

						// Get the dimensions of the bitmap
						BitmapFactory.Options bmOptions = new BitmapFactory.Options();
						bmOptions.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

						// Determine how much to scale down the image
						int scaleFactor = 1;

						// Doubles the factor while both sides would still be at least 200 pixels
						// after one more halving. Example with a 1600x1200 file: 800/600 gives 2,
						// 400/300 gives 4, then 200/150 stops the loop, so the factor is 4.
						while (bmOptions.outWidth / scaleFactor / 2 >= 200
								&& bmOptions.outHeight / scaleFactor / 2 >= 200) {
							scaleFactor *= 2;
						}

						// Decode the image file with the computed sample size
						bmOptions.inSampleSize = scaleFactor;
						bmOptions.inJustDecodeBounds = false;
						BitmapFactory.decodeFile(mCurrentPhotoPath,
								bmOptions);
						// sendImage reads imageFile, which was written above, and the orientation
						// set earlier in this method.
						sendImage();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}

	private void sendImage() {
		// Each path out of this method, whether by error or by the upload callback, calls
		// dismissPopup.
		ac.showLoader();

		File f = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		try {
			FileInputStream in = new FileInputStream(imageFile);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();

			// Both sides are cut to a quarter, so a 4000x3000 image becomes 1000x750, using
			// integer division and no filtering.
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4,
					bitmap.getHeight() / 4, false);


			// Rotates by the orientation stored in onActivityResult (0 when unknown).
			bitmap = rotateImageIfRequired(ac, bitmap, Uri.fromFile(imageFile), imageFile);


			// The processed image always goes to the same cache file, so each upload replaces the
			// one before it.
			f = new File(ac.getCacheDir(), "cropped");
			f.createNewFile();



			//Convert bitmap to byte array
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			byte[] bitmapdata = bos.toByteArray();

			//write the bytes in file
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(bitmapdata);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ac.dismissPopup();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			ac.dismissPopup();
			return;
		}

		// If any step above threw, nothing is uploaded.
		final File finalF = f;

		// The upload starts 500 ms after this point, on a Handler made on the calling thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// Multipart upload of the cached JPEG as part "image", with the user's token in
				// the Authorization header.
				Ion.with(ac)
						.load(((ImbaApplication) ac.getApplication()).getUrl("member", "profileImage"))
						.addHeader("Authorization", User.getInstance(ac).getToken())
						.setMultipartFile("image", "image/jpeg", finalF)
						.asString()
						.setCallback(new FutureCallback<String>() {
							@Override
							public void onCompleted(Exception e, String result) {
								// The loader is dismissed before the response is checked, so it
								// closes on failure too.
								ac.dismissPopup();
								ImbaResponse response = new ImbaResponse(result);
								if (ac.isEverytingOk(response)) {

									// A successful upload is followed by a fresh profile fetch,
									// which shows the new avatar and rebuilds the post list.
									ac.request(true, null, "member", "GetProfile", new FutureCallback<String>() {
										@Override
										public void onCompleted(Exception e, String result) {
											ImbaResponse response = new ImbaResponse(result);
											if (ac.isEverytingOk(response)) {
												fillProfile(new UserProfile(response.getItems()));
												setPosts(response.getItems().optJSONArray("shares"));
											}
										}
									});
								}
							}
						});
			}
		}, 500);






	}

	/**
	 * createTempFile adds unique characters between the "JPEG_<timestamp>_" prefix and ".jpg", so
	 * two picks in the same second still get separate files in the public Pictures directory.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);

		// Save a file: path for use with ACTION_VIEW intents
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}



	/**
	 * The angle is the orientation field set in onActivityResult; createBitmap with filtering on
	 * returns the rotated bitmap, and a 90 or 270 degree turn swaps width and height.
	 */
	private Bitmap rotateImageIfRequired(Context context, Bitmap myBitmap, Uri photoUri, File imgFile) throws IOException {




		Matrix matrix = new Matrix();
		matrix.postRotate(orientation);



		return Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(),
				myBitmap.getHeight(), matrix, true);
	}



	/**
	 * Decodes in two passes: the first reads only the bounds, and the second decodes with a sample
	 * size that brings the image close to MAX_WIDTH by MAX_HEIGHT before it is rotated.
	 */
	public Bitmap decodeSampledBitmap(Context context, Uri selectedImage) throws IOException {
		Bitmap img;
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
		BitmapFactory.decodeStream(imageStream, null, options);
		imageStream.close();

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
		options.inJustDecodeBounds = false;

		// A new stream is opened because the bounds pass used up and closed the first one.
		img = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, options);
		return rotateImageIfRequired(ac, img, selectedImage, imageFile);
	}


}
