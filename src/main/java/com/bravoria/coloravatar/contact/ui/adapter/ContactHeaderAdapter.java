/*
 * Supplies the header row of the indexable contact list, which offers a choice between all
 * contacts and selecting someone. Click listeners are attached once, when the holder is created.
 * They share this adapter's callback fields and its bindSelectSomeoneState. expanded and arrowDown
 * are read only when a row is bound, so setting them has no visible effect until the next bind.
 */
package com.bravoria.coloravatar.contact.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.coloravatar.messaging.AutopilotConfig;
import com.ihs.app.framework.AppContextProvider;
import com.phone.call.color.avatar.R;

import java.util.List;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;

public class ContactHeaderAdapter extends IndexableHeaderAdapter<String> {

    private boolean expanded;
    private boolean arrowDown;
    /**
     * Package-private so AllContactsClickListener and SelectSomeoneClickListener can call them;
     * either may be null, and those listeners check for that.
     */
    HeaderClickListener allContactsListener;
    HeaderClickListener selectSomeoneListener;

    public ContactHeaderAdapter(String fieldIndexBy, String fieldFirstPinyinIndexBy, List<String> topList) {
        super(fieldIndexBy, fieldFirstPinyinIndexBy, topList);
    }

    public void setAllContactsListener(HeaderClickListener allContactsListener) {
        this.allContactsListener = allContactsListener;
    }

    public void setSelectSomeoneListener(HeaderClickListener selectSomeoneListener) {
        this.selectSomeoneListener = selectSomeoneListener;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setArrowDown(boolean arrowDown) {
        this.arrowDown = arrowDown;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // Inflates with the context from AppContextProvider rather than the parent's context. The
        // listeners capture this holder, so each created row gets its own pair.
        HeaderViewHolder holder = new HeaderViewHolder(LayoutInflater.from(AppContextProvider.getContext()).
                        inflate(R.layout.layout_select_contact_header,
                                parent, false));
        holder.allContactsView.setOnClickListener(AllContactsClickListener.create(this, holder));
        holder.selectSomeoneView.setOnClickListener(SelectSomeoneClickListener.create(this, holder));
        return holder;
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, String entity) {
        HeaderViewHolder h = (HeaderViewHolder) holder;
        // When not expanded, the holder keeps whatever marks it already shows, including ones set
        // by earlier taps.
        if (expanded) {
            bindSelectSomeoneState(h);
        }
    }

    @Override
    public int getItemViewType() {
        // Fixed view type for this header row, different from the 12 returned by
        // InviteHeaderAdapter.
        return 22;
    }

    /**
     * Inner rather than static, so each holder keeps a reference to its adapter. Title and
     * subtitle come from AutopilotConfig once, at creation, and are not refreshed on bind.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        View allContactsView;
        View selectSomeoneView;
        ImageView allContactsMark;
        ImageView selectSomeoneMark;
        ImageView contactCursor;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ((TextView) itemView.findViewById(R.id.title)).setText(AutopilotConfig.getVisibleRangeTitle());
            ((TextView) itemView.findViewById(R.id.sub_title)).setText(AutopilotConfig.getVisibleRangeSubtitle());
            allContactsMark = (ImageView) itemView.findViewById(R.id.all_contact_mark);
            selectSomeoneMark = (ImageView) itemView.findViewById(R.id.select_someone_mark);
            contactCursor = (ImageView) itemView.findViewById(R.id.contact_cursor);

            allContactsView = itemView.findViewById(R.id.all_contacts);
            selectSomeoneView = itemView.findViewById(R.id.select_someone);
        }
    }

    /**
     * Shows only the select-someone mark. The cursor is rotated 180 degrees when arrowDown is
     * false and reset to 0 when it is true. Called both on bind and on a select-someone tap.
     */
    void bindSelectSomeoneState(HeaderViewHolder h) {
        h.allContactsMark.setVisibility(View.INVISIBLE);
        h.selectSomeoneMark.setVisibility(View.VISIBLE);
        if (!arrowDown) {
            h.contactCursor.setRotation(180);
        } else {
            h.contactCursor.setRotation(0);
        }
    }

    /**
     * Callback with no arguments, run after a header option's marks have been updated.
     */
    public interface HeaderClickListener {
        void onClick();
    }
}
