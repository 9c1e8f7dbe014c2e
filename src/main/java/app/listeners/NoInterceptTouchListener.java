package app.listeners;

import android.view.MotionEvent;
import android.view.View;


public final class NoInterceptTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // While moving, keep the parent from taking over the touch stream
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
