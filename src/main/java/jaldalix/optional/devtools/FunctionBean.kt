/*
 * FunctionBean is an immutable record of one component method call, holding when it happened,
 * which component and service method was called, the result status, and any error details and
 * solution; it is created only through Builder, which fills a single instance step by step and
 * returns it from build(). The rest of the class turns that record into display strings, a status
 * color resource and a titled JSON dump for toString(). Every method first calls PatchProxy.proxy
 * with its arguments and its own changeQuickRedirect; if that returns non-null, the method returns
 * that result and skips its own body.
 */
package jaldalix.optional.devtools

import android.support.annotation.ColorRes
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private and every setter is private, so outside code gets instances only from
 * Builder and can only read them afterwards.
 */
class FunctionBean private constructor() {
    /** 组件发生的时间  */
    var happenTime: Long = 0
        private set

    /** 组件的Key  */
    var compKey: String = ""
        private set

    /** 带排序前缀的组件Key  */
    var compKeySorted: String = ""
        private set

    /** 组件的描述  */
    var compValue: String = ""
        private set

    /** 接口调用的状态  */
    var status: InvokeStatus = InvokeStatus.STATUS_INVOKE_UNKNOWN
        private set

    /** 服务名  */
    var service: String = ""
        private set

    /** 方法名  */
    var method: String = ""
        private set

    /** 方法描述  */
    var methodName: String = ""
        private set

    /** 是否是必须的组件  */
    var necessary: Boolean = true
        private set

    /** 错误码  */
    var errorCode: Int = 0
        private set

    /** 错误信息  */
    var errorMsg: String = ""
        private set

    /** 解决方案  */
    var solution: String = ""
        private set

    /** extra json  */
    var extraInfo: JSONObject? = null
        private set

    /**
     * The JvmName annotation names the Java getter isReference() instead of getReference();
     * reception below is handled the same way.
     */
    @get:JvmName("isReference")
    var reference: Boolean = true
        private set

    @get:JvmName("isReception")
    var reception: Boolean = true
        private set

    /**
     * Builder类，用于链式构建[FunctionBean]对象
     */
    class Builder(functionStatus: InvokeStatus) {
        /**
         * This is one shared instance: each with* call writes into it and build() hands the same
         * object back.
         */
        private val target: FunctionBean

        fun withHappenTime(happenTime: Long): Builder {
            // When the patch proxy returns a result, that result becomes the return value, so
            // target is left untouched and the chain goes on with whatever Builder was returned.
            val patchRet = PatchProxy.proxy(
                arrayOf(happenTime), this, changeQuickRedirect, false, "debfab524a4d9bfe44e49089b6344553"
            )
            if (patchRet != null) {
                return patchRet.result as Builder
            }
            target.happenTime = happenTime
            return this
        }

        fun withComp(compKey: String, compValue: String): Builder {
            val patchRet = PatchProxy.proxy(
                arrayOf(compKey, compValue),
                this,
                changeQuickRedirect,
                false,
                "eb88fae5465e27f828c104066dcba7b7"
            )
            if (patchRet != null) {
                return patchRet.result as Builder
            }
            target.compKey = compKey

            // The key's position in JsonConstants.compKeyList becomes a numeric sort prefix, and
            // indexOf returns -1 when the key is not in the list.
            val originalIndex = JsonConstants
                .compKeyList
                .indexOf(compKey)
            val sortedValue = if (originalIndex == -1) DEFAULT_SORT_PREFIX else originalIndex
            // %02d pads to at least two digits, so string order follows list order: index 3 gives
            // "03" + compKey, which sorts ahead of index 10 ("10" + compKey), and an unlisted key
            // gets "99" + compKey.
            target.compKeySorted = String.format("%02d", sortedValue) + compKey
            target.compValue = compValue
            return this
        }

        fun withMethod(service: String, method: String, methodName: String, necessary: Boolean): Builder {
            val patchRet = PatchProxy.proxy(
                arrayOf(service, method, methodName, necessary),
                this, changeQuickRedirect, false, "3b6ab0843edd52e6cc4855b48c5a43ce"
            )
            if (patchRet != null) {
                return patchRet.result as Builder
            }
            target.service = service
            target.method = method
            target.methodName = methodName
            target.necessary = necessary
            return this
        }

