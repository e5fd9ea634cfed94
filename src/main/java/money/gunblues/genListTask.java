/*
 * Loads list data for one of four fragment kinds and fills that fragment's widgets. The
 * constructor shows the fragment's progress bar and, for the calculator, locks its two input
 * fields. execute must pass a URL at index 0 and the fragment type name at index 1. doInBackground
 * returns cached JSON when present and otherwise fetches the URL with OkHttp. onPostExecute, on
 * the UI thread, hides the progress bar and caches non-empty results. It then turns each entry's
 * first key into a section header with rows, or, for the calculator, into a currency-to-rates map.
 */
package money.gunblues;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class genListTask extends AsyncTask<String, String, String> {
    /**
     * Empty until doInBackground copies para[1]. While it is empty, no case in onPostExecute
     * matches and nothing is updated.
     */
    private String _type = "";
    private Fragment _frag = null;

    public genListTask(String type, Fragment frag) {
        Log.d(Constants.PRODUCT_NAME, "new genListTask - " + type);
        _frag = frag;
        // The constructor's type decides which widgets are locked, and para[1] decides which are
        // restored later, so callers pass the same name to both. An unknown name runs no case, and
        // each cast requires frag to be that exact fragment class.
        switch (type) {
            case "EconomicIndexFragment":
                ((EconomicIndexFragment) _frag)._progressBar.setVisibility(View.VISIBLE);
                break;
            case "FutureStockFragment":
                ((FutureStockFragment) _frag)._progressBar.setVisibility(View.VISIBLE);
                break;
            case "ExchangeRateInfoFragment":
                ((ExchangeRateInfoFragment) _frag)._progressBar.setVisibility(View.VISIBLE);
                break;
            case "ExchangeRateCalculateFragment":
                ((ExchangeRateCalculateFragment) _frag)._progressBar.setVisibility(View.VISIBLE);
                ((ExchangeRateCalculateFragment) _frag)._twd.setFocusable(false);
                ((ExchangeRateCalculateFragment) _frag)._twd.setClickable(false);
                ((ExchangeRateCalculateFragment) _frag)._foreignCurrency.setFocusable(false);
                ((ExchangeRateCalculateFragment) _frag)._foreignCurrency.setClickable(false);
                break;
        }
    }

    @Override
    protected String doInBackground(String... para) {
        // para[1] is read here, on the worker thread; onPostExecute later switches on the stored
        // value.
        _type = para[1];
        switch (_type) {
            case "EconomicIndexFragment":
                ((EconomicIndexFragment) _frag)._list._isLoading = true;
                // A non-null cached string skips the network entirely. Null falls through to the
                // fetch below.
                String all = ((EconomicIndexFragment) _frag).getDataMap();
                if (all != null) {
                    return all;
                }
                break;
            case "FutureStockFragment":
                ((FutureStockFragment) _frag)._list._isLoading = true;
                String all1 = ((FutureStockFragment) _frag).getDataMap();
                if (all1 != null) {
                    return all1;
                }
                break;
            case "ExchangeRateInfoFragment":
                ((ExchangeRateInfoFragment) _frag)._list._isLoading = true;
                // Both exchange-rate fragments read the ExchangeRateData singleton, so data
                // fetched for one serves the other.
                String all2 = ExchangeRateData.getInstance().getDataMap();
                if (all2 != null) {
                    return all2;
                }
                break;
            case "ExchangeRateCalculateFragment":
                String all3 = ExchangeRateData.getInstance().getDataMap();
                if (all3 != null) {
                    return all3;
                }
                break;
        }
        // Reached on a cache miss or an unknown type name.
        try {
            Log.d(Constants.PRODUCT_NAME, "doInBackground type:" + para[1] + ",url:" + para[0]);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(para[0])
                    .build();
            // execute() blocks until the response arrives, which is acceptable only because this
            // runs off the UI thread.
            Response response = client.newCall(request).execute();
            String tmp = response.body().string();
            Log.d(Constants.PRODUCT_NAME, tmp);
            return tmp;
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.d(Constants.PRODUCT_NAME, "get articles failed");
        }
        // On IOException the result is "". Parsing "" as JSON in onPostExecute throws
        // JSONException, which is caught, so no rows are added, though the progress bar is still
        // hidden.
        return "";
    }

    /**
     * Appends one Article per element, using optString, so a missing "title" or "link" becomes "".
     * A JSONException stops the loop, but rows added before it stay in the list.
     */
    protected void getArticle(JSONArray articles, List<Article> single_List) {
        if (articles == null) {
            return;
        }
        try {
            for (int j = 0; j < articles.length(); j++) {
                JSONObject article = articles.getJSONObject(j);
                String title = article.optString("title");
                String link = article.optString("link");
                Log.d(Constants.PRODUCT_NAME, "title:" + title + ", link:" + link);
                single_List.add(new Article(title, link));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects at least four string entries and adds two rows, one from indexes 0 and 1 and one
     * from 2 and 3, each with a fixed label. Example: ["30.1","30.6","30.3","30.4"] yields two
     * rows with empty links. If index 2 is missing, the first row is already added when the
     * exception is caught.
     */
    protected void getExchange(JSONArray exchanges, List<Article> single_List) {
        if (exchanges == null) {
            return;
        }
        try {
            String cash = "現金匯率: 買入 " + exchanges.getString(0) + ", 賣出 " + exchanges.getString(1);
            Log.d(Constants.PRODUCT_NAME, "cash:" + cash);
            single_List.add(new Article(cash, ""));
            String rate = "即期匯率: 買入 " + exchanges.getString(2) + ", 賣出 " + exchanges.getString(3);
            Log.d(Constants.PRODUCT_NAME, "rate:" + rate);
            single_List.add(new Article(rate, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        Log.d(Constants.PRODUCT_NAME, "onPostExecute type:" + _type + ", result:" + s);
        // Reused for every section: it is filled, passed to the adapter, then cleared, so each
        // header is followed only by its own rows.
        List<Article> single_List = new ArrayList<>();
        switch (_type) {
            case "EconomicIndexFragment":
                ((EconomicIndexFragment) _frag)._list._isLoading = false;
                ((EconomicIndexFragment) _frag)._progressBar.setVisibility(View.INVISIBLE);
                try {
                    // Expected shape is an array of objects whose first key names a section and
                    // maps to an array of articles. Other keys in the same object are ignored.
                    // Example: [{"A":[{"title":"t","link":"l"}]}] adds header "A" and one row.
                    JSONArray jArr = new JSONArray(s);
                    // Only a non-empty array is passed to putDataMap. An empty result leaves the
                    // cache as it was.
                    if (jArr.length() > 0) {
                        ((EconomicIndexFragment) _frag).putDataMap(s);
                    }
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jObj = jArr.getJSONObject(i);
                        Iterator<String> iter = jObj.keys();
                        if (iter.hasNext()) {
                            String key = iter.next();
                            Log.d(Constants.PRODUCT_NAME, "key:" + key);
                            ((EconomicIndexFragment) _frag)._list._adapter.addSectionHeaderItem(key);
                            JSONArray articles = jObj.optJSONArray(key);
                            getArticle(articles, single_List);
                            ((EconomicIndexFragment) _frag)._list._adapter.addAll(single_List);
                            single_List.clear();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "FutureStockFragment":
                ((FutureStockFragment) _frag)._list._isLoading = false;
                ((FutureStockFragment) _frag)._progressBar.setVisibility(View.INVISIBLE);
                try {
                    JSONArray jArr = new JSONArray(s);
                    if (jArr.length() > 0) {
                        ((FutureStockFragment) _frag).putDataMap(s);
                    }
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jObj = jArr.getJSONObject(i);
                        Iterator<String> iter = jObj.keys();
                        if (iter.hasNext()) {
                            String key = iter.next();
                            Log.d(Constants.PRODUCT_NAME, "key:" + key);
                            ((FutureStockFragment) _frag)._list._adapter.addSectionHeaderItem(key);
                            JSONArray articles = jObj.optJSONArray(key);
                            getArticle(articles, single_List);
                            ((FutureStockFragment) _frag)._list._adapter.addAll(single_List);
                            single_List.clear();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "ExchangeRateInfoFragment":
                ((ExchangeRateInfoFragment) _frag)._list._isLoading = false;
                ((ExchangeRateInfoFragment) _frag)._progressBar.setVisibility(View.INVISIBLE);
                try {
                    // Exchange JSON is an object with an "updated" string and a "data" array of
                    // objects, each mapping a currency key to its four-value rate array.
                    JSONObject all = new JSONObject(s);
                    // Here the update time is only logged; the calculator case shows it on screen.
                    String updated = "台灣銀行最新牌價時間:" + all.optString("updated");
                    Log.d(Constants.PRODUCT_NAME, "updated:" + updated);
                    JSONArray jArr = all.optJSONArray("data");
                    if (jArr.length() > 0) {
                        ExchangeRateData.getInstance().putDataMap(s);
                    }
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jObj = jArr.getJSONObject(i);
                        Iterator<String> iter = jObj.keys();
                        if (iter.hasNext()) {
                            String key = iter.next();
                            Log.d(Constants.PRODUCT_NAME, "key:" + key);
                            ((ExchangeRateInfoFragment) _frag)._list._adapter.addSectionHeaderItem(key);
                            JSONArray exchanges = jObj.optJSONArray(key);
                            getExchange(exchanges, single_List);
                            ((ExchangeRateInfoFragment) _frag)._list._adapter.addAll(single_List);
                            single_List.clear();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "ExchangeRateCalculateFragment":
                ((ExchangeRateCalculateFragment) _frag)._progressBar.setVisibility(View.INVISIBLE);
                ((ExchangeRateCalculateFragment) _frag)._twd.setFocusableInTouchMode(true);
                ((ExchangeRateCalculateFragment) _frag)._twd.setClickable(true);
                ((ExchangeRateCalculateFragment) _frag)._foreignCurrency.setFocusableInTouchMode(true);
                ((ExchangeRateCalculateFragment) _frag)._foreignCurrency.setClickable(true);
                try {
                    JSONObject all = new JSONObject(s);
                    String updated = "台灣銀行最新牌價時間:" + all.optString("updated");
                    ((ExchangeRateCalculateFragment) _frag)._updated.setText(updated);
                    Log.d(Constants.PRODUCT_NAME, "updated:" + updated);
                    JSONArray jArr = all.optJSONArray("data");
                    if (jArr.length() > 0) {
                        ExchangeRateData.getInstance().putDataMap(s);
                    }
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jObj = jArr.getJSONObject(i);
                        Iterator<String> iter = jObj.keys();
                        if (iter.hasNext()) {
                            String key = iter.next();
                            Log.d(Constants.PRODUCT_NAME, "key:" + key);
                            JSONArray exchanges = jObj.optJSONArray(key);
                            ((ExchangeRateCalculateFragment) _frag)._exchangeRateMap.put(key, exchanges);
                            single_List.clear();
                        }
                    }
                    // refresh CurrencyPicker data
                    ((ExchangeRateCalculateFragment) _frag).refreshPicker();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
