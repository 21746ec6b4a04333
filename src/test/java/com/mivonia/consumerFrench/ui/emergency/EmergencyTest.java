/*
 * Checks the Emergencies screen with content installed: both lists show two rows. A row opens its
 * InjuryFragment with the matching title and page, and the end drawer is unlocked there. Back
 * returns to the lists, with the drawer locked closed again, and a final Back shows the Home tile.
 */
package com.mivonia.consumerFrench.ui.emergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Emergencies from the home tile: both lists open their injury page, with the end drawer; Back
 * returns to the lists and home.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

    private HomeActivity activity;

    @Test
    public void bothListsOpenTheirPageAndBackReturns() throws Exception {
        ContentFixture.startServer();
        // Here content is installed into the application itself, before Home is launched.
        ContentFixture.installContent(RuntimeEnvironment.getApplication());
        activity = ContentFixture.launchHome();
        TextView title = activity.findViewById(R.id.toolbartext);
        activity.findViewById(R.id.mTvCmEmergencies).performClick();
        ContentFixture.idle();
        String emergencies = activity.getString(R.string.emergencies);
        assertEquals(emergencies, title.getText().toString());

        // Each row gives the list id, the row position, the expected row and page title, and the
        // end of the URL the page's WebView must load.
        Object[][] rows = {
                {R.id.emergency_list, 1, "Crise d'asthme", "/asthme.html"},
                {R.id.injury_list, 0, "Brûlures", "/brulures.html"},
        };
        for (Object[] row : rows) {
            ListView list = top().getView().findViewById((Integer) row[0]);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals(row[2], ((TextView) list.getAdapter().getView((Integer) row[1], null, list)
                    .findViewById(R.id.mTvOrderNumber)).getText().toString());
            list.performItemClick(null, (Integer) row[1], 0);
            ContentFixture.idle();
            InjuryFragment page = (InjuryFragment) top();
            // The opened page must also be the instance held by InjuryFragment's static getter,
            // and HomeActivity's static current tab must read Injury.
            assertSame(page, InjuryFragment.getInjuryFragm());
            assertEquals("Injury", HomeActivity.getmCurntTabFragm());
            assertEquals(row[2], title.getText().toString());
            assertTrue(shadowOf(page.mInjuryWebView).getLastLoadedUrl().endsWith((String) row[3]));
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            // The end drawer is unlocked only while an injury page is open; after Back it is
            // locked closed.
            assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.END));
            // Passing false turns off the animation, so the drawer is open or closed as soon as
            // the looper idles.
            drawer.openDrawer(GravityCompat.END, false);
            ContentFixture.idle();
            // The end drawer's chapter list holds two entries for this content.
            assertEquals(2, ((ListView) activity.findViewById(R.id.lvBnChapters)).getAdapter().getCount());
            drawer.closeDrawer(GravityCompat.END, false);
            ContentFixture.idle();
            back();
            assertTrue(top() instanceof EmergencyFragment);
            assertEquals(emergencies, title.getText().toString());
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.END));
        }
        // The second Back, from the lists, leaves Emergencies so that the Home tile is shown
        // again.
        back();
        assertTrue(activity.findViewById(R.id.mTvCmEmergencies).isShown());
    }

    private Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private void back() {
        activity.onBackPressed();
        ContentFixture.idle();
    }
}
