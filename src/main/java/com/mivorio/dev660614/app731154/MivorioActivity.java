package com.mivorio.dev660614.app731154;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's activities: applies the theme, sets the content layout, titles the action bar
 * and adds the About item to the options menu. Subclasses supply the hooks below.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        setContentLayout();
    }

    protected abstract void setContentLayout();

    protected abstract String getActivityTitle();

    protected abstract String getActivityType();

    protected abstract boolean isAdEnabled();

    public abstract String[] getActivityClasses();

    protected boolean hasCustomTitle() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected int getThemeStyle() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    /**
     * Titles the action bar and shows the Up button on a detail activity.
     */
    protected void initActivity() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(hasCustomTitle() ? getActivityType() : getActivityTitle());
            actionBar.setDisplayHomeAsUpEnabled(isDetailActivity());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mivorio_options_menu, menu);
        // The dark action bar needs light icons.
        for (int i = 0; i < menu.size(); i++) {
            MenuIconTinter.tintMenuIcon(menu.getItem(i), Color.WHITE);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuNavigation.onMenuItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    public static class AdHelper {
        /**
         * Ads are shown for any network other than "none".
         */
        public boolean isEnabled(Activity activity, String network) {
            return !"none".equals(network);
        }
    }
}
