/*
 * Shows the list of Sections as rows of chapters_item_row with each section's title.
 * SectionFragment reads getItem at the tapped position to get the section id and title. Rows are
 * recycled with a ViewHolder kept in the view tag, so the text view is looked up once per inflated
 * row.
 */
package com.mivonia.consumerFrench.ui.medicaltopics.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.Sections;

import java.util.List;

public class SectionsAdapter extends ArrayAdapter<Sections> {
    private List<Sections> mSectionsAdapterItemList;
    private LayoutInflater mSectionsAdapterInflater;

    public SectionsAdapter(Activity context, List<Sections> itemList) {
        // ArrayAdapter keeps this same list, so its getItem(position) returns the objects this
        // class draws.
        super(context, R.layout.chapters_item_row, itemList);
        mSectionsAdapterItemList = itemList;
        mSectionsAdapterInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list gives 0 rows, so a failed parse that yields no sections shows an empty list.
     */
    public int getCount() {
        if (mSectionsAdapterItemList != null) {
            return mSectionsAdapterItemList.size();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = null;

        // Inflated with the parent but not attached, so the row keeps its XML layout parameters. A
        // recycled row gets its holder back from the tag.
        if (rowView == null) {
            rowView = mSectionsAdapterInflater.inflate(R.layout.chapters_item_row, parent, false);
            holder = new ViewHolder();
            holder.mSectionName = (TextView) rowView.findViewById(R.id.mTvOrderNumber);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        Sections item = mSectionsAdapterItemList.get(position);
        // The title is set on every bind because a recycled row may still show an earlier section.
        holder.mSectionName.setText(item.getTitle());
        return rowView;
    }

    class ViewHolder {
        private TextView mSectionName;
    }
}
