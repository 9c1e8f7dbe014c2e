package chat

import android.content.Intent

/** What the chat view tells its host. */
interface ChatEventsListener {
    fun onLoadStarted()
    fun onLoadFinished()
    /** The chat page asks for a file; the host starts [intent] and answers the web view's callback. */
    fun openFileChooser(intent: Intent?)
}
