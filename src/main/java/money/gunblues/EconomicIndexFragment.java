/*
 * Shows economic index entries as a list of Article rows and opens a tapped row's title and link
 * in WebActivity. The view starts with an empty adapter and a hidden progress bar, then hands the
 * fragment and the economic endpoint to a genListTask. A per-day string cache is kept in _DataMap
 * and read and written through getDataMap and putDataMap.
 */
package money.gunblues;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EconomicIndexFragment extends Fragment implements MyListView.MyListListener{
    public MyListView _list;
    public ProgressBar _progressBar;

    /**
     * Cache keyed by Util.getCurrentDate, so each calendar day holds at most one stored string.
     */
    public HashMap<String, String> _DataMap     = new HashMap<String, String>();

    public EconomicIndexFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate( R.layout.fragment_economicindex,container,false);

        // The list starts empty, so the screen shows no rows until items are added to the adapter.
        List<Article> items = new ArrayList<Article>();

        MyListAdapter adapter = new MyListAdapter(getActivity(), items,
                R.layout.list_row);
        _list = result.findViewById(R.id.list);
        _list.set_adapter(adapter);
        _list.set_listener(this);
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void  onItemClick(AdapterView<?> parent, View view, int position, long id ){
                Article article = (Article)parent.getAdapter().getItem(position);
                Log.d("myokane", "setOnItemClickListener title:" + article.getTitle() + ",link:" + article.getLink());

                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", article.getTitle());
                intent.putExtra("link", article.getLink());
                startActivity(intent);
            }
        });
        _progressBar = result.findViewById(R.id.progress_bar);
        _progressBar.setVisibility(View.INVISIBLE);
        // The task gets the class simple name both in its constructor and as the second execute
        // argument, next to the endpoint.
        genListTask task = new genListTask(this.getClass().getSimpleName(), this);
        task.execute(Constants.API_ECONOMICINDEX_URL, this.getClass().getSimpleName());
        return result;
    }

    /**
     * MyListListener callback; here it only logs.
     */
    public void loadData() {
        Log.d(Constants.PRODUCT_NAME, "loadData");
    }

    /**
     * Returns null when nothing was stored under today's key, including once midnight moves the
     * key on to a new day.
     */
    public String getDataMap() {
        return _DataMap.get(Util.getCurrentDate());
    }

    public void putDataMap(String data) {
        _DataMap.put(Util.getCurrentDate(), data);
    }
}
