/*
 * Shows one post with its author, date and time, loads the post's comments from the server, and
 * lets the user add a comment, long-press their own comments to delete them, and delete or report
 * the post. The post comes only through the one-argument constructor, and onAttach caches the host
 * activity in ac, which every later request, dialog and image load goes through. After the view is
 * created, assignViews fills the fields and wires the buttons, then calls loadComments.
 * loadComments sends a "GetComments" request, and its callback passes the result to fillComments,
 * which rebuilds the comment list. Adding or deleting a comment reloads the list through
 * loadComments when the server reply passes isEverytingOk.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.Comment;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.Post;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;
import com.pkmmte.view.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailFragment extends BaseDetailFragment {
    private TextView tv_title, tv_content, tv_name, tv_date, tv_time;
    private CircularImageView iv_avatar;
    private BaseActivity ac;
    /**
     * Set only by the one-argument constructor and never written to the arguments Bundle, so an
     * instance made with the no-arg constructor has a null post. In that case assignViews fills no
     * text, wires no click listeners and loads no comments.
     */
    private Post post;
    private LinearLayout ll_comments;

    private Button btn_reportdelete, btn_comment;

    /**
     * The framework re-creates fragments with this constructor, which leaves post null.
     */
    public PostDetailFragment() {
    }

    public PostDetailFragment(Post post) {
        this.post = post;
    }

    public static PostDetailFragment newInstance(Post post) {
        return new PostDetailFragment(post);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity or this cast throws ClassCastException. The cached
        // reference is used by every method below, so onAttach must run before assignViews.
        ac = (BaseActivity) activity;
        TextView tv_actionbar = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_actionbar != null) {
            tv_actionbar.setText(getResources().getString(R.string.postdetail));
        }
        ac.sendScreenView("Paylaşım Detayı");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_postdetail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        assignViews(view);
    }

    private void assignViews(View view) {
        tv_title = (TextView) view.findViewById(R.id.textview_postdetail_title);
        tv_content = (TextView) view.findViewById(R.id.textview_postdetail_content);
        tv_name = (TextView) view.findViewById(R.id.textview_postdetail_name);
        tv_date = (TextView) view.findViewById(R.id.textview_postdetail_date);
        tv_time = (TextView) view.findViewById(R.id.textview_postdetail_time);
        iv_avatar = (CircularImageView) view.findViewById(R.id.imageview_postdetail_avatar);
        btn_reportdelete = (Button) view.findViewById(R.id.button_postdetail_reportdelete);
        btn_comment = (Button) view.findViewById(R.id.button_postdetail_comment);
        // Own posts get the delete label and other posts the report label. With a null post the
        // button keeps the text from the layout.
        if (post != null && post.isSelf()) {
            btn_reportdelete.setText(getResources().getString(R.string.delete));
        } else if (post != null) {
            btn_reportdelete.setText("Şikayet Et");
        }
        ll_comments = (LinearLayout) view.findViewById(R.id.linearlayout_postdetail_comments);
        // Date and 24-hour time patterns with a Turkish locale. For example, a time of 9 hours 5
        // minutes renders as "09:05". The same long value from getDate() feeds both fields.
        SimpleDateFormat mf = new SimpleDateFormat("dd.MM.yyyy", new Locale("tr"));
        SimpleDateFormat mf2 = new SimpleDateFormat("HH:mm", new Locale("tr"));
        if (post != null) {
            tv_title.setText(post.getTitle());
            tv_content.setText(post.getContent());
            tv_name.setText(post.getFullName());
            tv_date.setText(mf.format(new Date(post.getDate())));
            tv_time.setText(mf2.format(new Date(post.getDate())));
            // R.drawable.defavatar is passed as the fallback image for the author's avatar.
            ac.loadImage(ac, post.getImagePath(), iv_avatar, R.drawable.defavatar);
            btn_reportdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportOrDelete();
                }
            });
            btn_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment();
                }
            });
            // The first comment load happens here, once per view creation, after the buttons are
            // wired.
            loadComments();
            // Tapping the avatar opens the author's profile inside the parent container.
            // getParentFragment() must be a BaseContainerFragment or the cast fails.
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseContainerFragment) getParentFragment()).replaceFragment(OtherProfileFragment.newInstance(post.getMemberId()), true, true);

                }
            });
        }
    }

    private void comment() {
        // The layout is inflated with a null parent because the AlertDialog takes ownership of it
        // through setView.
        final View dialoglayout = ac.getLayoutInflater().inflate(R.layout.dialog_comment_add, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(ac);
        alert.setView(dialoglayout);
        alert.setPositiveButton(getResources().getString(R.string.add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The text is read when the add button is pressed. No length or empty check is
                // made here, so an empty string is sent as it is.
                String comment = ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_comment)).getText().toString();
                JSONObject postdata = new JSONObject();
                try {
                    postdata.put("shareId", post.getId());
                    postdata.put("content", comment);
                } catch (JSONException e) {
                    // throwError is called if building the JSON fails, but the request below is
                    // still issued with whatever postdata holds.
                    ac.throwError();
                }
                ac.request(true, postdata, "Comment", "CreateOrUpdate", new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The create call's reply is parsed as a single-object ImbaResponse, while
                        // the list, delete and report replies below use ImbaArrayResponse.
                        ImbaResponse response = new ImbaResponse(result);
                        if (ac.isEverytingOk(response)) {
                            // On success the dialog closes and loadComments rebuilds the list, so
                            // the new comment appears without the screen being reopened.
                            dialog.cancel();
                            loadComments();
                            // getCurrentFocus() returns null when nothing has focus, so hiding the
                            // keyboard can throw. The empty catch skips the hide in that case.
                            try {
                                InputMethodManager imm = (InputMethodManager) ac.getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(ac.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception ex) {
                            }
                        }
                    }
                });
            }
        });
        alert.show();
    }

    private void loadComments() {
        JSONObject postdata = new JSONObject();
        try {
            // The comment list is requested by post id under the key "id". Comment creation
            // instead uses "shareId".
            postdata.put("id", post.getId());
        } catch (JSONException e) {
            ac.throwError();
        }
        ac.request(true, postdata, "Comment", "GetComments", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaArrayResponse response = new ImbaArrayResponse(result);
                // Comments are filled only when ac is non-null and isEverytingOk accepts the
                // response. Otherwise the current list stays on screen.
                if (ac != null && ac.isEverytingOk(response)) {
                    fillComments(response);
                }
            }
        });
    }

    private void fillComments(ImbaArrayResponse response) {
        // Clearing the list first makes each reload replace the shown comments instead of
        // appending duplicates after an add or delete.
        ll_comments.removeAllViews();
        SimpleDateFormat mf = new SimpleDateFormat("dd.MM.yyyy", new Locale("tr"));
        SimpleDateFormat mf2 = new SimpleDateFormat("HH:mm", new Locale("tr"));
        // optJSONObject returns null for an entry that is not a JSON object, and that null is
        // passed straight to the Comment constructor.
        for (int i = 0; i < response.getItems().length(); i++) {
            final Comment comment = new Comment(response.getItems().optJSONObject(i));
            View item = View.inflate(ac, R.layout.listitem_comment, null);
            ((TextView) item.findViewById(R.id.textview_post_name)).setText(comment.getFullName());
            ((TextView) item.findViewById(R.id.textview_post_title)).setText(comment.getContent());
            ((TextView) item.findViewById(R.id.textview_post_date)).setText(mf.format(new Date(comment.getDate())));
            ((TextView) item.findViewById(R.id.textview_post_time)).setText(mf2.format(new Date(comment.getDate())));
            ac.loadImage(ac, comment.getImagePath(), (CircularImageView) item.findViewById(R.id.imageview_post));
            // Only comments for which isHasHerOwn() is true get the long-press delete handler.
            // Others respond to no long press.
            if (comment.isHasHerOwn()) {
                View.OnLongClickListener listener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        deleteComment(comment.getId());
                        return true;
                    }
                };
                item.setOnLongClickListener(listener);
            }
            ll_comments.addView(item);
            // Each comment's avatar opens that commenter's profile through the parent container,
            // the same way the post avatar does.
            item.findViewById(R.id.imageview_post).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseContainerFragment) getParentFragment()).replaceFragment(OtherProfileFragment.newInstance(comment.getMemberId()), true, true);
                }
            });
        }
    }

    /**
     * Runs when a user long-presses their own comment. The confirmation dialog's button sends the
     * "Delete" request, and a successful reply reloads the list.
     */
    private void deleteComment(final int id) {
        ac.showAlertDialog("Yorumunuzu silmek istediğinizden emin misiniz?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject postdata = new JSONObject();
                try {
                    postdata.put("id", id);
                } catch (JSONException e) {
                    // A JSON failure is only printed, and the delete request is still sent.
                    e.printStackTrace();
                }
                ac.request(true,postdata,"Comment","Delete",new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        ImbaArrayResponse response=new ImbaArrayResponse(s);
                        if(ac.isEverytingOk(response)){
                            loadComments();
                        }
                    }
                });
            }
        });
    }

    /**
     * The post is deleted or reported at once, with no confirmation dialog, unlike comment
     * deletion. Which call is made depends on post.isSelf(), matching the button label set in
     * assignViews.
     */
    private void reportOrDelete() {
        JSONObject postdata = new JSONObject();
        try {
            postdata.put("id", post.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (post.isSelf()) {
            ac.request(true, postdata, "Share", "Delete", new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String s) {
                    ImbaArrayResponse response = new ImbaArrayResponse(s);
                    if (ac.isEverytingOk(response)) {
                        // After its post is deleted, this screen is left through the activity's
                        // back handling.
                        ac.onBackPressed();
                    }
                }
            });
        } else {
            ac.request(true, postdata, "Share", "Report", new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String s) {
                    ImbaArrayResponse response = new ImbaArrayResponse(s);
                    if (ac.isEverytingOk(response)) {
                        // A report only shows the "reported" message and stays on this screen.
                        ac.showAlertDialog(getResources().getString(R.string.reported), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The action bar title is set again here, as in onAttach, and the right-side action bar items
     * are hidden whenever this view's state is restored.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        TextView tv_actionbar = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_actionbar != null) {
            tv_actionbar.setText(getResources().getString(R.string.postdetail));
        }
        // Unlike the title lookup, these two views are not null-checked, so the activity's layout
        // must contain both ids.
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
