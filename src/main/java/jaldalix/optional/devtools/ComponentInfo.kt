/*
 * Holds one component record mapped by Gson, whose snake_case JSON keys bind to these fields; a
 * key missing from the JSON leaves its empty-string or false default in place.
 */
package jaldalix.optional.devtools

import com.google.gson.annotations.SerializedName

internal class ComponentInfo {
    @SerializedName("comp_key")
    var compKey = ""

    @SerializedName("comp_value")
    var compValue = ""

    @SerializedName("method_name")
    var methodName = ""

    @SerializedName("necessary")
    var necessary: Boolean = false

    @SerializedName("function_status_value")
    var functionStatusValue = ""

    @SerializedName("append_message")
    var appendMessage = ""

    @SerializedName("solution")
    var solution = ""
}
