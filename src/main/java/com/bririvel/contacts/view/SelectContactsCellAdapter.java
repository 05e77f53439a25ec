/*
 * Supplies list rows for contacts. For each position a row is inflated, its five views are bound
 * into this adapter's own fields, and the row is filled with the four name parts that DAO returns
 * for that position. The check mark follows the contact's selected flag. updateResults swaps in a
 * new list and asks the list view to redraw. The list must be set, through the two-argument
 * constructor or updateResults, before getCount is called.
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
import com.bririvel.contacts.database.DAO;
import com.bririvel.contacts.database.BririvelContact;

import java.util.ArrayList;

public class SelectContactsCellAdapter extends BaseAdapter {
    /**
     * Kept as the reference passed in, and read directly by getCount, getView and setCheckmark.
     */
    ArrayList<BririvelContact> filteredContacts;
    private Context mContext;

    /**
     * These fields are rebound on every getView call, so they always hold the views of the row
     * built most recently.
     */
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

    public SelectContactsCellAdapter(Context c) {
        mContext = c;
    }

    public SelectContactsCellAdapter(Context c, ArrayList<BririvelContact> contacts) {
        filteredContacts = contacts;
        mContext = c;
    }

    public int getCount() {return filteredContacts.size();}
    public void updateResults(ArrayList<BririvelContact> contacts) {
        filteredContacts = contacts;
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
        // The recycled view argument is not used, so every call builds a new row for the position.
        row = inflater.inflate(R.layout.cell_row_contact, null);
        ButterKnife.bind(this, row);
        // Entries 0 to 3 of the returned array go to prefix, family name, first name and suffix,
        // in that order.
        String[] s = DAO.getInstance().getBririvelContactsNames(position,filteredContacts);
        prefix.setText(s[0]);
        familyName.setText(s[1]);
        firstName.setText(s[2]);
        suffix.setText(s[3]);

        setCheckmark(checkmark, position);
        return row;
    }


    /**
     * The parameter shadows the field. getView passes the field it has just bound, so both refer
     * to the same view.
     */
    private void setCheckmark(ImageView checkmark, int position) {
        if (filteredContacts.get(position).selected) {
            checkmark.setImageResource(  R.drawable.ic_checkmark_checked);
        } else {
            checkmark.setImageResource(  R.drawable.ic_checkmark_unchecked);
        }
    }

}