        fun withError(errorCode: Int, errorMsg: String, solution: String, extraInfo: JSONObject?): Builder {
            val patchRet = PatchProxy.proxy(
                arrayOf(errorCode, errorMsg, solution, extraInfo),
                this, changeQuickRedirect, false, "01bd735d0c40cf52e483cdb48602fc9a"
            )
            if (patchRet != null) {
                return patchRet.result as Builder
            }
            target.errorCode = errorCode
            target.errorMsg = errorMsg
            target.solution = solution
            target.extraInfo = extraInfo
            return this
        }

        fun withFlags(reference: Boolean, reception: Boolean): Builder {
            val patchRet = PatchProxy.proxy(
                arrayOf(reference, reception),
                this, changeQuickRedirect, false, "c299dfa91e6fbae9d91c7986be48b3a6"
            )
            if (patchRet != null) {
                return patchRet.result as Builder
            }
            target.reference = reference
            target.reception = reception
            return this
        }

        /**
         * No copy is made, so calling a with* method after build() still changes the bean that was
         * already returned.
         */
        fun build(): FunctionBean {
            return target
        }

        /**
         * The status is fixed here, and no with* method can change it later; fields that no with*
         * call sets keep their declared defaults, such as necessary = true and errorCode = 0.
         */
        init {
            // 初始化默认值
            target = FunctionBean()
            target.status = functionStatus
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            /**
             * This prefix is used for keys that are missing from compKeyList.
             */
            private const val DEFAULT_SORT_PREFIX = 99
        }
    }

    fun formatHappenTime(): String {
        val patchRet = PatchProxy.proxy(
            emptyArray(),
            this,
            changeQuickRedirect,
            false,
            "38479ba0c548ff8198c17c0e57bfd46a"
        )
        if (patchRet != null) {
            return patchRet.result as String
        }

        // JsonUtils does the formatting of the raw happenTime value; formatHappenTimeDetail below
        // formats the same value with formatTimeDetail.
        return JsonUtils.formatTime(happenTime)
    }

    fun formatHappenTimeDetail(): String {
        val patchRet = PatchProxy.proxy(
            emptyArray(),
            this,
            changeQuickRedirect,
            false,
            "1e42fbc2dfde3dee8e05b85d8e2e8226"
        )
        if (patchRet != null) {
            return patchRet.result as String
        }

        return JsonUtils.formatTimeDetail(happenTime)
    }

    fun getCompDisplay(): String {
        val patchRet = PatchProxy.proxy(
            emptyArray(),
            this,
            changeQuickRedirect,
            false,
            "bea06c73bbe624a5299304036c022f28"
        )
        if (patchRet != null) {
            return patchRet.result as String
        }

        // For example, compValue "Login" and compKey "login" give "Login(login)".
        return "$compValue($compKey)"
    }

    fun getStatusValue(): String {
        val patchRet = PatchProxy.proxy(
            emptyArray(),
            this,
            changeQuickRedirect,
            false,
            "4480f70449f243845ceb67fe5f143e90"
        )
        if (patchRet != null) {
            return patchRet.result as String
        }

        return status.value
    }

    fun getFullMethodName(): String {
        val patchRet = PatchProxy.proxy(
            emptyArray(), this, changeQuickRedirect, false, "91a92683638f852228ec63cd2b3159db"
        )
        if (patchRet != null) {
            return patchRet.result as String
        }
        // The result has two spaces before methodName, so service "pay", method "init" and
        // methodName "Init payment" give "pay.init  Init payment"; getServiceMethod below drops
        // that last part.
        return "$service.$method  $methodName"
    }

    fun getServiceMethod(): String {
        val patchRet = PatchProxy.proxy(
            emptyArray(), this, changeQuickRedirect, false, "c598880562b22e178836ea5ac27a3869"
        )
        if (patchRet != null) {
            return patchRet.result as String
        }
        return "$service.$method"
    }

    @ColorRes
    fun getStatusColorRes(): Int {
        val patchRet = PatchProxy.proxy(
            emptyArray(), this, changeQuickRedirect, false, "13048fedd9c49d60a5a6077c63a4939d"
        )
        if (patchRet != null) {
            return patchRet.result as Int
        }
        // The when covers all four InvokeStatus values with no else branch, so a new enum value
        // will not compile until it has a color here; each color is looked up by name at call time
        // through DynamicR.
        val res = when (status) {
            InvokeStatus.STATUS_INVOKE_UNKNOWN -> DynamicR.getResId(
                "osdk_color_devtools_function_unknown",
                "color"
            )

            InvokeStatus.STATUS_INVOKE_SUCCESS -> DynamicR.getResId(
                "osdk_color_devtools_function_success",
                "color"
            )

            InvokeStatus.STATUS_INVOKE_FAIL -> DynamicR.getResId(
                "osdk_color_devtools_function_fail",
                "color"
            )

            InvokeStatus.STATUS_INVOKE_WARN -> DynamicR.getResId(
                "osdk_color_devtools_function_warn",
                "color"
            )
        }
        return res
    }

