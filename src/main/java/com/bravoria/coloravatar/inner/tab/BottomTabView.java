/*
 * A bottom navigation bar with a shoot button and Me and Friends tabs, inflated from
 * layout_bottom_tab into itself. Each clickable part gets its own small listener class. At click
 * time, that class reads the package-visible tabListener field and calls the matching TabListener
 * method, so the listener can be set or replaced after construction. Two theme methods recolor the
 * divider, icons and labels for light or dark use.
 */
package com.bravoria.coloravatar.inner.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.phone.call.color.avatar.R;

public class BottomTabView extends RelativeLayout {

    private ImageView shootButton;
    private View tabDivider;

    /**
     * Package-private so the click listener classes in this package can read it; it stays null
     * until setTabClickListener is called, and clicks are ignored while it is null.
     */
    TabListener tabListener;

    public BottomTabView(Context context) {
        this(context, null);
    }
    public BottomTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so inflation happens once per instance whichever
        // constructor the framework uses.
        initViews();
    }
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_tab, this);
        tabDivider = findViewById(R.id.divider);
        shootButton = (ImageView) findViewById(R.id.shoot);
        // The listeners hold this view and read tabListener on each click instead of capturing it
        // now, because it is normally still null at this point.
        shootButton.setOnClickListener(ShootClickListener.create(this));
        findViewById(R.id.me_container).setOnClickListener(MeClickListener.create(this));
        findViewById(R.id.friends_container).setOnClickListener(FriendsClickListener.create(this));
    }
    public void setTabClickListener(TabListener listener) {
        tabListener = listener;
    }
    public void applyLightTheme() {
        // Light theme uses a faint divider (alpha 0x4B, about 29%) and white labels at alpha 0xb3,
        // about 70%.
        tabDivider.setBackgroundColor(0x4BE5E5E5);
        ((ImageView) findViewById(R.id.iv_tab_friends)).setImageResource(R.drawable.ic_tab_friends_light);
        ((TextView) findViewById(R.id.tv_tab_friends)).setTextColor(0xb3ffffff);
        ((ImageView) findViewById(R.id.iv_tab_me)).setImageResource(R.drawable.ic_tab_me_light);
        ((TextView) findViewById(R.id.tv_tab_me)).setTextColor(0xb3ffffff);
    }
    public void applyDarkTheme() {
        // Sets every element that applyLightTheme touches, so switching themes in either order
        // fully replaces the previous one; the labels keep the same 0xb3 alpha in dark gray.
        tabDivider.setBackgroundColor(0xffe5e5e5);
        ((ImageView) findViewById(R.id.iv_tab_friends)).setImageResource(R.drawable.ic_tab_friends_dark);
        ((TextView) findViewById(R.id.tv_tab_friends)).setTextColor(0xb3333333);
        ((ImageView) findViewById(R.id.iv_tab_me)).setImageResource(R.drawable.ic_tab_me_dark);
        ((TextView) findViewById(R.id.tv_tab_me)).setTextColor(0xb3333333);
    }
    public interface TabListener {
        void onShootClick();
        void onMeTabClick();
        void onFriendsTabClick();
    }
}
