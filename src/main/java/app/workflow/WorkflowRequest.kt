/*
 * The type is fixed at construction, while configs starts empty and stays mutable afterwards.
 */
package app.workflow

import com.evdetia.eltedor.workflow.WorkflowType

/**
 * Which workflow the activity runs, and the configs handed to it.
 */
class WorkflowRequest(val workflowType: WorkflowType) {
    val configs = HashMap<String, Any>()
}
