/*
 * Hosts FragmentPromotions in the container of the shared toolbar layout and registers itself as
 * the fragment's listener. A tap on a promotion therefore comes back to onPromotionClicked, which
 * opens the detail screen. The toolbar becomes the action bar so that its Up button reaches
 * onOptionsItemSelected.
 */
package com.britedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.britedor.model.Promotion;

/**
 * Lists the promotions (FragmentPromotions) below a toolbar whose Up button closes the screen. A
 * tapped promotion opens in ActivityPromotion.
 */
public class ActivityPromotions extends BaseActivityTranslucent implements FragmentPromotions.PromotionsListener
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
            // The Up arrow is shown only if the toolbar became the action bar; its taps arrive as
            // android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentPromotions fragment = new FragmentPromotions();
        // The listener is set on the new instance before the transaction commits, so clicks are
        // reported to this activity once the fragment is shown.
        fragment.setPromotionsListener(this);

        // FragmentPromotions.TAG is only used as the tag here; nothing looks the fragment up by it.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, fragment, FragmentPromotions.TAG)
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

    @Override
    public void onPromotionClicked(final Promotion promotion)
    {
        final Intent intent = new Intent(this, ActivityPromotion.class);
        // The promotion travels as an extra under the key that ActivityPromotion defines.
        intent.putExtra(ActivityPromotion.EXTRA_PROMOTION, promotion);
        startActivity(intent);
    }
}
