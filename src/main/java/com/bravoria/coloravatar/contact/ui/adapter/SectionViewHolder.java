/*
 * Holds a section title view found by the id passed in, so any section layout can supply its own
 * title id.
 */
package com.bravoria.coloravatar.contact.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class SectionViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public SectionViewHolder(View itemView, int viewId) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(viewId);
    }
}
