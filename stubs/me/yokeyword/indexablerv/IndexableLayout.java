/*
 * Flattens the headers and the content adapter's sorted entities into one row list, kept in step
 * with a parallel list of original positions (-1 for header and title rows). Both lists are
 * rebuilt whenever a header is added, the adapter is set, or the adapter's data changes, and an
 * inner RecyclerView adapter then maps each row to a header, title or content view type.
 */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the indexed-list library's layout: a RecyclerView that shows the headers added with addHeaderAdapter(IndexableHeaderAdapter),
 * then the content adapter's entities sorted by getFieldIndexBy() under a title for each first letter.
 * Sticky titles and the letter bar are not drawn.
 */
public class IndexableLayout extends FrameLayout {
    private static final int TYPE_TITLE = Integer.MAX_VALUE - 1;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 2;

    private final RecyclerView recyclerView;
    private final List<IndexableHeaderAdapter<?>> headers = new ArrayList<>();
    private final List<Object> rows = new ArrayList<>();
    private final List<Integer> originalPositions = new ArrayList<>();
    private IndexableAdapter<?> content;

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(new RowAdapter());
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** Whether the letter bar shows; the stand-in draws none. */
    public void showAllLetter(boolean showLetterBar) {
    }

    /** Whether section titles stick to the top; the stand-in does not draw sticky titles. */
    public void setStickyEnable(boolean sticky) {
    }

    public void addHeaderAdapter(IndexableHeaderAdapter<?> header) {
        headers.add(header);
        rebuild();
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        content = adapter;
        adapter.layout = this;
        rebuild();
    }

    /**
     * Unlike the library, which indexes Chinese text by the pinyin of its first character, this
     * stub takes the raw first character, so each Han character gets a section of its own.
     */
    static String sectionOf(IndexableEntity entity) {
        String text = entity.getFieldIndexBy();
        if (text == null || text.isEmpty() || !Character.isLetter(text.charAt(0))) {
            return "#";
        }
        return text.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    void rebuild() {
        rows.clear();
        originalPositions.clear();
        for (IndexableHeaderAdapter<?> header : headers) {
            for (Object item : header.items) {
                rows.add(new HeaderRow(header, item));
                originalPositions.add(-1);
            }
        }
        if (content != null) {
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < content.items.size(); i++) {
                order.add(i);
            }
            List<? extends IndexableEntity> items = content.items;
            Collections.sort(order, (x, y) -> {
                int bySection = sectionOf(items.get(x)).compareTo(sectionOf(items.get(y)));
                if (bySection != 0) {
                    return "#".equals(sectionOf(items.get(x))) ? 1 : "#".equals(sectionOf(items.get(y))) ? -1 : bySection;
                }
                return String.valueOf(items.get(x).getFieldIndexBy()).compareToIgnoreCase(String.valueOf(items.get(y).getFieldIndexBy()));
            });
            String section = null;
            for (int i : order) {
                String current = sectionOf(items.get(i));
                if (!current.equals(section)) {
                    section = current;
                    rows.add(section);
                    originalPositions.add(-1);
                }
                rows.add(items.get(i));
                originalPositions.add(i);
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private static class HeaderRow {
        final IndexableHeaderAdapter<?> header;
        final Object item;

        HeaderRow(IndexableHeaderAdapter<?> header, Object item) {
            this.header = header;
            this.item = item;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            Object row = rows.get(position);
            if (row instanceof HeaderRow) {
                return ((HeaderRow) row).header.getItemViewType();
            }
            return row instanceof String ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return content.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                return content.onCreateContentViewHolder(parent);
            }
            for (IndexableHeaderAdapter<?> header : headers) {
                if (header.getItemViewType() == viewType) {
                    return header.onCreateContentViewHolder(parent);
                }
            }
            throw new IllegalStateException("no header of type " + viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof HeaderRow) {
                ((IndexableHeaderAdapter) ((HeaderRow) row).header).onBindContentViewHolder(holder, ((HeaderRow) row).item);
            } else if (row instanceof String) {
                content.onBindTitleViewHolder(holder, (String) row);
            } else {
                IndexableAdapter adapter = content;
                adapter.onBindContentViewHolder(holder, (IndexableEntity) row);
                int original = originalPositions.get(position);
                if (adapter.itemClickListener != null) {
                    holder.itemView.setOnClickListener(v -> adapter.itemClickListener.onItemClick(v, original, holder.getAdapterPosition(), row));
                }
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
