/*
 * Drives the generated data bindings of the add/edit-task and task-details layouts with model
 * objects, then reads the bound views back. Each test inflates a binding and sets its variables.
 * It then calls executePendingBindings, which applies the expressions at once, and compares texts
 * or visibilities. The add/edit test also checks the reverse direction: text typed into the
 * EditTexts must land in the bound AddEditTaskRequest.
 */
package com.garlero.riseliving.databinding

import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.appcompat.view.ContextThemeWrapper
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.tasks.Closure
import com.garlero.riseliving.models.common.tasks.Estimation
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.tasks.ServiceIdTasks
import com.garlero.riseliving.models.common.tasks.TaskPropertyInfo
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class TaskBindingsTest {

    /**
     * The layouts are inflated through an AppTheme wrapper of the app context, so theme attributes
     * resolve. A new inflater is built on every access.
     */
    private val inflater get() = LayoutInflater.from(ContextThemeWrapper(App.context, R.style.AppTheme))
    private fun text(id: Int) = App.context.getString(id)

    @Test
    fun addEditTaskLabelsThePriorityAndTypeCodes() {
        val binding = FragmentAddEditTaskBinding.inflate(inflater)
        // code -> (priority label, task-type label)
        val cases = listOf(
            1 to (text(R.string.high) to text(R.string.work_task)),
            2 to (text(R.string.low) to text(R.string.estimate_task)),
            3 to (text(R.string.pm) to ""),
            0 to ("" to ""),
            null to ("" to ""),
            1 to (text(R.string.high) to text(R.string.work_task)),
        )
        for ((code, labels) in cases) {
            // One code is set as both priority and task type, so each row checks both labels. Code
            // 3 has a priority label but no task-type label, and 0 or null clears both. The last
            // row repeats code 1 after null to show that the labels return once a code is set
            // again.
            binding.setTaskItem(AddEditTaskRequest().apply { priority = code; taskType = code })
            // Without this, the binding's pending changes would not reach the views before the
            // assertion reads them.
            binding.executePendingBindings()
            assertEquals("code $code", labels, binding.tvPriority.text.toString() to binding.tvTaskType.text.toString())
        }
        // A null task item leaves both labels empty instead of failing.
        binding.setTaskItem(null)
        binding.executePendingBindings()
        assertEquals("" to "", binding.tvPriority.text.toString() to binding.tvTaskType.text.toString())
    }

    @Test
    fun addEditTaskFieldsShowTheTaskAndWriteEditsBackIntoIt() {
        val binding = FragmentAddEditTaskBinding.inflate(inflater)
        val task = AddEditTaskRequest().apply { title = "Old title"; finishBefore = "Mar 5, 2024" }
        binding.setTaskItem(task)
        binding.executePendingBindings()
        assertEquals("Old title" to "Mar 5, 2024", binding.etEnterTitle.text.toString() to binding.tvFinish.text.toString())

        // No executePendingBindings is called here. Setting text on the views is enough for the
        // task's title, description and private note to change.
        binding.etEnterTitle.setText("Fix the gate")
        binding.etEnterDescription.setText("The hinge is broken")
        binding.etEnterNote.setText("Key at the desk")
        assertEquals(listOf("Fix the gate", "The hinge is broken", "Key at the desk"),
            listOf(task.title, task.description, task.privateNote))
    }

    @Test
    fun taskDetailsLabelsTheTaskAndHidesRowsByPriorityAndStatus() {
        val binding = FragmentTaskDetailsBinding.inflate(inflater)
        val task = ResultTasks().apply {
            // Pet true is expected to show the yes string. Permission null and estimate false both
            // show the no string.
            taskType = 2; priority = 1; setTaskStatus(2)
            workOrder = ServiceIdTasks().apply {
                havePet = true; permissionToEnter = null; estimateNeeded = false; entryNote = "Key under mat"
            }
        }
        binding.setTaskDetail(task)
        binding.executePendingBindings()
        val yes = text(R.string.common_yes)
        val no = text(R.string.common_no)
        val labels = listOf(binding.tvTaskType, binding.tvPet, binding.tvPremEnter, binding.tvNeedEstimate, binding.tvEntryNote)
        assertEquals(listOf(text(R.string.estimate_task), yes, no, no, "Key under mat"), labels.map { it.text.toString() })
        // work-order rows, entry note, then the close button and completed date of a completed task
        val rows = { listOf(binding.llWorkorderID, binding.llPremEnter, binding.llNeedEstimate, binding.llEntryNote,
            binding.btnTaskClose, binding.llTaskCompletedDate).map { it.visibility } }
        // With priority 1 and status 2, all six rows are visible.
        assertEquals(List(6) { VISIBLE }, rows())

        // A preventive-maintenance (priority 3) work task in progress.
        task.priority = 3; task.taskType = 1; task.setTaskStatus(1)
        // The same object is set again after its fields change. This forces the binding to
        // re-evaluate, and priority 3 with status 1 hides all six rows.
        binding.setTaskDetail(task)
        binding.executePendingBindings()
        assertEquals(text(R.string.work_task), binding.tvTaskType.text.toString())
        assertEquals(List(6) { GONE }, rows())
    }

    @Test
    fun taskDetailsShowsPropertyToSuperStaffEditToManagersAndCostsWithClosureOrEstimation() {
        val binding = FragmentTaskDetailsBinding.inflate(inflater)
        val task = ResultTasks().apply { property = TaskPropertyInfo().apply { name = "North Tower" } }
        // distinct().single() throws unless all three rows share one visibility, and otherwise
        // returns that visibility.
        val costRows = {
            listOf(binding.llCost, binding.llParts, binding.llNotesClosure).map { it.visibility }.distinct().single()
        }
        binding.setTaskDetail(task)
        binding.setIsSuperStaff(false)
        binding.setIsWorkOrderManager(false)
        binding.executePendingBindings()
        val shown = { listOf(binding.llPropertyName, binding.btnTaskEdit, binding.btnTaskDelete).map { it.visibility } }
        // With both flags false, the property row and the edit and delete buttons are hidden. The
        // cost rows are hidden too, because the task has neither closure nor estimation entries.
        assertEquals(listOf(GONE, GONE, GONE, GONE), shown() + costRows())

        // Both flags are turned on together, so this only shows that the three views appear once
        // both are set.
        binding.setIsSuperStaff(true)
        binding.setIsWorkOrderManager(true)
        binding.executePendingBindings()
        assertEquals("North Tower", binding.tvProperty.text.toString())
        assertEquals(listOf(VISIBLE, VISIBLE, VISIBLE), shown())

        // closure entries, or else estimation entries, show cost, parts and closure notes
        val entries = listOf(RealmList(Closure()) to null, RealmList<Closure>() to RealmList(Estimation()))
        for ((closure, estimation) in entries) {
            task.closure = closure
            task.estimation = estimation
            binding.setTaskDetail(task)
            binding.executePendingBindings()
            assertEquals(VISIBLE, costRows())
        }
        // The closure list is still the empty one from the last loop pass, so with both lists
        // empty the rows hide again.
        task.estimation = RealmList()
        binding.setTaskDetail(task)
        binding.executePendingBindings()
        assertEquals(GONE, costRows())
    }
}
