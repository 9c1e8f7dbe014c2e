package callbacks

import io.sentry.Hint
import io.sentry.SentryEvent

/**
 * The app's Sentry event processor, added at start; processor [kind] 1 sends every event on as
 * it is.
 */
class EventProcessor(private val kind: Int) : io.sentry.EventProcessor {

    override fun process(event: SentryEvent, hint: Hint): SentryEvent = event
}
