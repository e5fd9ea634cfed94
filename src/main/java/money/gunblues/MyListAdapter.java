/*
 * Backs the app's ListViews with a list of Article objects and turns each into one of three row
 * views chosen by getItemViewType. Plain rows and section headers are appended through addItem and
 * addSectionHeaderItem, which record header positions and notify the list. getView inflates a
 * layout for each type on first use and caches its TextView in a ViewHolder tag so recycled views
 * can reuse it.
 */
package money.gunblues;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.TreeSet;

/**
 * Three row types: items with a link, items without, and section headers stored as Articles with
 * an empty link.
 */
public class MyListAdapter extends ArrayAdapter<Article> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_ITEM_NO_LINK = 2;

    private List<Article> _itemList;
    private Context _context;
    private LayoutInflater _inflater;
    private int _layoutId;

    /**
     * Positions in _itemList that are section headers; only addSectionHeaderItem adds to this set.
     */
    private TreeSet<Integer> _sectionHeader = new TreeSet<Integer>();

    public MyListAdapter(Context ctx, List<Article> items, int layoutId){
        // The layout passed to ArrayAdapter is never used for rows, because getView is overridden.
        super(ctx, android.R.layout.simple_list_item_1, items);
        _itemList = items;
        this._context = ctx;
        _layoutId = layoutId;

        _inflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount(){
        if(_itemList != null)
            return _itemList.size();
        return 0;
    }

    public Article getItem(int position){
        if(_itemList != null)
            return _itemList.get(position);
        return null;
    }

    public long getItemId(int position){
        if(_itemList != null)
            return _itemList.get(position).hashCode();
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;

        int type = getItemViewType(position);
        Article row = _itemList.get(position);

        // Rows with and without a link have their own view types, so a recycled view keeps its
        // layout.
        if (convertView == null){

            holder = new ViewHolder();

            // Each case inflates a different snippet layout and finds that layout's TextView; the
            // caller's layoutId plays no part here.
            switch (type) {
                case TYPE_ITEM_NO_LINK:
                    convertView = _inflater.inflate(R.layout.snippet_item_no_link, null);

                    holder.textView = convertView.findViewById(R.id.text_no_link);
                    break;
                case TYPE_ITEM:
                    convertView = _inflater.inflate(R.layout.snippet_item, null);

                    holder.textView = convertView.findViewById(R.id.text);
                    break;
                case TYPE_SEPARATOR:
                    convertView = _inflater.inflate(R.layout.snippet_separator, null);

                    holder.textView = convertView.findViewById(R.id.textSeparator);
                    break;
            }

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(row.getTitle());

        return convertView;
    }

    public int getItemViewType(int position) {
        // The header check must come first, because headers are stored with an empty link and
        // would otherwise be reported as no-link items.
        if (_sectionHeader.contains(position)) return TYPE_SEPARATOR;
        return _itemList.get(position).getLink().isEmpty() ? TYPE_ITEM_NO_LINK : TYPE_ITEM;
    }

    public int getViewTypeCount() {
        // Must equal the number of type constants, since ListView recycles views by type index 0
        // to 2.
        return 3;
    }

    public List<Article> get_itemList() {
        return _itemList;
    }

    public void set_itemList(List<Article> _itemList) {
        // Swaps only this adapter's list: header positions in _sectionHeader stay as they were,
        // and no change is notified.
        this._itemList = _itemList;
    }

    public void addItem(final Article item) {
        _itemList.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final String item) {
        _itemList.add(new Article(item, ""));
        // Records the header's index after appending it, so a list of 4 items gets its header at
        // position 4.
        _sectionHeader.add(_itemList.size() - 1);
        notifyDataSetChanged();
    }

    public static class ViewHolder{
        public TextView textView;
    }
}