    private fun getJson(): JSONObject {
        val patchRet = PatchProxy.proxy(
            emptyArray(), this, changeQuickRedirect, false, "2e65bafdd23f259ecfb44b42b8da5b98"
        )
        if (patchRet != null) {
            return patchRet.result as JSONObject
        }

        // happen_time is stored as the formatted string, not the raw long, and status as its
        // display text, which InvokeStatus.fromValue can map back.
        val json = JSONObject()
        try {
            json.put(KEY_HAPPEN_TIME, formatHappenTime())
            json.put(KEY_SERVICE, service)
            json.put(KEY_METHOD, method)
            json.put(KEY_METHOD_NAME, methodName)
            json.put(KEY_STATUS, status.value)
            json.put(KEY_COMP_KEY, compKey)
            json.put(KEY_COMP_VALUE, compValue)
            json.put(KEY_NECESSARY, necessary)
            json.put(KEY_ERROR_CODE, errorCode)
            json.put(KEY_ERROR_MSG, errorMsg)
            json.put(KEY_SOLUTION, solution)
            // A null extraInfo is replaced with JsonConstants.emptyJson(), so the extra_info key
            // is always written when the put succeeds.
            json.put(KEY_EXTRA_INFO, extraInfo ?: JsonConstants.emptyJson())
        } catch (e: JSONException) {
            // ignored
        }
        // If a put throws JSONException, the exception is swallowed and the keys already added
        // stay in the object, so the result may be missing later fields.
        return json
    }

    override fun toString(): String {
        val patchRet = PatchProxy.proxy(
            emptyArray(), this, changeQuickRedirect, false, "587099188e9096b11891ed50fd1762c9"
        )
        if (patchRet != null) {
            return patchRet.result as String
        }

        // The title comes from getFullMethodName() and the body from getJson(), so both go through
        // their own patch checks.
        return JsonUtils.format(getFullMethodName(), getJson())
    }

    /**
     * Each value carries the display text that getJson writes under the status key.
     */
    enum class InvokeStatus(val value: String) {
        STATUS_INVOKE_UNKNOWN("未知"),
        STATUS_INVOKE_SUCCESS("成功"),
        STATUS_INVOKE_FAIL("失败"),
        STATUS_INVOKE_WARN("建议");

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            /**
             * Any text that matches no value, including an empty string, falls back to
             * STATUS_INVOKE_UNKNOWN rather than throwing.
             */
            fun fromValue(value: String): InvokeStatus {
                val patchRet = PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    "0c0856141b83d3efc95f7cb3519fe11e"
                )
                if (patchRet != null) {
                    return patchRet.result as InvokeStatus
                }

                // The loop is a linear scan over the four values that returns the first match; the
                // values are all different, so at most one can match.
                for (status in values()) {
                    if (status.value == value) {
                        return status
                    }
                }
                return STATUS_INVOKE_UNKNOWN
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val ERROR_CODE_SUCCESS: Int = 0 // 成功
        const val ERROR_CODE_UNKNOWN: Int = 20000

        // JSON字段key常量
        const val KEY_HAPPEN_TIME: String = "happen_time"
        const val KEY_COMP_KEY: String = "comp_key"
        const val KEY_COMP_KEY_SORTED: String = "comp_key_sorted"
        const val KEY_COMP_VALUE: String = "comp_value"
        const val KEY_STATUS: String = "status"
        const val KEY_SERVICE: String = "service"
        const val KEY_METHOD: String = "method"
        const val KEY_METHOD_NAME: String = "method_name"
        const val KEY_NECESSARY: String = "necessary"
        const val KEY_ERROR_CODE: String = "error_code"
        const val KEY_ERROR_MSG: String = "error_msg"
        const val KEY_SOLUTION: String = "solution"
        const val KEY_EXTRA_INFO: String = "extra_info"
        const val KEY_REFERENCE: String = "reference"
        const val KEY_RECEPTION: String = "reception"
    }
}
