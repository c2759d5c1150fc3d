/*
 * Floating tip view that shows a description and up to five contacts, each as a first-letter badge
 * and a name. NotificationTipManager builds it and adds it to the window, and the view asks that
 * manager to hide it on an outside touch or any key event. The three static id arrays line up by
 * slot index, so slot i uses the i-th entry of each array.
 */
package com.bravoria.coloravatar.tip;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoria.coloravatar.contact.Contact;
import com.phone.call.color.avatar.R;

import java.util.List;

public class ContactsTipView extends RelativeLayout {

    private WindowManager.LayoutParams layoutParams;

    private static final int[] contactIconIds;
    private static final int[] contactCharIds;
    private static final int[] contactNameIds;

    public ContactsTipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayout(), this);
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
        setLayoutParams(layoutParams);
    }

    public void setDescText(String desc) {
        TextView descTextView = (TextView) findViewById(R.id.description);
        descTextView.setText(desc);
    }

    /**
     * Fills slots from the front. With 2 contacts, slots 0 and 1 get names and slots 2 to 4 are
     * hidden; contacts past the fifth are ignored. A contact with a null or empty name leaves its
     * slot visible with the layout's own text.
     */
    public void setContacts(List<Contact> contacts) {
        int contactsNum = contacts.size();
        Contact contact;
        for (int i = 0; i < 5; i++) {
            if (i < contactsNum) {
                contact = contacts.get(i);
                String name = contact.getName();
                if (!TextUtils.isEmpty(name)) {
                    ((TextView) findViewById(contactCharIds[i])).setText(name.substring(0, 1));
                    ((TextView) findViewById(contactNameIds[i])).setText(name);
                }
            } else {
                findViewById(contactIconIds[i]).setVisibility(View.GONE);
                findViewById(contactCharIds[i]).setVisibility(View.GONE);
                findViewById(contactNameIds[i]).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_OUTSIDE arrives because the manager adds this window with
            // FLAG_WATCH_OUTSIDE_TOUCH.
            case MotionEvent.ACTION_OUTSIDE:
                NotificationTipManager.getInstance().hideContactsTip();
                break;
        }
        // The event is still passed on, so children and the click listener receive it.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event, down or up, hides the tip before the event is dispatched.
        NotificationTipManager.getInstance().hideContactsTip();
        return super.dispatchKeyEvent(event);
    }

    private int getLayout() {
        return R.layout.text_page_tip;
    }

    static {
        // Each array has exactly five ids, matching the five-slot loop in setContacts.
        contactIconIds = new int[]{R.id.contact_iv1, R.id.contact_iv2, R.id.contact_iv3, R.id.contact_iv4, R.id.contact_iv5};
        contactCharIds = new int[]{R.id.contact_char_tv1, R.id.contact_char_tv2, R.id.contact_char_tv3, R.id.contact_char_tv4, R.id.contact_char_tv5};
        contactNameIds = new int[]{R.id.contact_name_tv1, R.id.contact_name_tv2, R.id.contact_name_tv3, R.id.contact_name_tv4, R.id.contact_name_tv5};
    }

}
