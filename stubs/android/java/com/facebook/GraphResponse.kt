package com.facebook

import org.json.JSONObject

/**
 * Stand-in for the Facebook SDK's Graph API response (Facebook sign-in is an outside service, not
 * rebuilt here).
 */
class GraphResponse(val jsonObject: JSONObject?) {
    override fun toString() = "{Response: responseCode: 200, graphObject: $jsonObject}"
}
