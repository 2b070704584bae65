/*
 * Service code reports a call through reportInvoke, which stamps a DevMethodInfo and posts it on
 * the "osdk_method_invoke_info" event. The subscriber registered in init receives these posts and
 * converts each into a FunctionBean for FunctionInfoReporter. buildInferInfo fills in the details:
 * component name, display name and necessity come from ServiceRegistry, and failure solutions come
 * from ErrorSolutions. It also picks a success or failure status, and pay-specific checks append
 * hints that raise a success to a warning.
 */
package jaldalix.optional.devtools

import android.content.Context
import org.json.JSONObject

/**
 * 负责转换从各大 Service 调用中汇报上来的信息
 *
 */
internal object MethodInvokeReporter : DevToolsInitializer {

    /**
     * Posted payloads that are not a DevMethodInfo are dropped silently, so only
     * reportInvoke-style events reach the converter.
     */
    override fun init(context: Context?) {
        DevTools.subscribeCallback(
            "osdk_method_invoke_info",
            fun(callbackData: Any) {
                if (callbackData !is DevMethodInfo) return
                reportDevMethod(callbackData)
            }
        )
    }

    /**
     * The defaults describe a successful call, so callers pass only the "Service.method" key on
     * success. An errorCode of 0 is what later counts as success.
     */
    fun reportInvoke(
        serviceAndMethod: String,
        errorCode: Int = FunctionBean.ERROR_CODE_SUCCESS,
        errorMsg: String = "接口调用成功",
        extraInfo: JSONObject? = null
    ) {
        // The builder takes the current time when it is created, so happenTime is the moment of
        // reporting, not of conversion.
        val devMethodInfo = DevMethodInfoBuilder(
            ServiceNames.serviceOf(serviceAndMethod),
            ServiceNames.methodOf(serviceAndMethod)
        ).withError(errorCode, errorMsg)
            .withExtraInfo(extraInfo)
            .build()
        DevTools.postEvent("osdk_method_invoke_info", devMethodInfo)
    }

    private fun reportDevMethod(devMethodInfo: DevMethodInfo) {
        // When the inferred appendMessage is non-empty, it goes on a new line after the raw
        // message: "ok" plus "hint" becomes "ok\nhint".
        buildInferInfo(
            devMethodInfo.service,
            devMethodInfo.method,
            devMethodInfo.errorCode,
            devMethodInfo.errorMsg,
            devMethodInfo.extraInfo
        ) { inferInfo ->
            val functionInfo = FunctionBean.Builder(
                FunctionBean.InvokeStatus.fromValue(
                    inferInfo.functionStatusValue
                )
            )
                .withHappenTime(devMethodInfo.happenTime)
                .withComp(
                    inferInfo.compKey,
                    inferInfo.compValue
                )
                .withMethod(
                    devMethodInfo.service,
                    devMethodInfo.method,
                    inferInfo.methodName,
                    inferInfo.necessary
                )
                .withError(
                    devMethodInfo.errorCode,
                    if (inferInfo.appendMessage.isEmpty()) {
                        devMethodInfo.errorMsg
                    } else {
                        "${devMethodInfo.errorMsg}\n${inferInfo.appendMessage}"
                    },
                    inferInfo.solution,
                    devMethodInfo.extraInfo
                )
                .withFlags(reference = true, reception = true)
                .build()
            // Every converted call is sent with reference and reception set to true.
            FunctionInfoReporter.report(functionInfo)
        }
    }

