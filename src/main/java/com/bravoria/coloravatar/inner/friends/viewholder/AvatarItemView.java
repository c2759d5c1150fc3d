/*
 * Refreshes a list item's avatar image when a download-finished notification arrives. The view
 * subscribes to the event only while attached to a window, so detached items do not react. The
 * Contact stored in the view's tag chooses which file to look for. If that file exists, the
 * iv_avatar child is made visible and Glide loads the image into it.
 */
package com.bravoria.coloravatar.inner.friends.viewholder;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravoria.coloravatar.AvatarFiles;
import com.bravoria.coloravatar.contact.Contact;
import com.bravoria.coloravatar.view.FixedRatioLayout;
import com.bumptech.glide.Glide;
import com.ihs.commons.notification.NotificationCenter;
import com.ihs.commons.notification.NotificationObserver;
import com.ihs.commons.utils.EventBundle;
import com.phone.call.color.avatar.R;

import java.io.File;

public class AvatarItemView extends FixedRatioLayout implements NotificationObserver {
    public AvatarItemView(Context context) {
        this(context, null);
    }
    public AvatarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.addObserver("event_avatar_file_download_success", this);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so a detached or recycled view stops
        // receiving events.
        NotificationCenter.removeObserver(this);
    }
    @Override
    public void onReceive(String eventName, EventBundle eventArgs) {
        switch (eventName) {
            case "event_avatar_file_download_success":
                // Whoever binds the view must set the tag to a Contact; an untagged view ignores
                // the event, and a tag of another type would fail the cast.
                if (getTag() != null) {
                    Contact contact = (Contact) getTag();
                    File file = new File(AvatarFiles.getAvatarPath(contact));
                    // The event arguments are not checked, so each download event reloads every
                    // attached item whose file is already present, not only the item for the
                    // contact just downloaded.
                    if (file.exists()) {
                        ImageView imageView = (ImageView) findViewById(R.id.iv_avatar);
                        imageView.setVisibility(VISIBLE);
                        Glide.with(getContext()).load(Uri.fromFile(file)).into(imageView);
                    }
                }
                break;
        }
    }
}
