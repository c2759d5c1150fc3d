/*
 * Supplies a fixed header row for the invite-friends list. The view is inflated from the context
 * given by AppContextProvider. Its title and subtitle are filled from AutopilotConfig when the
 * holder is created, so nothing depends on the bound entity.
 */
package com.bravoria.coloravatar.contact.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoria.coloravatar.messaging.AutopilotConfig;
import com.ihs.app.framework.AppContextProvider;
import com.phone.call.color.avatar.R;

import java.util.List;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;

public class InviteHeaderAdapter extends IndexableHeaderAdapter<String> {

    public InviteHeaderAdapter(String fieldIndexBy, String fieldFirstPinyinIndexBy, List<String> topList) {
        super(fieldIndexBy, fieldFirstPinyinIndexBy, topList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {

        return new InviteHeaderViewHolder(LayoutInflater.from(AppContextProvider.getContext())
                .inflate(R.layout.layout_invite_friends_header,
                        parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, String entity) {
    }

    @Override
    public int getItemViewType() {
        // Fixed view type for this header, different from the 22 returned by ContactHeaderAdapter.
        return 12;
    }

    private class InviteHeaderViewHolder extends RecyclerView.ViewHolder {
        InviteHeaderViewHolder(View itemView) {
            super(itemView);
            ((TextView) itemView.findViewById(R.id.title)).setText(AutopilotConfig.getInvitePageTitle());
            ((TextView) itemView.findViewById(R.id.sub_title)).setText(AutopilotConfig.getInvitePageSubtitle());
        }
    }
}
