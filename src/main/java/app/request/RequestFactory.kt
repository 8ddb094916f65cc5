/*
 * Builds WorkflowRequest objects: a resource request with no configs set here, or a URL request
 * whose address is stored in configs under "url".
 */
package app.request

import com.evdetia.eltedor.workflow.WorkflowType

import app.workflow.WorkflowRequest

object RequestFactory {
    fun resourceRequest(): WorkflowRequest {
        return WorkflowRequest(WorkflowType.Resource)
    }

    fun urlRequest(url: String): WorkflowRequest {
        val request = WorkflowRequest(WorkflowType.Url)
        request.configs["url"] = url
        return request
    }

    /**
     * Fixed-address shortcuts that delegate to urlRequest.
     */
    fun devRequest(): WorkflowRequest {
        return urlRequest("http://192.168.31.18:7456")
    }

    fun testRequest(): WorkflowRequest {
        return urlRequest("http://192.168.0.131:7456")
    }
}
