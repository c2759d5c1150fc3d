/*
 * Holds the avatar image, name text and loading overlay of one friends-list row, each looked up
 * once when the holder is built. showLoading hides the avatar behind an overlay tinted with a
 * random palette color.
 */
package com.bravoria.coloravatar.inner.friends.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.phone.call.color.avatar.R;
import com.superapps.util.BackgroundDrawables;
import com.superapps.util.Dimensions;

import java.util.Random;

public class AvatarViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatarView;
    public TextView nameView;
    public View loadingView;
    /**
     * Palette for the loading background; showLoading picks an index from 0 to 4, so its
     * hard-coded bound of 5 must match this array's length.
     */
    public static int[] colors = new int[]{0xFFFFC107, 0xFF039BE5, 0xFF5E35B1, 0xFF03A9F4, 0xFF26C6DA};

    public AvatarViewHolder(View itemView) {
        super(itemView);
        avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        loadingView = itemView.findViewById(R.id.loading_layout);
    }
    public void showLoading() {
        Random random = new Random();
        // For example, nextInt(5) returning 2 gives 0xFF5E35B1, and the corner radius is 7dp
        // converted to pixels for the device.
        loadingView.setBackground(BackgroundDrawables.createBackgroundDrawable(colors[random.nextInt(5)],
                Dimensions.pxFromDp(7.0f), false));
        loadingView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the avatar's space in the layout, so the row does not
        // change size while loading.
        avatarView.setVisibility(View.INVISIBLE);
    }
}
