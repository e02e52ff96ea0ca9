// Stand-in for the app's REST server (its form endpoints): the property's forms still to be filled
// in by the caller, the caller's submitted forms, one form with its questions (with the caller's
// answers once submitted), submitting the answers and editing them, answered from BackendState's
// records under the app's field names:
//   "forms"           per property: _id, name, created_at, is_response_edit_allowed and questions
//                     (_id, type, question, description, is_required, options [{_id, key}], section)
//   "form_responses"  per user: _id, form_id, users_id, created_at, answers, one a question:
//                     question_id, question, type, value, date, choices (the keys picked), files
// The answers come as the app sends them: a "responses" part (each question's id and options) and
// the files of a question as "files[question id]".
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Answers the form requests and returns null for any other method and path; every matched route
 * goes through routes.authorized first. Forms are only those of the caller's properties, and the
 * list of forms still to fill leaves out any form the caller already answered; both lists come in
 * pages of ten, picked by page_number. One form comes back with copies of its questions, and once
 * answered, the caller's saved value, date and files sit on the first option of each question, and
 * each option's boolean_value marks the picked keys. Sending answers refuses a second submission,
 * or an edit the form does not allow. It then rebuilds one answer per question that is not a
 * section, turning the picked option ids into keys. It stops at the first required question left
 * empty, then either replaces the caller's answers or adds a new submission.
 */
class FormsRoutes(private val state: BackendState, private val routes: Routes) {

    fun answer(call: ApiCall): Reply? {
        val path = call.path.trimEnd('/')
        when ("${call.method} $path") {
            "GET /rise_api/api/forms" -> return routes.authorized(call) { account, _ -> pending(call, account) }
            "GET /rise_api/api/forms/responses" -> return routes.authorized(call) { account, _ -> submitted(call, account) }
        }
        FORM.matchEntire(path)?.let { match ->
            val (id, what) = match.destructured
            return when ("${call.method} $what") {
                "GET " -> routes.authorized(call) { account, _ -> form(account, id) }
                "POST /response" -> routes.authorized(call) { account, _ -> respond(call, account, id, edit = false) }
                "POST /user/response" -> routes.authorized(call) { account, _ -> respond(call, account, id, edit = true) }
                else -> null
            }
        }
        return null
    }

    private fun formsOf(account: Account) = state.docs("forms").filter { it.string("property_id") in account.propertyIds() }

    private fun responseOf(account: Account, formId: String?) =
        state.docs("form_responses").lastOrNull { it.string("users_id") == account.id && it.string("form_id") == formId }

    private fun page(call: ApiCall, list: List<JsonObject>): List<JsonObject> {
        val page = call.queryValue("page_number")?.toIntOrNull() ?: 1
        return list.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
    }

    private fun summary(form: JsonObject) = JsonObject().apply {
        listOf("_id", "name", "created_at").forEach { add(it, form.get(it)) }
    }

    /** FormsListResponse: the forms of the caller's property that the caller has not submitted. */
    private fun pending(call: ApiCall, account: Account): Reply {
        val forms = formsOf(account).filter { responseOf(account, it.string("_id")) == null }
        return list(page(call, forms.sortedByDescending { it.string("created_at") }).map(::summary))
    }

    /** SubmittedFormsListResponse: the caller's submissions, newest first, each with its form. */
    private fun submitted(call: ApiCall, account: Account): Reply {
        val responses = state.docs("form_responses").filter { it.string("users_id") == account.id }
            .sortedByDescending { it.string("created_at") }
        return list(page(call, responses).mapNotNull { response ->
            val form = state.docById("forms", response.string("form_id")) ?: return@mapNotNull null
            JsonObject().apply {
                add("_id", response.get("_id"))
                add("form_id", summary(form))
                add("created_at", response.get("created_at"))
            }
        })
    }

    private fun list(items: List<JsonObject>) = Reply(200, JsonObject().apply {
        addProperty("code", 200)
        add("results", JsonArray().apply { items.forEach { add(it) } })
    })

