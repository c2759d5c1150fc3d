package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the indexed-list library's content adapter: c(list) sets the entities, which the layout
 * shows sorted by getFieldIndexBy() under a title for each first letter ("#" for anything else).
 */
public abstract class d<T extends IndexableEntity> {

    /** Row-tap listener: the entity's position in the list handed to c(), and in the shown list. */
    public interface b<T> {
        void a(View view, int originalPosition, int currentPosition, T entity);
    }

    List<T> items = new ArrayList<>();
    b<T> itemClickListener;
    IndexableLayout layout;

    public void c(List<T> items) {
        this.items = items;
        refresh();
    }

    public void a(b<T> listener) {
        itemClickListener = listener;
    }

    public void e() {
        refresh();
    }

    public void refresh() {
        if (layout != null) {
            layout.rebuild();
        }
    }

    /** Creates a section title holder. */
    public abstract RecyclerView.ViewHolder a(ViewGroup parent);

    public abstract void a(RecyclerView.ViewHolder holder, String title);

    /** Creates a content row holder. */
    public abstract RecyclerView.ViewHolder b(ViewGroup parent);

    public abstract void a(RecyclerView.ViewHolder holder, T entity);
}
