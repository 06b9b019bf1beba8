/*
 * A bottom sheet dialog fragment that shows the bottom_devices_sheet layout and watches the
 * sheet's drag state. setupDialog inflates the layout into the dialog. It then finds the sheet
 * behavior on the view's parent and attaches a callback. That callback logs each state change and
 * slide offset under the "BSB" tag and dismisses the fragment once the sheet is hidden.
 */
package com.lanralia.mymobilemoney.classes;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanralia.mymobilemoney.R;

public class DevicesBottomSheet extends BottomSheetDialogFragment {

    /**
     * Held for the fragment's life; only STATE_HIDDEN does more than log.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_DRAGGING:
                    Log.d("BSB", "dragging");
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    Log.d("BSB", "settling");
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    Log.d("BSB", "expanded");
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    Log.d("BSB", "collapsed");
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    Log.d("BSB", "hidden");
                    // Dismissing here ends the fragment once the sheet is swiped fully off screen.
                    dismiss();
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            Log.d("BSB", "sliding " + slideOffset);
        }
    };

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View view = View.inflate(getContext(), R.layout.bottom_devices_sheet, null);

        dialog.setContentView(view);

        // The parent exists only after setContentView, which places the view inside a container
        // laid out by a CoordinatorLayout; the cast relies on that.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        // The callback is attached only when the parent's behavior is a BottomSheetBehavior;
        // otherwise state changes go unobserved.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }
}
