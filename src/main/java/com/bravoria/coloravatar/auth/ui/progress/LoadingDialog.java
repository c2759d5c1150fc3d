package com.bravoria.coloravatar.auth.ui.progress;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.g;
import android.support.v4.app.m;
import android.support.v7.app.b;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.phone.call.color.avatar.R;

/**
 * Progress dialog fragment that can switch to a success state. A message set before the views
 * exist is kept and applied when the dialog is built.
 */
public final class LoadingDialog extends g {

    TextView messageView;
    private CharSequence pendingMessage;
    private ProgressBar progressBar;
    private ImageView successIcon;

    public static LoadingDialog show(m fragmentManager) {
        LoadingDialog d = new LoadingDialog();

        // The dialog is returned even when showSafely skipped showing it.
        d.showSafely(fragmentManager, "ComProgressDialog");

        return d;
    }

    public void showSafely(m fragmentManager, String tag) {
        // Showing after the state was saved would throw
        if (!fragmentManager.d()) {
            a(fragmentManager, tag);
        }
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        View view = View.inflate(j(), R.layout.dialog_progress, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        messageView = (TextView) view.findViewById(R.id.progress_msg);
        successIcon = (ImageView) view.findViewById(R.id.progress_success_imaage);

        // Applies a message that was given before the views existed.
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }

        return new b.a(j())
                .b(view)
                .b();
    }

    /**
     * Before the dialog is built the views are null, so only the message is kept and the icon
     * switch is skipped.
     */
    public void showSuccess(String s) {
        setMessage(s);

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (successIcon != null) {
            successIcon.setVisibility(View.VISIBLE);
        }

    }

    public void setMessage(CharSequence message) {
        // Views are not created yet: keep the message until the dialog is built
        if (progressBar == null || messageView == null) {
            pendingMessage = message;
        } else {
            messageView.setText(message);
        }
    }

}
