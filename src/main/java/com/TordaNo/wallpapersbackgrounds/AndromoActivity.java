package com.TordaNo.wallpapersbackgrounds;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of every screen: sets the subclass's content view, shows the action bar with its title and,
 * where the parent is reachable, the Up button, which opens the first parent class.
 */
public abstract class AndromoActivity extends Activity
{
    /**
     * Tells whether Up can reach the activity's parent: its theme's action bar draws the Up
     * button and it names a parent class.
     */
    public static final class ParentChecker
    {
        /**
         * Up is reachable only when a parent class is named and the activity's theme name contains
         * the given word, compared case-insensitively. No theme (id 0) or an unknown component
         * means not reachable.
         */
        public boolean isParentReachable(AndromoActivity activity, String theme)
        {
            if (activity.getParentClassNamesArray().length == 0)
                return false;
            try
            {
                int themeId = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), 0).getThemeResource();
                // Locale.ROOT keeps the lower-casing the same on every device locale. A Turkish
                // locale would turn "I" into a dotless i and miss the match.
                return themeId != 0 && activity.getResources().getResourceEntryName(themeId)
                    .toLowerCase(Locale.ROOT).contains(theme.toLowerCase(Locale.ROOT));
            }
            catch (PackageManager.NameNotFoundException ex)
            {
                // A component the package manager cannot find is treated as having no reachable
                // parent.
                return false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView();

        // The bar is null when the theme has none, and then neither the title bar nor Up is
        // configured here.
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
        {
            if (isToolbarEnabled())
            {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            }
            else
                actionBar.hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Up always opens the first named parent, so an empty array would throw here.
            // FLAG_ACTIVITY_CLEAR_TOP reuses that parent if it is already in the task and finishes
            // the screens above it.
            Intent parent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Navigator.navigate(this, parent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId)
    {
        setTitle(titleId);
    }

    /** Hook for the subclasses to load their ads once the screen is up. */
    public void onDelayedAdLoad()
    {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
