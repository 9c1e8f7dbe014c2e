package monitoring

import io.sentry.Hint
import io.sentry.SentryEvent

/**
 * Sentry event processor that tags each event with the screen layout the app ran in, so reports
 * from the start's edge-to-edge layout can be told apart.
 */
class LayoutInflaterUtils : io.sentry.EventProcessor {

    override fun process(event: SentryEvent, hint: Hint): SentryEvent {
        event.setTag("layout", "edge_to_edge")
        return event
    }
}
