/*
 * One Runnable that does one of three jobs selected by mode, casting its two object slots
 * differently for each. Mode 0 sets an AmsComposeView's minimum height to a RelativeLayout's
 * current height, just as MinHeightRunnable does. Mode 1 adds to one of two collections on the
 * second object while holding its lock. Every other mode takes a key from the first object and
 * passes a new task to the second object's store, then sets a status on the first object.
 */
package app.ui;

import android.widget.RelativeLayout;

import com.obvomex.baselibrary.composeview.AmsComposeView;

public final class TaskRunnable implements Runnable {
    public final int mode;
    public final Object second;
    public final Object first;

    public TaskRunnable(int mode, Object second, Object first) {
        this.mode = mode;
        this.second = second;
        this.first = first;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                AmsComposeView view = (AmsComposeView) this.second;
                RelativeLayout layout = (RelativeLayout) this.first;
                int w = DashboardFragment.BLOG_LIST_VIEW_TYPE;
                view.setMinimumHeight(layout.getHeight());
                return;
            }
            case 1: {
                yc.r_2 pendingResults = (yc.r_2) this.second;
                wd.b_2 valueSupplier = (wd.b_2) this.first;
                // The null test on b and the add that follows happen under one lock on the second
                // object, so code synchronized on the same object cannot change b between them.
                // While b is null the first object itself goes into a; otherwise its get() result
                // goes into b.
                synchronized (pendingResults) {
                    if (pendingResults.b == null) {
                        pendingResults.a.add(valueSupplier);
                    } else {
                        pendingResults.b.add(valueSupplier.get());
                    }
                }
                return;
            }
            default: {
                ve.c_2 subscriptionRequest = (ve.c_2) this.second;
                ve.d_2 subscriberHandle = (ve.d_2) this.first;
                xe.a_2 store = subscriptionRequest.c;
                String key = subscriberHandle.k();
                ye.d_2 storeImpl = (ye.d_2) store;
                // The new task is built from 2, the cast store and the key, and is handed to
                // storeImpl.a.b. The handle receives ue.b_2.UNSUBSCRIBED only after that call
                // returns.
                d9.d0_2 task = new d9.d0_2(2, storeImpl, key);
                storeImpl.a.b(task);
                subscriberHandle.h(ue.b_2.UNSUBSCRIBED);
                return;
            }
        }
    }
}
