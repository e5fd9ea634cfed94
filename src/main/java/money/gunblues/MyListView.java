/*
 * Extends ListView and registers itself as its own scroll listener in every constructor, keeping
 * references to its adapter, its context and a MyListListener. Both scroll callbacks are empty, so
 * scrolling triggers nothing here.
 */
package money.gunblues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class MyListView extends ListView implements AbsListView.OnScrollListener {
    public View                _footer;
    public MyListListener      _listener;
    public boolean             _isLoading;
    public MyListAdapter       _adapter;
    public Context             _context;

    public MyListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.setOnScrollListener(this);

        _context = context;

    }

    public MyListView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.setOnScrollListener(this);

        _context = context;
    }

    public MyListView(Context context){
        super(context);
        this.setOnScrollListener(this);

        _context = context;

    }

    /**
     * Implemented by the list fragments, whose loadData only logs.
     */
    public interface MyListListener {
        public void loadData();
    }

    public void set_listener(MyListListener _listener) {
        this._listener = _listener;
    }

    /**
     * Sets the adapter on the ListView and keeps a typed reference to it, then removes _footer
     * from the list.
     */
    public void set_adapter(MyListAdapter _adapter) {
        super.setAdapter(_adapter);
        this._adapter = _adapter;

        removeFooterView(_footer);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public MyListListener getListener() {
        return _listener;
    }

}
