/*
 * Click handler for the shoot button; it forwards each click to the owning BottomTabView's current
 * TabListener and does nothing while none is set.
 */
package com.bravoria.coloravatar.inner.tab;

import android.view.View;

final class ShootClickListener implements View.OnClickListener {
    private final BottomTabView tabView;
    private ShootClickListener(BottomTabView bottomTabView) {
        this.tabView = bottomTabView;
    }
    public static View.OnClickListener create(BottomTabView v) {
        return new ShootClickListener(v);
    }
    @Override
    public void onClick(View view) {
        if (tabView.tabListener != null) {
            tabView.tabListener.onShootClick();
        }
    }
}