    /**
     * 系统化自动填充 FunctionBean 中的信息
     *
     * InferInfo 主要字段字段解析
     *  functionStatusValue: 用于记录功能调用状态
     *  compKey: 服务对应的名称
     *  compValue: 由 compKey 计算得到的信息
     *  methodName: 此次功能调用的描述信息
     *  necessary: 标识必要性
     *  solution: 如果此次调用非成功的情况下, 需要给出的内部解决方案
     *
     */
    private fun buildInferInfo(
        service: String,
        method: String,
        errorCode: Int,
        errorMsg: String,
        extraInfo: JSONObject?,
        callback: (ComponentInfo) -> Unit
    ) {
        // 1. 接口来源信息
        // 2. 接口的描述信息
        // 3. 接口必要性信息
        // 4. 按错误码给出解决方案
        val inferInfo = ComponentInfo().apply {
            // A service missing from the registry gets the key "invalid", and compValue is then
            // derived from that key.
            compKey = serviceName(service)
            compValue = ServiceRegistry.componentLabel(compKey)

            methodName = methodDisplayName(service, method)
            // necessary is true only when the registry's flagged set contains the exact
            // "service.method" string.
            necessary = isFlagged(service, method)

            // A non-zero code is a failure unless isShareSuccess exempts it. Only failures look up
            // a solution, so a success starts with the InferInfo default.
            if (errorCode != FunctionBean.ERROR_CODE_SUCCESS && !isShareSuccess(service, method, errorCode)) {
                functionStatusValue = FunctionBean.InvokeStatus.STATUS_INVOKE_FAIL.value
                solution = errorSolution(service, method, errorCode, errorMsg)
            } else {
                functionStatusValue = FunctionBean.InvokeStatus.STATUS_INVOKE_SUCCESS.value
            }

            // 特殊处理支付接口, 拓展信息不为空处理
            if (extraInfo != null && (fullName(service, method) == "IUnionService.pay"
                        || fullName(service, method) == "ICloudGameService.pay")
            ) {
                // A missing key yields "", so only an explicit "old_path" value triggers the hint.
                val payMethod = extraInfo.optString("pay_path_method", "")
                if ("old_path" == payMethod) {
                    appendMessage = joinMessage(
                        appendMessage,
                        "当前支付链路为客户端下单链路，建议升级到服务端下单链路，具体请参考接入文档"
                    )
                    solution = joinMessage(
                        solution,
                        "当前支付链路为客户端下单链路，建议升级到服务端下单链路，具体请参考接入文档"
                    )

                    // Raises a success or empty status to a warning and leaves a failure as a
                    // failure.
                    functionStatusValue = normalizeStatus(functionStatusValue)
                }
            }

            // ICloudGameService.pay can match both checks, in which case both hints are joined
            // line by line.
            if (extraInfo != null && fullName(service, method) == "ICloudGameService.pay") {
                val amountInCent = extraInfo.optInt("amount_in_cent", 0)
                // For example, 1005 leaves remainder 5 and adds the hint. A missing amount
                // defaults to 0 and passes.
                if (amountInCent % 10 != 0) {
                    appendMessage = joinMessage(appendMessage, "云游戏下订单的金额需要为 10 的整数倍")
                    solution = joinMessage(
                        solution,
                        "云游戏下订单的金额需要为 10 的整数倍, 否则用户无法使用抖币进行支付"
                    )

                    functionStatusValue = normalizeStatus(functionStatusValue)
                }
            }
        }

        // The callback runs once, synchronously, on the caller's thread.
        callback(inferInfo)
    }

    private fun isShareSuccess(service: String, method: String, errorCode: Int): Boolean {
        // For share calls, code 20000 is treated as success rather than failure.
        return fullName(service, method) == "IShareService.share" && errorCode == 20000
    }

    private fun serviceName(service: String): String {
        return ServiceRegistry.serviceNames[service] ?: "invalid"
    }

    private fun methodDisplayName(service: String, method: String): String {
        val name = ServiceRegistry.methodNames[fullName(service, method)]
        // A missing or empty registry entry shows as "未定义".
        return if (name.isNullOrEmpty()) "未定义" else name
    }

    private fun isFlagged(service: String, method: String): Boolean {
        return ServiceRegistry.flaggedMethods.contains(fullName(service, method))
    }

    private fun errorSolution(
        service: String,
        method: String,
        errorCode: Int,
        errorMsg: String
    ): String {
        return ErrorSolutions.solutionFor(service, method, errorCode, errorMsg)
    }

    // 如果调用成功，给 InvokeStatus 填充该情况下建议的默认状态
    private fun normalizeStatus(status: String): String {
        // For example, SUCCESS becomes WARN, an empty string becomes WARN, and FAIL stays FAIL.
        return if (status.isEmpty() || status == FunctionBean.InvokeStatus.STATUS_INVOKE_SUCCESS.value) {
            FunctionBean.InvokeStatus.STATUS_INVOKE_WARN.value
        } else {
            status
        }
    }

    private fun fullName(service: String, method: String): String {
        return "$service.$method"
    }

    /**
     * For example, "" with "b" gives "b", and "a" with "b" gives "a\nb".
     */
    private fun joinMessage(baseString: String, appendString: String): String {
        return if (baseString.isEmpty()) {
            appendString
        } else {
            "$baseString\n$appendString"
        }
    }
}
