/*
 * The advice shown beside a failed request or a failed component call.
 */
package jaldalix.optional.devtools

object ErrorSolutions {
    fun solutionFor(path: String, responseCode: Int, responseMessage: String): String =
        "接口 $path 返回 code $responseCode（$responseMessage），请按错误原因排查；" +
            "仍无法解决时请携带 logId 联系SDK服务台"

    fun solutionFor(service: String, method: String, errorCode: Int, errorMsg: String): String =
        "$service.$method 调用失败，错误码 $errorCode（$errorMsg），请对照接入文档检查调用方式与参数"
}
