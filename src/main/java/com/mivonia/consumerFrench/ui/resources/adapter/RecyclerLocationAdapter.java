/*
 * Shows each entry of location as an underlined, HTML-rendered label in a RecyclerView and opens a
 * TopicsFragment when one is tapped. The tap sends the entry's name and the topicId at the same
 * position, so the two lists must line up by index. The first constructor sets video mode. In that
 * mode a tap also passes the VideoResponse, calls setvalues(true) on the video fragment and uses
 * the "VideoPlayFragment" back stack name. The second constructor leaves video mode off and uses
 * "RelatedTopic".
 */
package com.mivonia.consumerFrench.ui.resources.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.VideoResponse;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.ui.video.DataTransfer;
import com.mivonia.consumerFrench.ui.video.VideoPlayFragment;

import java.util.ArrayList;

public class RecyclerLocationAdapter extends RecyclerView.Adapter<RecyclerLocationAdapter.ItemViewHolder> {
    public Activity mContext;
    /**
     * These are raw lists. Entries become text through String.valueOf or toString, so any element
     * type displays.
     */
    private ArrayList location, topicId;
    boolean isVideo = false;
    DataTransfer dataTransfer;
    VideoResponse videoresponse;

    public RecyclerLocationAdapter(Activity mContext, VideoPlayFragment videoPlayFragment, ArrayList<String> location, ArrayList<String> topicId, boolean isVideo, VideoResponse videoresponse) {
        this.mContext = mContext;
        this.location = location;
        this.topicId = topicId;
        this.isVideo = isVideo;
        // The VideoPlayFragment is kept as a DataTransfer; in video mode the click handler calls
        // setvalues(true) on it.
        this.dataTransfer = videoPlayFragment;
        this.videoresponse = videoresponse;
    }

    /**
     * Leaves dataTransfer and videoresponse null and isVideo false, and the click handler reads
     * those two fields only when isVideo is true.
     */
    public RecyclerLocationAdapter(Activity mContext, ArrayList location, ArrayList topicId) {
        this.mContext = mContext;
        this.location = location;
        this.topicId = topicId;
    }

    @Override
    public RecyclerLocationAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_list_item, parent, false);
        return new RecyclerLocationAdapter.ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        try {
            holder.lblListItem.setTag(position);
            // OR-ing the flag keeps the existing paint flags, and repeating it on every rebind
            // changes nothing.
            holder.lblListItem.setPaintFlags(holder.lblListItem.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // An exception here is printed, and the row keeps whatever text it had before.
            holder.lblListItem.setText(Html.fromHtml(String.valueOf(location.get(position))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener is set on each bind, replacing the recycled row's old one, and it
        // captures the position bound here.
        holder.lblListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicsFragment topicsFragment = new TopicsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("topicName", location.get(position).toString());
                bundle.putString("topicId", topicId.get(position).toString());
                if (isVideo){
                    bundle.putSerializable("videoResponse", videoresponse);
                    dataTransfer.setvalues(true);
                    // The topic screen is added on top of the current content of
                    // container_fragment rather than replacing it, and the back stack entry lets
                    // Back remove it.
                    mContext.getFragmentManager().beginTransaction().
                            add(R.id.container_fragment,
                                    topicsFragment, "resourceImageDetail").addToBackStack("VideoPlayFragment").commit();
                }else
                    mContext.getFragmentManager().beginTransaction().
                        add(R.id.container_fragment,
                                topicsFragment,
                                "resourceImageDetail").addToBackStack("RelatedTopic").commit();
                topicsFragment.setArguments(bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from location alone, so topicId needs at least as many entries for
        // every tap to find its id.
        return location.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView lblListItem;

        ItemViewHolder(View view) {
            super(view);
            lblListItem = (TextView) view.findViewById(R.id.lblListItem);
        }
    }

}
