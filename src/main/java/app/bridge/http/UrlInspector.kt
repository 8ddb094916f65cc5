/*
 * Helpers that take an HttpRequest together with its okhttp Response and the response text and
 * write diagnostic lines to the Android log. Each helper filters by a URL substring or by status
 * code and logs selected fields. Every exception is caught inside the helper, so a logging failure
 * never reaches the caller. matchRequest is the only helper that does no logging; it wraps the
 * request when its URL contains the pattern.
 */
package app.bridge.http

import android.util.Log
import app.http.model.HttpRequest
import com.alibaba.fastjson.JSON
import okhttp3.Response

object UrlInspector {
    private const val TAG = "UrlInspector"

    /**
     * This is a plain substring match, not a prefix or regex test, so an empty pattern matches
     * every URL.
     */
    fun matchRequest(urlPattern: String, httpClientRequest: HttpRequest): HttpRequestMatch? {
        if (httpClientRequest.url.contains(urlPattern)) {
            return HttpRequestMatch(httpClientRequest)
        }

        return null
    }

    /**
     * Unlike the other logging helpers, this one logs full header and body values for matching
     * URLs, not just key names.
     */
    fun inspectRequestOf(
        urlPattern: String,
        httpClientRequest: HttpRequest,
        response: Response,
        retContent: String,
    ) {
        try {
            if (httpClientRequest.url.contains(urlPattern)) {
                val code = response.code

                Log.i(
                    TAG,
                    "logAliyunReportRequest: url=[${httpClientRequest.url}], " +
                            "header=[${httpClientRequest.headers}], " +
                            "params=>[${httpClientRequest.body}], " +
                            "code=[${code}], retContent=[$retContent]"
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "inspectRequestOf: log aliyun report request error!", e)
        }
    }

    fun logLoginResponse(
        httpClientRequest: HttpRequest,
        response: Response,
        retContent: String
    ) {
        try {
            // Only the key names of the headers and of the JSON body are logged. A body that is
            // not a JSON object throws and is logged by the catch.
            if (httpClientRequest.url.contains("/login")) {
                val params = JSON.parseObject(httpClientRequest.body)
                val code = response.code

                Log.i(
                    TAG,
                    "logAliyunReportRequest: url=[${httpClientRequest.url}], " +
                            "headers=[${httpClientRequest.headers.keys}], " +
                            "query=[${params?.keys}], " +
                            "code=[${code}], retContent=[$retContent]"
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "logAliyunReportRequest: log aliyun report request error!", e)
        }
    }

    fun logErrorResponse(httpClientRequest: HttpRequest, response: Response, retContent: String) {
        try {
            // Any status other than exactly 200 is logged, including other 2xx codes such as 204.
            if (response.code != 200) {
                // The safe call on params below covers a null parse result.
                val params = JSON.parseObject(httpClientRequest.body)
                val code = response.code

                Log.i(
                    TAG,
                    "logAliyunReportRequest: url=[${httpClientRequest.url}], " +
                            "headers=[${httpClientRequest.headers.keys}], " +
                            "query=[${params?.keys}], " +
                            "code=[${code}], retContent=[$retContent]"
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "logAliyunReportRequest: log aliyun report request error!", e)
        }
    }

    fun reportAliyunEvent(
        httpClientRequest: HttpRequest,
        response: Response,
        retContent: String
    ) {
        try {
            if (httpClientRequest.url.contains("/track")) {
                // The "__logs__" entry is read from the parsed body, and an unparsable body throws
                // into the catch block.
                val logs = (JSON.parseObject(httpClientRequest.body)).get("__logs__")
                Log.d(
                    TAG,
                    "doRequest: aliyun report event : url=>[${httpClientRequest.url}], logs=>[${logs}], code=>[${response.code}]"
                )

                // A non-200 status adds a second, info-level line after the debug line.
                if (response.code != 200) {
                    Log.i(TAG, "logAliyunReportRequest: WTF")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "logAliyunReportRequest: log aliyun report request error!", e)
        }
    }
}
