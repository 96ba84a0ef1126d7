/*
 * Shows the fetched photos two to a row and opens the photo screen, either for a tapped photo's id
 * or with no id through the action bar's add icon. onAttach sets the title and reports the screen
 * view. onViewCreated requests "PhotoAlbum"/"GetPhotoAlbums", and fillPhotos builds the rows into
 * ll_main once the response passes isEverytingOk. Each cell carries its Photo as the view tag,
 * which onClick reads later. Navigation casts the parent fragment to BaseContainerFragment, so
 * this fragment must be hosted inside one.
 */
package com.melreno.itsmybaby.Fragments.Baby;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.MyPhotoFragment;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.Photo;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONArray;

public class AlbumFragment extends BaseDetailFragment implements View.OnClickListener{

    // GUI
    private BaseActivity ac;

    /**
     * Row container, looked up in onViewCreated before the request is sent, so the callback always
     * finds it set.
     */
    private LinearLayout ll_main;

    public static AlbumFragment newInstance(){
        return new AlbumFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        ac = (BaseActivity) activity;
        TextView tv_actionbar_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_actionbar_title != null) {
            tv_actionbar_title.setText("Fotoğraf Albümü");
        }
        ac.sendScreenView("Fotoğraf Albümü");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_articlecategories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ll_main = (LinearLayout) view.findViewById(R.id.linearlayout_articlecategories);

        // The exception argument is ignored; only the response parsed from s, gated by
        // isEverytingOk, decides whether rows are built. Nothing is cached, so every new view
        // fetches again.
        ac.request(false, null, "PhotoAlbum", "GetPhotoAlbums", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String s) {
                ImbaArrayResponse response = new ImbaArrayResponse(s);
                if(ac.isEverytingOk(response)){
                    fillPhotos(response.getItems());
                }
            }
        });
    }

    // Two photos per row; an odd last photo gets a row of its own
    private void fillPhotos(JSONArray items){
        // Clearing first stops a second fill from stacking rows under the old ones.
        ll_main.removeAllViews();

        // Each pass handles indices i and i+1, so i steps by two.
        for(int i=0;i<items.length();i+=2){

            // With 5 items i runs 0, 2, 4, and only at 4 (== length - 1) is a single row built.
            // With 4 items i is 0 and 2, and 2 != 3, so every row is a pair. With 0 items the loop
            // never runs and the container stays empty.
            if(i != items.length() - 1){
                Photo photo_left = new Photo(items.optJSONObject(i));
                Photo photo_right = new Photo(items.optJSONObject(i+1));

                View listitem = View.inflate(ac, R.layout.listitem_albumcategory, null);

                // For left
                ac.loadImageCropped(ac, photo_left.getImagepath(), (ImageView) listitem.findViewById(R.id.imageView_articlecategory_left));
                // onClick casts this tag back to Photo, so every clickable cell must carry one.
                listitem.findViewById(R.id.relativelayout_articlecategory_left).setTag(photo_left);
                listitem.findViewById(R.id.relativelayout_articlecategory_left).setOnClickListener(this);

                // For right
                ac.loadImageCropped(ac, photo_right.getImagepath(), (ImageView) listitem.findViewById(R.id.imageView_articlecategory_right));
                listitem.findViewById(R.id.relativelayout_articlecategory_right).setTag(photo_right);
                listitem.findViewById(R.id.relativelayout_articlecategory_right).setOnClickListener(this);

                ll_main.addView(listitem);
            }
            else{
                Photo photo_left = new Photo(items.optJSONObject(i));

                View listitem = View.inflate(ac, R.layout.listitem_albumcategory, null);

                // For left
                ac.loadImageCropped(ac, photo_left.getImagepath(), (ImageView) listitem.findViewById(R.id.imageView_articlecategory_left));
                listitem.findViewById(R.id.relativelayout_articlecategory_left).setTag(photo_left);
                listitem.findViewById(R.id.relativelayout_articlecategory_left).setOnClickListener(this);

                // INVISIBLE still reserves the cell's layout space, unlike GONE. This cell gets no
                // tag or listener, so it can never reach onClick.
                listitem.findViewById(R.id.relativelayout_articlecategory_right).setVisibility(View.INVISIBLE);

                ll_main.addView(listitem);
            }


        }
    }

    /**
     * Runs after each view creation, so the title and the add icon are set again when this screen
     * is shown anew. The icon opens MyPhotoFragment with no id. The text action on the right is
     * hidden because the image takes its place.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView tv_actionbar_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_actionbar_title != null) {
            tv_actionbar_title.setText("Fotoğraf Albümü");
        }

        ((ImageView) ac.findViewById(R.id.imageview_actionbar_right)).setImageResource(R.drawable.add);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.VISIBLE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.imageview_actionbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(MyPhotoFragment.newInstance(), true, true);
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Only the cells registered in fillPhotos use this listener, and each of them was tagged
        // with a Photo.
        Photo photo = (Photo) view.getTag();

        ((BaseContainerFragment)getParentFragment()).replaceFragment(MyPhotoFragment.newInstance(photo.getId()), true, true);

    }
}
