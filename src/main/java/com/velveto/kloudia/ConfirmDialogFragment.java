/*
 * Asks one question in an AlertDialog built from four strings. show() puts the strings in the
 * fragment's arguments, and onCreateDialog reads them back; the fragment is shown under the tag
 * "confirm". The caller's listener is kept in a field, and each button forwards to it only when it
 * is non-null. Dismissing the dialog without pressing a button, such as by Back or a tap outside,
 * calls neither method.
 */
package com.velveto.kloudia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A yes/no question. The buttons call the listener given to show().
 */
public class ConfirmDialogFragment extends DialogFragment {

    public interface OnClickListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    /**
     * Set only by show(), directly on the instance and not in the arguments; the null checks in
     * both buttons cover a dialog made without it.
     */
    private OnClickListener listener;

    public static void show(FragmentManager fm, String title, String message, String positive, String negative, OnClickListener listener) {
        ConfirmDialogFragment f = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", positive);
        args.putString("negative", negative);
        f.setArguments(args);
        f.listener = listener;
        f.show(fm, "confirm");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onPositiveButtonClicked();
                    }
                })
                .setNegativeButton(args.getString("negative"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onNegativeButtonClicked();
                    }
                })
                .create();
    }
}
