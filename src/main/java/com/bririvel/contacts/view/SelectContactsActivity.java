package com.bririvel.contacts.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bririvel.contacts.MyApplication;
import com.bririvel.contacts.R;
import com.bririvel.contacts.database.DAO;
import com.bririvel.contacts.database.BririvelContact;
import com.bririvel.contacts.database.BririvelGroup;

import java.util.ArrayList;

/**
 * This class is the select contacts acitivity.
 * Most important part is to click on the contacts and mark them as selected.
 * Further you can sort the list and filter them.
 */

public class SelectContactsActivity extends DefaultActivity {


    @BindView(R.id.bottomButton)
    Button bottomButton;
    @BindView(R.id.textViewGroups)
    TextView textViewGroups;
    @BindView(R.id.tableLayout)
    ListView tableLayout;
    @BindView(R.id.textViewHeadlineGroup)
    TextView textViewHeadlineGroup;
    @BindView(R.id.filterTableLayout)
    TableLayout filterTableLayout;
    /**
     * An empty filter means no filtering. active records whether any listed contact is selected,
     * and filterExpand whether the search row is shown.
     */
    ArrayList<BririvelGroup> groups;
    String filter = "";
    boolean active = false;
    ArrayList<BririvelContact> filteredContacts;
    boolean filterExpand = false;
    SearchView searchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filter = "";
        //set the layout
        setContentView(R.layout.activity_select_contacts);
        ButterKnife.bind(this);