    /** FormsDetailsResponse: the form and its questions; once submitted, with the caller's answers. */
    private fun form(account: Account, id: String): Reply {
        val form = formsOf(account).firstOrNull { it.string("_id") == id } ?: return notFound()
        val response = responseOf(account, id)
        val questions = JsonArray()
        form.getAsJsonArray("questions").map { it.asJsonObject.deepCopy() }.forEach { question ->
            if (response != null) {
                question.addProperty("is_submitted_form", true)
                question.add("is_response_edit_allowed", form.get("is_response_edit_allowed"))
                val answer = response.getAsJsonArray("answers").map { it.asJsonObject }
                    .firstOrNull { it.string("question_id") == question.string("_id") }
                val options = question.getAsJsonArray("options")?.map { it.asJsonObject }.orEmpty()
                val picked = answer?.getAsJsonArray("choices")?.map { it.asString }.orEmpty()
                options.forEach { it.addProperty("boolean_value", it.string("key") in picked) }
                options.firstOrNull()?.apply {
                    answer?.get("value")?.let { add("value", it) }
                    answer?.get("date")?.let { add("datetime_value", it) }
                    add("files", answer?.getAsJsonArray("files") ?: JsonArray())
                }
            } else {
                question.addProperty("is_submitted_form", false)
            }
            questions.add(question)
        }
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            add("results", summary(form).apply { add("questions", questions) })
        })
    }

    /**
     * The answers sent for the form's questions; a required question left without one is refused
     * with its name. A first answer adds a submission, an edit changes the caller's (when the form
     * allows it).
     */
    private fun respond(call: ApiCall, account: Account, id: String, edit: Boolean): Reply {
        val form = formsOf(account).firstOrNull { it.string("_id") == id } ?: return notFound()
        val existing = responseOf(account, id)
        if (!edit && existing != null) return Reply(422, message("You have already submitted this form."))
        if (edit && (existing == null || form.get("is_response_edit_allowed")?.asBoolean != true)) {
            return Reply(422, message("The answers to this form cannot be changed."))
        }
        val sent = call.bodyString("responses")?.let { runCatching { JsonParser.parseString(it).asJsonArray }.getOrNull() }
            ?: return Reply(422, message("The answers are missing."))
        val answers = JsonArray()
        for (question in form.getAsJsonArray("questions").map { it.asJsonObject }) {
            val type = question.string("type")
            if (type == "section") continue
            val qid = question.string("_id")
            val options = sent.map { it.asJsonObject }.firstOrNull { it.string("question_id") == qid }
                ?.getAsJsonArray("options")?.map { it.asJsonObject }.orEmpty()
            val keys = question.getAsJsonArray("options")?.map { it.asJsonObject }.orEmpty()
            val answer = JsonObject().apply {
                addProperty("question_id", qid)
                addProperty("question", question.string("question"))
                addProperty("type", type)
                options.firstOrNull()?.string("value")?.takeIf { it.isNotBlank() }?.let { addProperty("value", it) }
                options.firstOrNull()?.string("datetime_value")?.takeIf { it.isNotBlank() }?.let { addProperty("date", it) }
                add("choices", JsonArray().apply {
                    options.filter { it.get("boolean_value")?.asBoolean == true }
                        .mapNotNull { option -> keys.firstOrNull { it.string("_id") == option.string("_id") }?.string("key") }
                        .forEach { add(it) }
                })
                add("files", JsonArray().apply {
                    options.firstOrNull()?.getAsJsonArray("files")?.forEach { add(it) }
                    call.body.getAsJsonArray("files[$qid]")?.forEach { add(it.asJsonObject.get("path")) }
                })
            }
            val answered = answer.has("value") || answer.has("date") || answer.getAsJsonArray("choices").size() > 0 ||
                answer.getAsJsonArray("files").size() > 0
            if (question.get("is_required")?.asBoolean == true && !answered) {
                return Reply(422, message("Please answer: ${question.string("question")}"))
            }
            answers.add(answer)
        }
        val now = BackendState.serverTime(System.currentTimeMillis())
        if (existing != null) {
            existing.add("answers", answers)
            existing.addProperty("updated_at", now)
            return Reply(200, message("Your answers were updated.").apply { addProperty("code", 200) })
        }
        state.docs("form_responses").add(JsonObject().apply {
            addProperty("_id", state.newId())
            addProperty("form_id", id)
            addProperty("users_id", account.id)
            addProperty("created_at", now)
            add("answers", answers)
        })
        return Reply(200, message("Your answers were sent.").apply { addProperty("code", 200) })
    }

    private fun notFound() = Reply(404, message("This form was not found."))

    companion object {
        private const val PAGE_SIZE = 10
        private val FORM = Regex("/rise_api/api/forms/([^/]+)(|/response|/user/response)")
    }
}
