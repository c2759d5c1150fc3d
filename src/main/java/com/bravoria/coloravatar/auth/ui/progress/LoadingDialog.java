/*
 * Shows a modal progress dialog with a spinner and a message that can switch to a success state
 * with an icon. Text set before the views exist is kept in pendingMessage and applied when
 * onCreateDialog inflates the layout. Showing is skipped once the FragmentManager has saved its
 * state, so callers may hold an instance that never appears.
 */
package com.bravoria.coloravatar.auth.ui.progress;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.phone.call.color.avatar.R;

public final class LoadingDialog extends DialogFragment {

    TextView messageView;
    /**
     * Last text given before the views existed; it is not cleared after onCreateDialog applies it.
     */
    private CharSequence pendingMessage;
    private ProgressBar progressBar;
    private ImageView successIcon;

    public static LoadingDialog show(FragmentManager fragmentManager) {
        LoadingDialog d = new LoadingDialog();

        d.showSafely(fragmentManager, "ComProgressDialog");

        return d;
    }

    public void showSafely(FragmentManager fragmentManager, String tag) {
        // Showing after the state was saved would throw
        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, tag);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.dialog_progress, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        messageView = (TextView) view.findViewById(R.id.progress_msg);
        successIcon = (ImageView) view.findViewById(R.id.progress_success_imaage);

        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }

        return new AlertDialog.Builder(getContext())
                .setView(view)
                .create();
    }

    /**
     * Before onCreateDialog only the text is kept: the spinner and icon fields are still null, so
     * the visibility switch is skipped and the layout's initial visibilities show.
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