        //only load the contacts if the permission for reading them is granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && ContextCompat.checkSelfPermission(MyApplication.getAppContext(),
                Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            // Contacts are loaded only on Lollipop or later with READ_CONTACTS granted; otherwise
            // the DAO's current list is used.
            DAO.getInstance().getAllContacts();
        }

        //add onItemClickListener to the table, this is for clicking the row
        tableLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes filteredContacts, the list currently held by the adapter. Only the
            // tapped row's checkmark is updated, with no full reload, and the change is saved at
            // once.
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                //if the row gets clicked we have to change the selected status of the BririvelContact
                //here the changes are made and they are set to the DAO
                filteredContacts.get(position).selected = !filteredContacts.get(position).selected;
                //now we set the marked or unmarked checkmark for it
                setCheckmark(view.findViewById(R.id.checkmark), position);
                reloadTitle();
                //saves the new selected check in the database
                DAO.getInstance().saveBririvelContact(filteredContacts.get(position));
                //set the buttom button colour
                setColorForBottomButton();
            }

        });

        //here we make our first order, we typically order it by name
        DAO.getInstance().orderBririvelContactsFamilyName = false;
        //this is the order method ^ so first it is by name
        DAO.getInstance().orderBririvelContactsName();
        //now we get filtered Contacts, because we could also filter Contacts, but this is the default
        filteredContacts = DAO.getInstance().bririvelContacts;
        //load the groups which are selected
        groups = DAO.getInstance().bririvelGroupsSelected;

        //load the table with the contacts
        tableLayout.setAdapter(new SelectContactsCellAdapter(this, filteredContacts));

        //set the right colours for the bottom
        setColorForBottomButton();
        bottomButton.setText(getString(R.string.kCCsendContacts));
        textViewGroups.setText("");
        reloadTitle();
    }

    /**
     * Cases: no groups at all shows none; if the first group is selected the text is empty; one
     * selected group shows its name; with several, the first selected group with a positive id is
     * shown plus the count of the others (3 selected shows a name and 2). If no group has a
     * positive id, the text is left unchanged.
     */
    public void setGroupNames() {
        //we must load the groups stored in the database for selected
        groups = DAO.getInstance().getAllSelectedGroups();
        //if there is no group then we have to show "No group selected"
        if (DAO.getInstance().bririvelGroups == null || DAO.getInstance().bririvelGroups.size() == 0) {
            textViewGroups.setText(getString(R.string.kGRnone));
        } else {
            //if the first group is selected, no group name is shown
            if (DAO.getInstance().bririvelGroups.get(0).selected) {
                textViewGroups.setText("");
            } else {
                if (groups.size() == 1) {
                    //exactly one selected group: show its name
                    textViewGroups.setText(groups.get(0).name);
                } else {
                    //if there is more than one group we show the first one and the number of the others
                    if (groups.size() > 1) {
                        for (BririvelGroup bririvelGroup : groups) {
                            //get first selected group with a positive id
                            if (bririvelGroup.selected && bririvelGroup.id > 0) {
                                textViewGroups.setText(getString(R.string.kCCandOthers, bririvelGroup.name, groups.size() - 1));
                                break;
                            }
                        }
                    } else
                        textViewGroups.setText(getString(R.string.kGRnone));
                }
            }
        }
    }

    /**
     * Counts above 1000 get a "!" appended, so 1200 shows as "(1200!)"; 1000 shows as "(1000)".
     */
    public void reloadTitle() {
        //we are going to update the title which shows the selected number
        if (DAO.getInstance().getSelectedContacts().size() > 1000) {
            actionBar.setSubtitle(Html.fromHtml("<font color='#ff6200'>(" + DAO.getInstance().getSelectedContacts().size() + "!)</font>"));
        } else {
            actionBar.setSubtitle(Html.fromHtml("<font color='#ff6200'>(" + DAO.getInstance().getSelectedContacts().size() + ")</font>"));
        }
    }

    @Override
    public void onResume() {
        //delete error messages
        DAO.getInstance().deleteError();
        super.onResume();
        // The search text is reset on every resume.
        filter = "";
        //set the name of selected Groups
        setGroupNames();

        //reload the table. With the reload we can filter the contacts
        reloadTable();
    }

    @Override
    public void onPause() {
        DAO.getInstance().deleteError();
        super.onPause();
    }

    /**
     * Only contacts matching the current filter are changed; hidden contacts keep their state.
     */
    public void all(View v) {
        //with this method can we change the selected boolean in our contacts
        //here to all contacts
        for (int i = 0; i < filteredContacts.size(); i++) {
            filteredContacts.get(i).selected = true;

        }
        DAO.getInstance().saveBririvelContacts(filteredContacts);
        reloadTable();
        reloadTitle();
    }

    public void none(View v) {
        //with this method can we change the selected boolean in our contacts
        //here to none contacts
        for (int i = 0; i < filteredContacts.size(); i++) {
            filteredContacts.get(i).selected = false;

        }
        DAO.getInstance().saveBririvelContacts(filteredContacts);
        reloadTable();
        reloadTitle();
    }

    /**
     * Reorders the DAO's list; the table only shows the new order after the reload.
     */
    public void order(View v) {
        //order the contacts
        DAO.getInstance().orderBririvelContactsName();
        //the order is changed in the DAO, so to sync them we have to reload the table
        reloadTable();
    }

    /**
     * Toggles the search row. Collapsing it clears the filter and shows all contacts again.
     */
    public void filter(View v) {
        if (filterExpand) {
            filter = "";
            filterTableLayout.removeAllViews();
            reloadTable();
        } else {
            TableRow tr = (TableRow) LayoutInflater.from(this)
                    .inflate(R.layout.table_row_filter, null);
            searchView = tr.findViewById(R.id.searchView);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    //reload the table with the new query
                    filter = query;
                    reloadTable();
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    filter = query;
                    reloadTable();
                    //if we submit the query then the keyboard is closing and it is not searchable any more
                    searchView.clearFocus();
                    return true;
                }
            });
            filterTableLayout.addView(tr);
        }
        // The flag flips after either branch, so the next tap does the opposite.
        filterExpand = !filterExpand;
    }

    public void filterRowClick(View v) {
        // Clearing the query changes the text, which resets the filter through onQueryTextChange;
        // the field is then opened and focused.
        searchView.setQuery("", true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
    }


    public void reloadTable() {
        reloadTable(filter);
    }

    public void reloadTable(String filter) {
        // Results go into the adapter set in onCreate, which must be a SelectContactsCellAdapter.
        filteredContacts = DAO.getInstance().getFilterBririvelContacts(filter);
        SelectContactsCellAdapter adapter = (SelectContactsCellAdapter) tableLayout.getAdapter();
        adapter.updateResults(filteredContacts);
        setColorForBottomButton();
    }

    /**
     * Orange if any listed contact is selected, otherwise the disconnected colour. Selected
     * contacts hidden by the filter don't count. The same flag gates bottomButtonClick.
     */
    private void setColorForBottomButton() {
        active = false;
        //we have only to check if there is any selected then it has to be active, else not.
        for (int i = 0; i < filteredContacts.size(); i++) {
            if (filteredContacts.get(i).selected) {
                active = true;
                break;
            }
        }

        //here we have to set the selected variable active
        if (active) {
            //now we have to set the colors of the pressed button
            bottomButton.setBackgroundColor(getResources().getColor(R.color.bririvelOrange));
        } else {
            //now we have to set the colors of the notpressed button
            bottomButton.setBackgroundColor(getResources().getColor(R.color.kHSDisconnected));
        }
    }

    //this method is for setting the correct checkmark on a position in the table
    private void setCheckmark(ImageView imageView, int position) {
        if (filteredContacts.get(position).selected) {
            imageView.setImageResource(R.drawable.ic_checkmark_checked);
        } else {
            imageView.setImageResource(R.drawable.ic_checkmark_unchecked);
        }
    }

    public void bottomButtonClick(View v) {
        // Does nothing while no listed contact is selected.
        if (active) {
            startMyIntent(OverviewActivity.class);
        }
    }

    public void group(View v) {
        startMyIntent(SelectGroupActivity.class);
    }
}
