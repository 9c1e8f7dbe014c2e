package helpers

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Names derived from a device: the same [key] and [value] always give the same token. */
object TokenHelper {
    /** HMAC-SHA256 of [value] keyed with [key], as lower-case hex (fit for a channel name). */
    fun createToken(key: String, value: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        return mac.doFinal(value.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
