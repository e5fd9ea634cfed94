/*
 * Converts between New Taiwan dollars and a chosen foreign currency using the buy and sell rates
 * held in _exchangeRateMap. The _exchangeSell flag sets the direction: true reads the TWD field
 * and writes the foreign one, and false does the reverse. Focusing a field sets the flag and
 * clears both fields through reset. Each field's text watcher calls calculate only when that field
 * is the input, and the NumberPicker picks the currency by index into the map's key order. A
 * genListTask is started with the exchange endpoint when the view is created and again on each
 * start.
 */
package money.gunblues;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 */
public class ExchangeRateCalculateFragment extends Fragment implements NumberPicker.OnValueChangeListener {
    /**
     * Maps a currency label to its rate array; calculate reads index 0 as the buy rate and index 1
     * as the sell rate, each as a string that may be "-".
     */
    public HashMap<String, JSONArray> _exchangeRateMap = new HashMap<>();
    public ProgressBar _progressBar;
    public EditText _twd;
    public TextView _twdTextView;
    public TextView _foreignCurrencyTextView;
    public EditText _foreignCurrency;
    public TextView _sellBuy;
    public TextView _updated;
    public NumberPicker _picker;

    /**
     * True means TWD is the input and the foreign amount the output; false means the reverse.
     */
    boolean _exchangeSell = true;
    /**
     * Stays empty until refreshPicker or onValueChange picks a key, and calculate does nothing
     * while it is empty.
     */
    String _currentCurrency = "";

    public ExchangeRateCalculateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate( R.layout.fragment_exchangeratecalculate,container,false);
        _progressBar = result.findViewById(R.id.progress_bar);
        _progressBar.setVisibility(View.INVISIBLE);

        _sellBuy = result.findViewById(R.id.sell_buy);
        _twdTextView = result.findViewById(R.id.twd_textview);
        _foreignCurrencyTextView = result.findViewById(R.id.foreign_currency_textview);
        _twd = result.findViewById(R.id.twd);
        // Both fields start neither focusable nor clickable, so the focus listeners below only
        // react once a field is allowed to take focus.
        _twd.setFocusable(false);
        _twd.setClickable(false);
        _foreignCurrency = result.findViewById(R.id.foreign_currency_edit_text);
        _foreignCurrency.setFocusable(false);
        _foreignCurrency.setClickable(false);

