package app.request

import android.os.Looper
import android.view.View
import androidx.lifecycle.LifecycleObserver
import app.disposable.RequestDisposable
import coil.request.ViewTargetRequestDelegate
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

class ViewTargetRequestManager(view: View) : View.OnAttachStateChangeListener {

    // Mutable state.
    var requestDisposable: RequestDisposable? = null
    var job: Job? = null
    var delegate: ViewTargetRequestDelegate? = null
    var restartRequested = false

    /** Returns the current [RequestDisposable] after a restart on the main thread, else a new one for [deferred]. */
    @Synchronized
    fun enqueue(deferred: Deferred<*>): RequestDisposable {
        // If a previous request has been restarted, reuse its disposable.
        val previous = requestDisposable
        // Reuse needs an existing disposable, the main thread, and a restart flagged by
        // onViewAttachedToWindow. Clearing the flag limits the reuse to one enqueue.
        val reused = previous != null && Looper.myLooper() == Looper.getMainLooper() && restartRequested
        if (reused) {
            restartRequested = false
            return previous!!
        }

        // A fresh request cancels the previous job before its disposable is replaced.
        job?.cancel(null)
        job = null

        val requestDisposable = RequestDisposable(deferred)
        this.requestDisposable = requestDisposable
        return requestDisposable
    }

    /** Cancels the current request, removes its lifecycle observers and clears [delegate]. */
    fun dispose() {
        // Same cleanup as on detach, but the delegate is also cleared, so a later attach does
        // nothing.
        delegate?.run {
            job.cancel(null)
            if (target is LifecycleObserver) lifecycle.removeObserver(target as LifecycleObserver)
            lifecycle.removeObserver(this)
        }

        delegate = null
    }

    /** Called when the view is attached to the window. */
    override fun onViewAttachedToWindow(view: View) {
        // Without a delegate, no restart is flagged.
        val delegate = delegate ?: return

        // The next request should be restarted rather than being disposed.
        restartRequested = true

        delegate.k.c(delegate.l)
    }

    /** Called when the view is detached from the window. */
    override fun onViewDetachedFromWindow(view: View) {
        // The delegate is kept here, so reattaching the view can restart the request.
        delegate?.run {
            job.cancel(null)
            if (target is LifecycleObserver) lifecycle.removeObserver(target as LifecycleObserver)
            lifecycle.removeObserver(this)
        }
    }
}
