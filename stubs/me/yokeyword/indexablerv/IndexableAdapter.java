package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the indexed-list library's content adapter: setDatas(list) sets the entities, which the layout
 * shows sorted by getFieldIndexBy() under a title for each first letter ("#" for anything else).
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {

    /** Row-tap listener: the entity's position in the list handed to setDatas(), and in the shown list. */
    public interface OnItemContentClickListener<T> {
        void onItemClick(View view, int originalPosition, int currentPosition, T entity);
    }

    List<T> items = new ArrayList<>();
    OnItemContentClickListener<T> itemClickListener;
    IndexableLayout layout;

    public void setDatas(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void notifyDataSetChanged() {
        if (layout != null) {
            layout.rebuild();
        }
    }

    /** Creates a section title holder. */
    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String title);

    /** Creates a content row holder. */
    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);
}
