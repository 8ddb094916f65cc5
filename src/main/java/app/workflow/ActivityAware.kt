/*
 * Workflows get the main activity through setActivity, which is called before execute.
 */
package app.workflow

import com.evdetia.eltedor.activity.ElteDorActivity

interface ActivityAware {
    fun setActivity(activity: ElteDorActivity)

    fun execute()
}
