/*
 * Groups shared constants: error codes and result messages, plus the key names used for pay-path
 * data.
 */
package jaldalix.optional.devtools

/**
 * DevTools相关常量类
 */
object DevToolsConstants {

    /**
     * 错误码相关常量
     */
    object ErrorCodes {
        /**
         * 默认错误码
         */
        const val DEFAULT_ERROR_CODE = 0

        /**
         * 成功消息
         */
        const val SUCCESS_MESSAGE = "接口调用成功"

        /**
         * 无错误码
         */
        const val ERROR_CODE_NONE = -1

        /**
         * Format string with one %s slot for the component name; the message says
         * GBCommonSDK.getService was called to get that component before the game SDK finished
         * initializing.
         */
        const val INVOKE_FORMAT_MESSAGE = "在抖音游戏SDK初始化完成之前调用了 GBCommonSDK.getService 方法获取业务组件 %s 能力"

        /**
         * Has the same value, -1, as ERROR_CODE_NONE, so comparing a code cannot tell the two
         * apart.
         */
        const val UNKNOWN_CODE = -1


        const val UNKNOWN_VALUE = "unknown"

    }

    /**
     * 支付相关键名常量
     */
    object PayPathKeys {
        /**
         * 支付路径方法键
         */
        const val PAY_PATH_METHOD_KEY = "pay_path_method"

        /**
         * 旧路径键
         */
        const val OLD_PATH_KEY = "old_path"

        /**
         * 新路径键
         */
        const val NEW_PATH_KEY = "new_path"

        /**
         * 金额（分）键
         */
        const val AMOUNT_IN_CENT_KEY = "amount_in_cent"
    }
}
