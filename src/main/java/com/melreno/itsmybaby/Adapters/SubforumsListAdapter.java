/*
 * RecyclerView adapter that binds each post from its list to a holder and reports taps by position
 * to a listener that is set after construction. Each holder gets its click handler once, when it
 * is created. Binding fills in the text and the avatar, and getItems exposes the same list that
 * the positions refer to.
 */
package com.melreno.itsmybaby.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Models.Post;
import com.melreno.itsmybaby.R;
import com.pkmmte.view.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Forum post rows: author avatar and name, title, date and time. A tap reports the row's position
 * in getItems() to the listener.
 */
public class SubforumsListAdapter extends RecyclerView.Adapter<SubforumsListAdapter.ViewHolder> {

    public interface AdapterOnClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircularImageView image;
        TextView name, title, date, time;

        /**
         * Views are looked up once per holder and then reused on every bind.
         */
        ViewHolder(View view) {
            super(view);
            image = (CircularImageView) view.findViewById(R.id.imageview_post);
            name = (TextView) view.findViewById(R.id.textview_post_name);
            title = (TextView) view.findViewById(R.id.textview_post_title);
            date = (TextView) view.findViewById(R.id.textview_post_date);
            time = (TextView) view.findViewById(R.id.textview_post_time);
        }
    }

    private BaseActivity context;
    private ArrayList<Post> items;
    /**
     * Must be set before any row is tapped, because the click handler calls it directly.
     */
    private AdapterOnClickListener listener;
    /**
     * Built once per adapter; they split each post's time into a day.month.year line and a 24-hour
     * hour:minute line.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", new Locale("tr"));
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", new Locale("tr"));

    public SubforumsListAdapter(BaseActivity context, ArrayList<Post> items) {
        this.context = context;
        this.items = items;
    }

    public void setAdapterOnClickListener(AdapterOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the list the adapter reads, so a tapped position indexes straight into it.
     */
    public ArrayList<Post> getItems() {
        return items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(context.getLayoutInflater().inflate(R.layout.listitem_post, parent, false));
        // The handler is attached once per holder rather than per bind, so it asks for the
        // position at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the holder's current position, which stays correct
                // after items shift without the holder being rebound.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Post post = items.get(position);
        holder.name.setText(post.getFullName());
        holder.title.setText(post.getTitle());
        // The date and time lines both come from the same millisecond value returned by getDate.
        holder.date.setText(dateFormat.format(new Date(post.getDate())));
        holder.time.setText(timeFormat.format(new Date(post.getDate())));
        // The default avatar drawable is passed to the loader along with the author's image path.
        context.loadImage(context, post.getImagePath(), holder.image, R.drawable.defavatar);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