        _twd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) return;

                Log.d(Constants.PRODUCT_NAME, "twd hasFocus");
                // Only a change of direction clears the fields; focusing the field that is already
                // the input keeps what was typed.
                if(!_exchangeSell) {
                    _exchangeSell = true;
                    reset();
                }
            }
        });
        _foreignCurrency.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) return;

                Log.d(Constants.PRODUCT_NAME, "foreignCurrency hasFocus");
                if(_exchangeSell) {
                    _exchangeSell = false;
                    reset();
                }
            }
        });
        _twd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(Constants.PRODUCT_NAME, "twd changed:" + _twd.getText());

                // Returning when foreign currency is the input stops the loop in which calculate
                // writes this field and that write would call calculate again; the empty check
                // also covers reset clearing the field.
                if(!_exchangeSell || "".equals(_twd.getText().toString())){
                    return;
                }

                calculate();
            }
        });
        _foreignCurrency.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(Constants.PRODUCT_NAME, "foreign currency changed:" + _foreignCurrency.getText());

                // Mirrors the TWD watcher: it ignores what calculate writes while TWD is the
                // input, and the empty text set by reset.
                if(_exchangeSell || "".equals(_foreignCurrency.getText().toString())){
                    return;
                }

                calculate();
            }
        });
        _updated = result.findViewById(R.id.updated);

        _picker = result.findViewById(R.id.foreign_currency_picker);
        _picker.setOnValueChangedListener(this);

        genListTask task = new genListTask(this.getClass().getSimpleName(), this);
        task.execute(Constants.API_EXCHANGE_URL, this.getClass().getSimpleName());

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        genListTask task = new genListTask(this.getClass().getSimpleName(), this);
        task.execute(Constants.API_EXCHANGE_URL, this.getClass().getSimpleName());
    }

    public void setForeignCurrencyTextView() {
        String s = _currentCurrency;
        // Keeps the text before the character that precedes '(': for "ABC (x)" the '(' is at index
        // 4, so substring(0, 3) gives "ABC" and drops the space.
        int begin = _currentCurrency.indexOf('(');
        if(begin!=-1) {
            s = _currentCurrency.substring(0, --begin);
        }

        Log.d(Constants.PRODUCT_NAME, "setForeignCurrencyTextView currentCurrency:" + _currentCurrency + ", s:" + s );
        _foreignCurrencyTextView.setText(s);
    }

    public void refreshPicker() {
        _picker.setMinValue(0);
        _picker.setMaxValue(_exchangeRateMap.keySet().size()-1);

        ArrayList<String> displayedValues = new ArrayList<>();
        // Displayed labels follow the HashMap's iteration order, and onValueChange relies on the
        // unchanged map giving the same order when it turns an index back into a key.
        for(String key : _exchangeRateMap.keySet()) {
            Log.d(Constants.PRODUCT_NAME, "refreshPicker key:" +  key);
            displayedValues.add(key);
        }

        String[] disp = displayedValues.toArray(new String[0]);

        _picker.setDisplayedValues(disp);
        // Selecting index 1 means the map needs at least two keys; the currency label is updated
        // to match, but no calculation runs here.
        _picker.setValue(1);

        _currentCurrency = disp[1];
        setForeignCurrencyTextView();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.d(Constants.PRODUCT_NAME, "picker onValueChange oldVal:" + oldVal + ", newVal:" + newVal);

        Set<String> keys = _exchangeRateMap.keySet();
        // Rebuilding the key array from the same map keeps index newVal pointing at the label that
        // refreshPicker displayed, as long as the map has not changed in between.
        String[] disp = keys.toArray( new String[keys.size()]);

        _currentCurrency = disp[newVal];
        Log.d(Constants.PRODUCT_NAME, "get currency:" + _currentCurrency);

        setForeignCurrencyTextView();
        // Recalculates so the output field uses the newly chosen currency's rate.
        calculate();
    }

    public void reset() {
        Log.d(Constants.PRODUCT_NAME, "reset");

        // Clearing fires both text watchers, which return on empty text, so no calculation
        // follows.
        _twd.setText("");
        _foreignCurrency.setText("");
        _sellBuy.setText("");
    }

    public void calculate() {
        if("".equals(_currentCurrency)) {
            return;
        }
        Log.d(Constants.PRODUCT_NAME, "calculate - currentCurrency:" + _currentCurrency);

        JSONArray values = _exchangeRateMap.get(_currentCurrency);
        try {
            // TWD to foreign example: 300 TWD at a sell rate of "30" gives 300 / 30 = 10.0 in the
            // foreign field.
            if (_exchangeSell) {
                if("".equals(_twd.getText().toString())) {
                    return;
                }

                String rate= (String) values.get(1);
                Log.d(Constants.PRODUCT_NAME, "calculate - rate:" + rate);

                //if rate is "-", no rate value provide
                if("-".equals(rate)){
                    _foreignCurrency.setText("未提供該貨幣匯率");
                    return;
                }
                _sellBuy.setText("台幣(賣出匯率" + rate + ")");

                // A partial amount such as "." leaves the result as it was.
                float rateFloat = Float.parseFloat(rate);
                float twd = Float.parseFloat(_twd.getText().toString());
                float foreignCurrency = twd / rateFloat;

                // Writing here fires the foreign field's watcher, which returns because
                // _exchangeSell is true.
                _foreignCurrency.setText(String.valueOf(foreignCurrency));
            } else {
                if("".equals(_foreignCurrency.getText().toString())) {
                    return;
                }

                String rate= (String) values.get(0);
                Log.d(Constants.PRODUCT_NAME, "calculate - rate:" + rate);

                //if rate is "-", no rate value provide
                if("-".equals(rate)){
                    _twd.setText("未提供該貨幣匯率");
                    return;
                }
                _sellBuy.setText("台幣(買入匯率" + rate + ")");

                // Foreign to TWD example: 10 units at a buy rate of "29.5" gives 10 * 29.5 = 295.0
                // TWD.
                float rateFloat = Float.parseFloat(rate);
                float foreignCurrency = Float.parseFloat(_foreignCurrency.getText().toString());
                float twd = foreignCurrency * rateFloat;

                _twd.setText(String.valueOf(twd));
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
