/*
 * Holds the string keys used as event names on the bus. Lifecycle and diagnostic names sit at the
 * top level, and business-result names sit in a nested object.
 */
package jaldalix.optional.devtools

object EventNames {

    const val ON_APPLICATION_CREATE = "osdk_on_application_create"

    const val ON_PREPARE_SUCCESS = "osdk_on_prepare_success"

    const val ON_INIT_INTERCEPTOR_SUCCESS = "osdk_init_interceptor_success"

    const val ON_INIT_SUCCESS = "osdk_init_success"

    const val ON_CUSTOM_ERROR_TO_DEVTOOLS = "osdk_custom_error_to_devtools"

    const val ON_METHOD_INVOKE_INFO = "osdk_method_invoke_info"

    object BusinessEventNames {
        const val GAME_INITIALIZE = "osdk_game_initialize"

        const val LOGIN_RESULT = "osdk_login_result"

        const val PAY_RESULT = "osdk_pay_result"

        const val AD_INITIALIZE_RESULT = "osdk_ad_initialize_result"
        const val AD_LOAD_RESULT = "osdk_ad_load_result"
        const val AD_PARSE_CODE_ID_RESULT = "osdk_ad_parse_code_id_result"

        /**
         * This list holds the six nested business names in declaration order; none of the
         * top-level names are included.
         */
        val allEvents = listOf(
            GAME_INITIALIZE,
            LOGIN_RESULT,
            PAY_RESULT,
            AD_INITIALIZE_RESULT,
            AD_LOAD_RESULT,
            AD_PARSE_CODE_ID_RESULT
        )
    }
}
