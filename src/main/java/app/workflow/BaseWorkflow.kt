/*
 * Base for workflows that keep an activity, a merged string-keyed config map and a workflow type,
 * with helpers routed through that activity. setActivity must run before getActivity, getContext,
 * getString or runOnUiThread, because the lateinit field throws until it is set. putConfigs merges
 * into the map, so a repeated key takes the newest value.
 */
package app.workflow

import android.content.Context
import com.evdetia.eltedor.activity.ElteDorActivity
import com.evdetia.eltedor.workflow.WorkflowType
import app.eltedor.event.EventData
import app.eltedor.event.SwitchManager

abstract class BaseWorkflow: ActivityAware {
    private val configs = HashMap<String, Any>()
    private lateinit var activity: ElteDorActivity
    private var workflowType = WorkflowType.Unknown

    override fun setActivity(activity: ElteDorActivity) {
        this.activity = activity
    }

    fun getActivity(): ElteDorActivity {
        return activity
    }

    /**
     * A missing key or a value of another type falls back to defaultValue, so a stored Int read as
     * String returns defaultValue.
     */
    inline fun <reified Type> getConfigAs(key: String, defaultValue: Type? = null): Type? {
        return lookupConfig(key, defaultValue) as? Type ?: defaultValue
    }

    fun lookupConfig(key: String, defaultValue: Any?): Any? {
        return configs[key] ?: defaultValue
    }

    fun getContext(): Context {
        return activity
    }

    fun getString(resId: Int): String {
        return getActivity().resources.getString(resId)
    }

    fun getWorkflowType(): WorkflowType {
        return workflowType
    }

    fun runOnUiThread(runnable: Runnable) {
        activity.runOnUiThread(runnable)
    }

    fun putConfigs(configs: HashMap<String, Any>) {
        this.configs.putAll(configs)
    }

    fun setWorkflowType(type: WorkflowType) {
        workflowType = type
    }

    // Hands the named event and its arguments to the shared event bus
    fun dispatchEvent(eventName: String, args: HashMap<String, Any?> = HashMap()) {
        SwitchManager.EventBus.post(EventData(eventName, args))
    }
}
