/*
 * Row holder for a contact that can be invited; it exposes the name text and the invite button.
 */
package com.bravoria.coloravatar.inner.friends.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.phone.call.color.avatar.R;
import com.superapps.util.BackgroundDrawables;
import com.superapps.util.Dimensions;

public class InviteViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView inviteButton;
    public InviteViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        inviteButton = (TextView) itemView.findViewById(R.id.btn_invite);
        // The dark-gray background with 3dp rounded corners is applied once, in code, when each
        // holder is created, so the layout file does not supply it.
        inviteButton.setBackground(BackgroundDrawables.createBackgroundDrawable(0xFF4E4E4E,
                Dimensions.pxFromDp(3.0f), true));
    }
}
