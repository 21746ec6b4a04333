package com.mivonia.consumerFrench.ui.video.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.VideoResponse;
import com.mivonia.consumerFrench.ui.video.VideoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The video list: groups (sections, or whole tag lists "by name") holding video rows. A row shows
 * the thumbnail saved by a download, the name and whether the video is downloaded. A tap or long
 * press on a row goes back to VideoFragment through its ItemClickListener; a long press on a video
 * not yet downloaded starts the selection for a download with that row selected.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    /** Selected rows: group position to child positions, as Strings. */
    public HashMap<Integer, List<String>> selectedIds = new HashMap<>();
    /** True from a long press that starts the selection until showView(). */
    public boolean videoAdapterIsLongPress;

    private final Activity context;
    private final List<String> groups;
    private final HashMap<Integer, List<VideoResponse>> children;
    private final boolean bySection;
    private final RelativeLayout blockLayout;
    private final VideoFragment.ItemClickListener listener;

    public CustomExpandableListAdapter(Activity context, List<String> groups, HashMap<Integer, List<VideoResponse>> children,
                                       VideoFragment fragment, boolean bySection, RelativeLayout blockLayout,
                                       VideoFragment.ItemClickListener listener) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.bySection = bySection;
        this.blockLayout = blockLayout;
        this.listener = listener;
    }

    /** Back to the plain list: no selection look. */
    public void showView() {
        videoAdapterIsLongPress = false;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<VideoResponse> videos = children.get(groupPosition);
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        }
        String name = groups.get(groupPosition);
        // By name, a group is a video's whole tag list "A|B".
        ((TextView) convertView.findViewById(R.id.lblListHeader)).setText(bySection ? name : name.replace("|", ", "));
        ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                isExpanded ? R.drawable.collapse : R.drawable.expand, 0);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_list_item, parent, false);
        }
        final VideoResponse video = children.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.videoName)).setText(video.getName());

        ImageView status = (ImageView) convertView.findViewById(R.id.videoStatus);
        status.setImageResource(video.isOnline() ? R.drawable.video_not_downloaded : R.drawable.video_downloaded);
        status.setContentDescription(context.getString(video.isOnline() ? R.string.video_not_downloaded : R.string.video_downloaded));

        // Named as VideoFragment saves it when the video is downloaded.
        File thumbnail = new File(new File(ConsumerApplication.getFilesDirectory(), "imagethumbnails"),
                video.getName().replaceAll("/", "") + ".jpg");
        ImageView image = (ImageView) convertView.findViewById(R.id.videoThumbnail);
        if (thumbnail.exists()) {
            image.setImageBitmap(BitmapFactory.decodeFile(thumbnail.getPath()));
        } else {
            image.setImageResource(android.R.drawable.ic_media_play);
        }

        convertView.setBackgroundColor(context.getResources().getColor(isSelected(groupPosition, childPosition)
                ? R.color.text_highlight_color : android.R.color.white));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!videoAdapterIsLongPress) {
                    // Keeps further taps off the list while the player opens; the player's way
                    // back hides it.
                    blockLayout.setVisibility(View.VISIBLE);
                }
                listener.onChildClick(view, groupPosition, childPosition);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (videoAdapterIsLongPress) {
                    // Already selecting: a long press selects like a tap.
                    listener.onChildClick(view, groupPosition, childPosition);
                } else if (video.isOnline()) {
                    videoAdapterIsLongPress = true;
                    selectedIds.clear();
                    selectedIds.put(groupPosition, new ArrayList<>(Collections.singletonList(String.valueOf(childPosition))));
                    view.setBackgroundColor(context.getResources().getColor(R.color.text_highlight_color));
                    listener.onChildLongClick();
                } else {
                    Toast.makeText(context, R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        return convertView;
    }

    private boolean isSelected(int groupPosition, int childPosition) {
        List<String> selected = selectedIds.get(groupPosition);
        return selected != null && selected.contains(String.valueOf(childPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
