/*
 * Row holder for a plain contact entry; it exposes only the name TextView, which is found once at
 * construction rather than on every bind.
 */
package com.bravoria.coloravatar.inner.friends.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.phone.call.color.avatar.R;

public class ContactViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;

    public ContactViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
    }
}
