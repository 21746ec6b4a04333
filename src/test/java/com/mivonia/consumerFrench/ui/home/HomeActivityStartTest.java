/*
 * Checks the start path without the content fixture. The manifest's launch intent must resolve to
 * HomeActivity, which is built through its lifecycle with the main looper drained before any view
 * is read. The test then checks that all eight tiles, search and the alphabet button are shown and
 * that the drawer has its exact item count. It opens and closes the drawer without animation and
 * taps each tile, bringing home back after each one.
 */
package com.mivonia.consumerFrench.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerFrench.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher intent of the manifest opens HomeActivity with the home screen, whose
 * tiles and drawer items are there, and each tile can be tapped without a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityStartTest {

    @Test
    public void launcherOpensTheHomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent from the package manager means a wrong launcher entry in the
        // manifest fails here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // Drains work posted to the main thread during setup so the views are final before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        int[] tiles = {R.id.mTvCmTopics, R.id.mTvCmVideos, R.id.mTvCmSymptoms, R.id.mTvCmEmergencies,
                R.id.mTvCmResource, R.id.mTvCmNews, R.id.mTvCmFavorite, R.id.mTvCmAbout};
        for (int tile : tiles) {
            assertTrue(activity.findViewById(tile).isShown());
        }
        assertEquals(activity.getString(R.string.medical_topics),
                ((TextView) activity.findViewById(R.id.mTvCmTopics)).getText().toString());
        assertEquals(activity.getString(R.string.add_favorites),
                ((TextView) activity.findViewById(R.id.mFavoriteItem1)).getText().toString());
        assertTrue(activity.findViewById(R.id.mSearch).isShown());
        assertTrue(activity.findViewById(R.id.alphabet_button).isShown());

        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view3)).getMenu();
        // An exact count: adding or removing a drawer item must change this number.
        assertEquals(14, drawer.size());
        assertNotNull(drawer.findItem(R.id.nav_sync));
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        // false turns animation off, so a single idle is enough for isDrawerOpen to report true.
        drawerLayout.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
        drawerLayout.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();

        for (int tile : tiles) {
            // All tiles are tapped in the same activity, so a section left open would hide the
            // next tile and fail the check below.
            activity.findViewById(tile).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Without content a section pops itself; with content Back returns home.
            if (activity.getFragmentManager().getBackStackEntryCount() > 0) {
                // Back pops the section's fragment so the home tiles show again.
                activity.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The Topics tile being shown is the sign that home was restored.
            assertTrue(activity.findViewById(R.id.mTvCmTopics).isShown());
        }
    }
}
