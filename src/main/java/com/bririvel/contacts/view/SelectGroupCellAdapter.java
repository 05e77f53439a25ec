/*
 * Supplies one row per group and reuses the contact row layout. The group's name goes into the
 * first-name view, the three other text views are blanked, and the check mark follows the group's
 * selected flag. Each getView inflates a new row and rebinds the adapter's fields to it.
 * updateResults replaces the list and triggers a redraw.
 */
package com.bririvel.contacts.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bririvel.contacts.R;
import com.bririvel.contacts.database.BririvelGroup;

import java.util.ArrayList;

public class SelectGroupCellAdapter extends BaseAdapter {
    ArrayList<BririvelGroup> groups;
    private Context mContext;

    @BindView(R.id.prefix)
    TextView prefix;
    @BindView(R.id.familyName)
    TextView familyName;
    @BindView(R.id.firstName)
    TextView firstName;
    @BindView(R.id.suffix)
    TextView suffix;
    @BindView(R.id.checkmark)
    ImageView checkmark;

    public SelectGroupCellAdapter(Context c) {
        mContext = c;
    }

    /**
     * The list is kept by reference, so SelectGroupActivity's changes to the flags on the same
     * list show on the next redraw.
     */
    public SelectGroupCellAdapter(Context c, ArrayList<BririvelGroup> groups) {
        this.groups = groups;
        mContext = c;
    }

    public int getCount() {return groups.size();}
    public void updateResults(ArrayList<BririvelGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }
    public Object getItem(int i) {
        return null;
    }
    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        // The contact row layout is reused, so the name parts a group does not have are set to
        // empty text.
        row = inflater.inflate(R.layout.cell_row_contact, null);
        ButterKnife.bind(this, row);
        prefix.setText("");
        familyName.setText("");
        firstName.setText(groups.get(position).name);
        suffix.setText("");

        setCheckmark(checkmark, position);
        return row;
    }

    /**
     * Reads the same selected flag that SelectGroupActivity toggles, so a reload after a bulk
     * change redraws every mark to match.
     */
    private void setCheckmark(ImageView checkmark, int position) {
        if (groups.get(position).selected) {
            checkmark.setImageResource(  R.drawable.ic_checkmark_checked);
        } else {
            checkmark.setImageResource(  R.drawable.ic_checkmark_unchecked);
        }
    }
}
