/*
 * Opens the hosting activity's share bottom view when the edit control is clicked.
 */
package com.bravoria.coloravatar.inner.me;

import android.view.View;

import com.bravoria.coloravatar.inner.InnerActivity;

final class MeEditClickListener implements View.OnClickListener {

    private final MeFrameView meFrame;

    private MeEditClickListener(MeFrameView meFrame) {
        this.meFrame = meFrame;
    }

    public static View.OnClickListener create(MeFrameView meFrame) {
        return new MeEditClickListener(meFrame);
    }

    /**
     * The cast needs the frame's context to be an InnerActivity; any other context throws
     * ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((InnerActivity) meFrame.getContext()).showShareBottomView();
    }
}
