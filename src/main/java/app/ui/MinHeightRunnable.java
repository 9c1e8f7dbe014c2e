/*
 * Posted as a Runnable to make an AmsComposeView at least as tall as a RelativeLayout, by copying
 * the layout's height into the view's minimum height when it runs.
 */
package app.ui;

import android.widget.RelativeLayout;

import com.obvomex.baselibrary.composeview.AmsComposeView;

public final class MinHeightRunnable implements Runnable {
    public final int mode;
    public final AmsComposeView view;

    public MinHeightRunnable(AmsComposeView amsComposeView, RelativeLayout relativeLayout, int i) {
        this.mode = i;
        this.view = amsComposeView;
        this.layout = relativeLayout;
    }

    public final RelativeLayout layout;

    @Override
    public final void run() {
        int i = this.mode;
        RelativeLayout layout = this.layout;
        AmsComposeView view = this.view;
        // Case 0 and every other mode run the same statement, so the mode value does not change
        // the outcome.
        switch (i) {
            case 0:
                // The height is read when run() executes, not at construction. Before the layout
                // has been laid out, getHeight() returns 0.
                view.setMinimumHeight(layout.getHeight());
                return;
            default:
                view.setMinimumHeight(layout.getHeight());
                return;
        }
    }
}
