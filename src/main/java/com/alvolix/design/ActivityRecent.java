/*
 * Shows the rows that OwnerDatabase.getRecentOwners returns in a RecyclerView that is the whole
 * content view, one RecentListAdapter row each. The database is read once, in onCreate. Clearing
 * goes through AlertHost.showAlertDialog, and only its confirm callback touches the database and
 * the list.
 */
package com.alvolix.design;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvolix.R;
import com.alvolix.callback.ConfirmListener;
import com.alvolix.database.OwnerDatabase;
import com.alvolix.recent.RecentListAdapter;

import java.util.ArrayList;

/**
 * Lists the saved results, most recent first. "Clear All" in the menu deletes them all after a
 * confirmation.
 */
public class ActivityRecent extends AlertHost {

    private RecyclerView recentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.recent_title);
        recentList = new RecyclerView(this);
        recentList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the rows in the order the query returns them, so the most-recent-first
        // order comes from getRecentOwners.
        recentList.setAdapter(new RecentListAdapter(this, new OwnerDatabase(this).getRecentOwners()));
        setContentView(recentList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recent, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, such as the up arrow, is left to the base class.
        if (item.getItemId() != R.id.menu_clear_all) {
            return super.onOptionsItemSelected(item);
        }
        showAlertDialog(getString(R.string.alert), getString(R.string.clear_all_confirm), getString(R.string.yes),
                getString(R.string.no), new ConfirmListener() {
                    @Override
                    public void confirm() {
                        // A new OwnerDatabase is opened with the activity as context, because
                        // inside the listener this refers to the anonymous class.
                        new OwnerDatabase(ActivityRecent.this).clearAll();
                        // The old adapter still holds the rows read before the delete, so an
                        // adapter over an empty list replaces it.
                        recentList.setAdapter(new RecentListAdapter(ActivityRecent.this, new ArrayList<>()));
                    }

                    // Declining leaves both the database and the shown list unchanged.
                    @Override
                    public void cancel() {
                    }
                });
        return true;
    }
}
