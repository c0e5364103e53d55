/*
 * Binds MoreHolder entries into the starting activity's RecyclerView, with a title and a
 * Picasso-loaded logo per row. A logo tap passes that entry's URL to the activity. The constructor
 * uses that activity both as the image-loading Context and as the SCItemClickListener, so the
 * starting activity must implement the interface.
 */
package app.corner.hdvideoplayer.SplashExit.moreapps;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.SplashExit.ad_StartingActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SCAdapter extends RecyclerView.Adapter<SCAdapter.MyViewHolder> {

    Context context;
    SCItemClickListener scItemClickListener;
    private ArrayList<MoreHolder> list;

    /**
     * The list is held by reference, so the adapter shows the caller's current contents once it is
     * notified of changes.
     */
    public SCAdapter(ad_StartingActivity activity, ArrayList<MoreHolder> list) {
        this.context = activity;
        this.scItemClickListener = activity;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_exit_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.txtName.setText(list.get(position).getTitle());
        // Logs every bound title at error level under the tag @@v, once per bind.
        Log.e("@@v", "Name=" + list.get(position).getTitle());
        // Selection lets a marquee-ellipsized title scroll when the name is too long to fit.
        holder.txtName.setSelected(true);

        // The launcher icon fills the image view while the logo URL is being loaded.
        Picasso.with(context)
                .load(list.get(position).getLogo_img())
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.ivApp);

        holder.ivApp.setOnClickListener(new View.OnClickListener() {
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

        ImageView ivApp;
        TextView txtName;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivApp = itemView.findViewById(R.id.ivApp);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }

}
