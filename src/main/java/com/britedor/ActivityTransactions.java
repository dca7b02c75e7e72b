/*
 * Hosts FragmentTransactions below the shared toolbar layout. The toolbar becomes the action bar
 * so that its Up button reaches onOptionsItemSelected.
 */
package com.britedor;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

/**
 * Lists the user's transactions (FragmentTransactions) below a toolbar whose Up button closes the
 * screen. The fragment sets the title.
 */
public class ActivityTransactions extends BaseActivityTranslucent
{
    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        setContentView(R.layout.base_activity_toolbar);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentTransactions fragment = new FragmentTransactions();

        // The fragment is not added to the back stack, so Back leaves the activity. On recreation,
        // replace swaps any restored fragment for this new instance.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, fragment, FragmentTransactions.TAG)
            .disallowAddToBackStack()
            .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                finish();
                break;
            }

            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }

        // Returning true marks Up as handled; every other item goes to the superclass.
        return true;
    }
}
