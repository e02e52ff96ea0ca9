/*
 * Tests TaskListViewModel.getTaskList directly against Pages, a repository that records each
 * requested URL, answers a page number with tasks built from ids, and remembers what was saved to
 * the local database. One test checks how pages merge into the caller's list and which page is
 * cached; the other builds a model per call to read the single URL it requests and checks the
 * assignee and status filters in it. The local cache always answers empty and the user id is the
 * fixed "me".
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.viewModel

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.ui.staff.taskManager.taskList.repository.ITaskListRepository
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The task list's request and merge rules (TaskListViewModel), over a repository that answers pages by number. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class TaskListRulesTest {

    /**
     * workOrderManagement decides whether the "wom" feature is found, which changes the URL the
     * model builds; pages maps a page number to the ids it returns.
     */
    private class Pages(private val workOrderManagement: Boolean, private val pages: Map<Int, List<String>>) : ITaskListRepository {
        val urls = ArrayList<String>()
        var cached: List<String?>? = null
        /**
         * Each call records its url and returns a LiveData already holding the page, keyed by
         * numberOfPages; a missing page gives an empty result.
         */
        override fun getTaskListFromServer(url: String, numberOfPages: Int) = MutableLiveData<Result<TaskListResponse>>(
            Result.Success(TaskListResponse().apply { results = ArrayList(pages[numberOfPages].orEmpty().map { id -> ResultTasks().also { it.id = id } }) })
        ).also { urls += url }
        override fun getTaskListFromLocalCache(isMyTask: Boolean, priority: Int) = MutableLiveData(ArrayList<ResultTasks>())
        /**
         * Only the ids are kept, enough to tell which tasks were cached.
         */
        override fun saveTaskListIntoLocalDb(taskList: ArrayList<ResultTasks>) { cached = taskList.map { it.id } }
        override fun getUserID() = "me"
        override fun getUserData(): UsersData? = null
        override fun getFeatureBySlugFromDB(slug: String) = if (workOrderManagement && slug == "wom") ServiceCategoryData() else null
    }

    private fun model(repo: Pages) = TaskListViewModel(RuntimeEnvironment.getApplication(), repo)

    @Test
    fun laterPagesAddOnlyNewTasksAndOnlyTheFirstPageIsCached() {
        val repo = Pages(true, mapOf(1 to listOf("a", "b"), 2 to listOf("b", "c")))
        val model = model(repo)
        val list = ArrayList<ResultTasks>()
        model.getTaskList(RequestHelper("/api/tasks?"), false, 1, true, 1, list)
        // Page 1 gives a and b, page 2 gives b and c; b is already in the list, so only c is
        // added.
        model.getTaskList(RequestHelper("/api/tasks?"), false, 1, true, 2, list)
        assertEquals(listOf("a", "b", "c"), list.map { it.id })
        // Only the first page was cached; page 2 did not replace it.
        assertEquals(listOf("a", "b"), repo.cached)
        // The event carries the whole merged list, not page 2 alone.
        val shown = model.getTaskListEvent().value as Result.Success<TaskListResponse>
        assertEquals(listOf("a", "b", "c"), shown.data.results!!.map { it.id })

        model.getTaskList(RequestHelper("/api/tasks?"), false, 1, true, 1, list)
        assertEquals("a first page starts over", listOf("a", "b"), list.map { it.id })
    }

    @Test
    fun theUserIsTheAssigneeUnlessAllTasksAreAskedWithWorkOrderManagementOrAnAssigneeIsChosen() {
        // A fresh repository and model per call, so urls holds exactly one request and single()
        // fails otherwise.
        fun url(workOrderManagement: Boolean, priority: Int, isMyTask: Boolean, search: Boolean, chosen: String? = null): String {
            val repo = Pages(workOrderManagement, emptyMap())
            // A chosen filter, such as the assignee group below, is set on the request before the
            // call.
            val request = RequestHelper("/api/tasks?").apply { chosen?.let { setParam(it, "x") } }
            model(repo).getTaskList(request, search, priority, isMyTask, 1, ArrayList())
            return repo.urls.single()
        }
        // The URL-encoded filters[assigned_to][]=me, with the fixed user id.
        val me = "filters%5Bassigned_to%5D%5B%5D=me"
        assertTrue(url(true, 1, true, false).contains(me))
        assertFalse(url(true, 1, false, false).contains(me))
        // Without work order management the user is always the assignee; with it, asking all tasks
        // at priority 1 drops the user, priority 3 keeps it, and a chosen assignee group drops it
        // too.
        assertTrue(url(false, 1, false, false).contains(me))
        assertTrue("a PM task", url(true, 3, false, false).contains(me))
        assertFalse(url(true, 1, true, true, "filters%5Bassigned_to_group%5D%5B%5D").contains(me))

        // The encoded task_status filters for 1, 2 and 3.
        val statuses = listOf(1, 2, 3).map { "filters%5Btask_status%5D%5B%5D=$it" }
        assertTrue("outside a search every status", statuses.all { url(true, 1, true, false).contains(it) })
        assertTrue("a search sends its own", statuses.none { url(true, 1, true, true).contains(it) })
    }
}
