/*
 * Hosts four screens under a tab bar: onCreate adds a tab for each entry of TITLES, and each
 * selection replaces the container's content with the fragment at that tab's position.
 */
package money.gunblues;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

/**
 * The start: one tab a screen. Each fragment is created once and kept, so its same-day cache
 * lasts across tab switches.
 */
public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    /**
     * The order must match TITLES, because one tab position picks both the label and the fragment;
     * the tests reach this public array by index.
     */
    public Fragment[] _fragments = {new EconomicIndexFragment(), new FutureStockFragment(),
            new ExchangeRateInfoFragment(), new ExchangeRateCalculateFragment()};
    private static final int[] TITLES = {R.string.tab_economic_index, R.string.tab_future_stock,
            R.string.tab_exchange_rate_info, R.string.tab_exchange_rate_calculate};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabs = findViewById(R.id.tabs);
        for (int title : TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(this);
        // The first tab added is selected before the listener exists, so no callback fires for it;
        // calling the handler directly shows the first fragment.
        onTabSelected(tabs.getTabAt(0));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, _fragments[tab.getPosition()]).commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
