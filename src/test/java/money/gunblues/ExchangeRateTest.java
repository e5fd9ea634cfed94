/*
 * Runs the exchange-rate list and calculator tabs against the EXCHANGE body. openCalculator opens
 * tab 3 and waits for its progress bar to hide. pick calls the calculator's value-change handler
 * with a label's position among the rate map's keys, so those keys must be in the picker's order.
 * The tests cover the list rows and same-day reuse, locked fields while loading, the list sharing
 * its rates with the calculator, a downed server, and the conversion rules.
 */
package money.gunblues;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExchangeRateTest extends AppTestBase {
    ExchangeRateCalculateFragment calculator;

    ExchangeRateCalculateFragment openCalculator() throws Exception {
        MainActivity activity = start();
        selectTab(activity, 3);
        calculator = (ExchangeRateCalculateFragment) activity._fragments[3];
        waitFor(() -> calculator._progressBar.getVisibility() == View.INVISIBLE);
        return calculator;
    }

    void pick(String currency) {
        // The handler is called directly instead of moving the picker, with the picker's current
        // value as old and the label's position as new.
        int index = new ArrayList<>(calculator._exchangeRateMap.keySet()).indexOf(currency);
        calculator.onValueChange(calculator._picker, calculator._picker.getValue(), index);
    }

    @Test
    public void rateListShowsEachCurrencyOnceAndKeepsTodaysAnswer() throws Exception {
        MainActivity activity = start();
        selectTab(activity, 2);
        ExchangeRateInfoFragment fragment = (ExchangeRateInfoFragment) activity._fragments[2];
        // Waiting on the request count as well means the reply arrived, exactly once, before the
        // rows are read.
        waitFor(() -> fragment._progressBar.getVisibility() == View.INVISIBLE && timesAsked("api/exchange") == 1);
        idle();
        // Three rows per currency, its label then the cash and spot lines, in body order; ZAR's
        // "-" passes through as text.
        assertEquals("美金 (USD)|現金匯率: 買入 31.5, 賣出 32.5|即期匯率: 買入 32.0, 賣出 32.1|"
                + "日圓 (JPY)|現金匯率: 買入 0.2, 賣出 0.25|即期匯率: 買入 0.21, 賣出 0.22|"
                + "南非幣 (ZAR)|現金匯率: 買入 -, 賣出 -|即期匯率: 買入 1.79, 賣出 1.87|",
                ListsTest.titles(fragment._list._adapter));
        assertEquals(EXCHANGE, ExchangeRateData.getInstance().getDataMap());

        selectTab(activity, 0);
        selectTab(activity, 2);
        waitFor(() -> fragment._progressBar.getVisibility() == View.INVISIBLE);
        idle();
        // Leaving and returning rebuilds the view, and 3 currencies × 3 rows = 9 must come back.
        assertEquals(9, fragment._list._adapter.getCount());
    }

    @Test
    public void calculatorWaitsForTheRatesThenConvertsTwd() throws Exception {
        // The 500 ms delay holds the fragment in its loading state long enough to see both amount
        // fields refuse focus.
        responses.get("api/exchange").setBodyDelay(500, TimeUnit.MILLISECONDS);
        MainActivity activity = start();
        selectTab(activity, 3);
        ExchangeRateCalculateFragment fragment = (ExchangeRateCalculateFragment) activity._fragments[3];
        assertFalse(fragment._twd.isFocusable());
        assertFalse(fragment._foreignCurrency.isFocusable());

        waitFor(() -> fragment._progressBar.getVisibility() == View.INVISIBLE);
        assertTrue(fragment._twd.isFocusableInTouchMode());
        assertTrue(fragment._foreignCurrency.isFocusableInTouchMode());
        assertEquals("台灣銀行最新牌價時間:2026/12/18 09:00", fragment._updated.getText().toString());
        List<String> currencies = new ArrayList<>(fragment._exchangeRateMap.keySet());
        assertArrayEquals(currencies.toArray(), fragment._picker.getDisplayedValues());
        // The picker starts at index 1, not 0, and the label beside the foreign field is that
        // currency's name before its first space.
        assertEquals(1, fragment._picker.getValue());
        assertEquals(currencies.get(1).split(" ")[0], fragment._foreignCurrencyTextView.getText().toString());

        calculator = fragment;
        pick("美金 (USD)");
        fragment._twd.setText("1000");
        // TWD to foreign divides by the cash selling rate: 1000 / 32.5 ≈ 30.77.
        assertEquals(String.valueOf(1000 / 32.5f), fragment._foreignCurrency.getText().toString());
        assertEquals("台幣(賣出匯率32.5)", fragment._sellBuy.getText().toString());
    }

    @Test
    public void calculatorOpenedAfterTheListUsesItsCopy() throws Exception {
        MainActivity activity = start();
        selectTab(activity, 2);
        waitFor(() -> ExchangeRateData.getInstance().getDataMap() != null);
        openCalculator();
        // All three currencies come from the list's fetch; a count of one shows the calculator did
        // not ask again.
        assertEquals(3, calculator._exchangeRateMap.size());
        assertEquals(1, timesAsked("api/exchange"));
    }

    @Test
    public void calculatorWithTheServerDownStillTakesInput() throws Exception {
        // The server is shut down before start, so every request fails to connect.
        server.shutdown();
        openCalculator();
        assertTrue(calculator._twd.isFocusableInTouchMode());
        assertTrue(calculator._exchangeRateMap.isEmpty());
    }

    // The rules

    @Test
    public void foreignAmountsBuyAtTheCashBuyingRateAfterBothFieldsReset() throws Exception {
        openCalculator();
        pick("美金 (USD)");
        calculator._twd.setText("1000");
        // Moving focus to the other field clears both amounts and the rate label, so each
        // direction starts empty.
        assertTrue(calculator._foreignCurrency.requestFocus());
        assertEquals("", calculator._twd.getText().toString());
        assertEquals("", calculator._foreignCurrency.getText().toString());
        assertEquals("", calculator._sellBuy.getText().toString());

        calculator._foreignCurrency.setText("100");
        // Foreign to TWD multiplies by the cash buying rate: 100 × 31.5 = 3150.0.
        assertEquals(String.valueOf(100 * 31.5f), calculator._twd.getText().toString());
        assertEquals("台幣(買入匯率31.5)", calculator._sellBuy.getText().toString());

        pick("日圓 (JPY)");
        assertEquals("日圓", calculator._foreignCurrencyTextView.getText().toString());
        // Changing currency recomputes from the amount still in the foreign field: 100 × 0.2.
        assertEquals(String.valueOf(100 * 0.2f), calculator._twd.getText().toString());
    }

    @Test
    public void aCurrencyWithNoRateSaysSoOnEitherSide() throws Exception {
        openCalculator();
        // ZAR's cash rates are "-", so neither direction can give a number.
        pick("南非幣 (ZAR)");
        calculator._twd.setText("1000");
        assertEquals("未提供該貨幣匯率", calculator._foreignCurrency.getText().toString());
        calculator._foreignCurrency.requestFocus();
        calculator._foreignCurrency.setText("100");
        assertEquals("未提供該貨幣匯率", calculator._twd.getText().toString());
    }

    @Test
    public void anEmptyOrPartialAmountComputesNothing() throws Exception {
        openCalculator();
        pick("美金 (USD)");
        assertEquals("", calculator._foreignCurrency.getText().toString());
        assertEquals("", calculator._sellBuy.getText().toString());
        // A lone dot is not a number; it leaves the result empty instead of failing.
        calculator._twd.setText(".");
        assertEquals("", calculator._foreignCurrency.getText().toString());
    }
}
