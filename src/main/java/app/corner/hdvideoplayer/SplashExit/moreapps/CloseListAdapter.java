/*
 * Binds a list of MoreHolder entries into RecyclerView rows, each showing a title and a logo
 * fetched with Picasso. A tap on a logo sends that entry's URL to the owning close activity. The
 * constructor takes that activity both as the Context for image loading and as the click listener,
 * so the activity must implement SCItemClickListener.
 */
package app.corner.hdvideoplayer.SplashExit.moreapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.SplashExit.ad_CloseActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CloseListAdapter extends RecyclerView.Adapter<CloseListAdapter.MyViewHolder> {

    Context context;
    SCItemClickListener scItemClickListener;
    private ArrayList<MoreHolder> list;

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it appear only
     * after the adapter is notified.
     */
    public CloseListAdapter(ad_CloseActivity activity, ArrayList<MoreHolder> list) {
        this.context = activity;
        this.scItemClickListener = activity;
        this.list = list;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_listitem, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tvname.setText(list.get(position).getTitle());
        // setSelected(true) is what lets a TextView set to marquee ellipsizing scroll its text.
        holder.tvname.setSelected(true);
        // The launcher icon is shown in the image view until the logo has loaded.
        Picasso.with(context)
                .load(list.get(position).getLogo_img())
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.ivimg);

        holder.ivimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scItemClickListener.onSCItemClick(list.get(position).getUrl());
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivimg;
        TextView tvname;


        public MyViewHolder(View itemView) {
            super(itemView);
            ivimg = itemView.findViewById(R.id.ivimg);
            tvname = itemView.findViewById(R.id.tvname);
        }
    }
}
