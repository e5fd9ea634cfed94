/*
 * Lists futures and stock items fetched from the futures endpoint and lets the user look up a
 * stock by its code. Tapping a row, or submitting a code in the SearchView, opens WebActivity with
 * a title and a link passed as intent extras. The list and the hidden progress bar are set up as
 * in the other list fragments, and a genListTask is started with the endpoint and the class name.
 * A date-keyed string cache is kept in _DataMap.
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
import android.widget.SearchView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FutureStockFragment extends Fragment implements MyListView.MyListListener, SearchView.OnQueryTextListener{
    public MyListView _list;
    public SearchView _searchView;
    public ProgressBar _progressBar;

    public HashMap<String, String> _DataMap     = new HashMap<String, String>();

    public FutureStockFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query is used as typed: for code 2330 the title is "股票代號: 2330" (stock code) and the
        // link is HOST followed by "post/stocklookup2330", with no separator before the code.
        String stockId = query;
        String title = "股票代號: " + stockId;
        String link = Constants.HOST + "post/stocklookup" + stockId;

        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        startActivity(intent);

        // True tells the SearchView that the submit was handled here, so it takes no default
        // action.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate( R.layout.fragment_futurestock,container,false);

        List<Article> items = new ArrayList<Article>();

        MyListAdapter adapter= new MyListAdapter(getActivity(), items, R.layout.list_row);
        _list= result.findViewById(R.id.list);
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
        _searchView = result.findViewById(R.id.search_view);
        // The field stays expanded and has no submit button, so a lookup is sent from the
        // keyboard's search action; the hint asks for a stock code.
        _searchView.setIconifiedByDefault(false);
        _searchView.setOnQueryTextListener(this);
        _searchView.setSubmitButtonEnabled(false);
        _searchView.setQueryHint("請輸入股票代號");

        genListTask task = new genListTask(this.getClass().getSimpleName(), this);
        task.execute(Constants.API_FUTURESTOCK_URL, this.getClass().getSimpleName());

        return result;
    }

    public void loadData() {
        Log.d(Constants.PRODUCT_NAME, "loadData");
    }

    /**
     * Returns null if nothing was stored today, since the keys are yyyyMMdd dates from Util.
     */
    public String getDataMap() {
        return _DataMap.get(Util.getCurrentDate());
    }

    public void putDataMap(String data) {
        _DataMap.put(Util.getCurrentDate(), data);
    }
}
