/*
 * Checks the four tab labels and that selecting a tab puts that very fragment instance in the
 * container. The order 1, 2, 3, 0 ends back on the first tab, so tab 0 is also checked after a
 * real selection, not just at start.
 */
package money.gunblues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {
    @Test
    public void startsOnTheEconomicIndexAndEachTabShowsItsOwnFragment() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = {"經濟指標", "期貨", "匯率", "匯率換算"};
        assertEquals(titles.length, tabs.getTabCount());
        assertSame(activity._fragments[0], activity.getSupportFragmentManager().findFragmentById(R.id.container));
        for (int i : new int[]{1, 2, 3, 0}) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            selectTab(activity, i);
            assertSame(activity._fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.container));
        }
    }
}
