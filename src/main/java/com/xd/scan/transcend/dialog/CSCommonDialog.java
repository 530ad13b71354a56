package com.xd.scan.transcend.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog fragment that inflates getLayoutId() and hands the view to viewCreated.
 */
public abstract class CSCommonDialog extends DialogFragment {

    public abstract int getLayoutId();

    public abstract void viewCreated(View view, Bundle savedInstanceState);

    /** Share of the screen width the dialog takes. */
    public float setWidthScale() {
        return 1f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            int width = (int) (getResources().getDisplayMetrics().widthPixels * setWidthScale());
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows the dialog at once, so that its views exist when this returns. */
    public void showDialog(FragmentManager manager) {
        if (!isAdded()) {
            showNow(manager, getClass().getSimpleName());
        }
    }
}
