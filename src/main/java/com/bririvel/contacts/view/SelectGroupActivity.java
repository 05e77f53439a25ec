/*
 * Lets the user tick groups in a list, where the first entry acts as a select-all switch. onCreate
 * takes the group list from the DAO and hands it to a SelectGroupCellAdapter, and clicks go to
 * setGroup. setGroup either changes several flags and calls reloadTable to save and redraw them
 * all, or flips one flag, updates that row's mark in place and saves that one group. Every click
 * path saves, so the done button only needs to close the screen.
 */
package com.bririvel.contacts.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bririvel.contacts.R;
import com.bririvel.contacts.database.DAO;
import com.bririvel.contacts.database.BririvelGroup;

import java.util.ArrayList;

public class SelectGroupActivity extends DefaultActivity {

    /**
     * This is the same list object the DAO holds, so a flag change here is visible through the DAO
     * even before it is saved.
     */
    ArrayList<BririvelGroup> groups;
    @BindView(R.id.tableLayout)
    ListView tableLayout;
    @BindView(R.id.bottomButton)
    Button bottomButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groups = DAO.getInstance().bririvelGroups;
        setContentView(R.layout.activity_select_group);
        ButterKnife.bind(this);
        tableLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectGroupActivity.this.setGroup(position,view);
            }
        });
        SelectGroupCellAdapter adapter = new SelectGroupCellAdapter(SelectGroupActivity.this, groups);
        tableLayout.setAdapter(adapter);
        bottomButton.setText(getString(R.string.kGRdone));
    }

    private void setGroup(int position, View view) {
        // Entry 0 toggles every entry at once. For example, if entry 0 is unselected, clicking it
        // marks every entry selected, entry 0 included.
        if (position==0) {
            Boolean set = !groups.get(0).selected;
            for (int i = 0; i<groups.size(); i++) {
                groups.get(i).selected = set;
            }
            reloadTable();
        } else {
            // When select-all is on and a selected entry is clicked, the selection narrows to that
            // entry alone. With entries 0, 1 and 2 all selected, clicking 1 leaves only 1
            // selected.
            if (groups.get(0).selected && groups.get(position).selected) {
                for (int i = 0; i<groups.size(); i++) {
                    groups.get(i).selected = false;
                }
                groups.get(position).selected = true;
                reloadTable();
            } else {
                // The bulk paths above save every group as the table reloads.
                setOneGroup(position,view);
            }
        }

    }

    public void reloadTable() {
        // The list is written back to the DAO, and each group saved, before the adapter redraws.
        DAO.getInstance().bririvelGroups = groups;
        DAO.getInstance().saveBririvelGroups(groups);
        // The adapter is read back from the list, so this must not run before onCreate has set it.
        SelectGroupCellAdapter adapter = (SelectGroupCellAdapter) tableLayout.getAdapter();
        adapter.updateResults(groups);
    }

    private void setOneGroup(int position, View view, Boolean selected) {
        groups.get(position).selected = !selected;
        setCheckmark(view.findViewById(R.id.checkmark), position);
        DAO.getInstance().saveBririvelGroup(groups.get(position));
    }
    /**
     * Only the clicked row's image changes, with no redraw, so the view passed in must be the row
     * for this position, as the click callback supplies.
     */
    private void setOneGroup(int position, View view) {
        groups.get(position).selected = !groups.get(position).selected;
        setCheckmark(view.findViewById(R.id.checkmark), position);
        DAO.getInstance().saveBririvelGroup(groups.get(position));
    }

    private void setCheckmark(ImageView checkmark, int position) {
        if (groups.get(position).selected) {
            checkmark.setImageResource(  R.drawable.ic_checkmark_checked);
        } else {
            checkmark.setImageResource(  R.drawable.ic_checkmark_unchecked);
        }
    }


    /**
     * The selections are already saved by each click, so leaving needs no extra save.
     */
    public void bottomButtonClick(View view) {
        finish();
    }

}
