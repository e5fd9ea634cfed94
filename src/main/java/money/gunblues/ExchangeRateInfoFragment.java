/*
 * Shows exchange rate information as a list built from the no-link row layout, with no item click
 * handling, and starts a genListTask with the exchange endpoint and its class name. loadData, the
 * MyListListener callback, only logs.
 */
package money.gunblues;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExchangeRateInfoFragment extends Fragment implements MyListView.MyListListener {
    public MyListView _list;
    public ProgressBar _progressBar;
    public HashMap<String, String> _DataMap     = new HashMap<String, String>();

    public ExchangeRateInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate( R.layout.fragment_exchangerateinfo,container,false);

        List<Article> items = new ArrayList<Article>();

        // list_row_no_link is only passed in as the layout id; the adapter chooses each row's view
        // from that row's link, not from this id.
        MyListAdapter adapter= new MyListAdapter(getActivity(), items, R.layout.list_row_no_link);
        _list= result.findViewById(R.id.list);
        _list.set_adapter(adapter);
        _list.set_listener(this);

        _progressBar = result.findViewById(R.id.progress_bar);
        _progressBar.setVisibility(View.INVISIBLE);

        // Fetches on every view creation, like the other list screens.
        genListTask task = new genListTask(this.getClass().getSimpleName(), this);
        task.execute(Constants.API_EXCHANGE_URL, this.getClass().getSimpleName());

        return result;
    }

    public void loadData() {
        Log.d(Constants.PRODUCT_NAME, "loadData");
    }
}
