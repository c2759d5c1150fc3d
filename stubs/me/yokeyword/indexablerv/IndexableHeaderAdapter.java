package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the indexed-list library's header adapter: rows shown above the indexed content, one per
 * item of its list, all of the view type getItemViewType().
 */
public abstract class IndexableHeaderAdapter<T> {
    final List<T> items;

    public IndexableHeaderAdapter(String index, String indexTitle, List<T> items) {
        this.items = items;
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** The view type of this header's rows. */
    public abstract int getItemViewType();
}
