/*
 * Shared JSON values: the empty object written for missing parts, and the order in which the
 * function tab lists the components.
 */
package jaldalix.optional.devtools

import org.json.JSONObject

object JsonConstants {
    val compKeyList = listOf(
        "common", "union", "cps", "share", "livesdk", "cloudgame", "teamplay", "screenrecord",
        "aweme", "gamerole"
    )

    fun emptyJson(): JSONObject = JSONObject()
}
