/*
 * Loads one form's questions into a MultiTypeAdapter that sits over the shared questions list, and
 * FormQuestionsLinker picks a binder by each question's type. submit reads, checks and serialises
 * the answers from those same Question objects. removeItems and openSignaturePad change the first
 * option's file lists in place. The type extra decides whether sending creates a new submission or
 * edits one, and a response closes the screen with RESULT_OK.
 */
package com.garlero.riseliving.ui.resident.forms.formsDetails

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.getFileName
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.forms.EditFormResponse
import com.garlero.riseliving.models.common.forms.FormListItem
import com.garlero.riseliving.models.common.forms.FormsDetailsResponse
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.forms.questionsBinders.CheckBoxBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.DateBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.DropdownBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.EmptyBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.FileUploadBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.MultiChoiceBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.ParagraphAnswerBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.SectionHeaderBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.ShortAnswerBinder
import com.garlero.riseliving.ui.resident.forms.questionsBinders.SignatureAnswerBinder
import com.garlero.riseliving.ui.staff.packageDetails.PackageSignatureFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_form_details.*
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import java.io.File

/**
 * One form of the forms list ("service_id"), still to be filled in ("type" 1) or submitted ("type"
 * 2, "state_id" being the submission): its questions, each shown by the binder of its type, and
 * the submit button, which sends the answers with the files picked and signatures drawn once each
 * required question has one. A submitted form is sent again as an update of the user's answers.
 */
class FormDetailsActivity : BaseActivity(), SignatureAnswerBinder.SignatureListener {

    /**
     * Backs the adapter directly and is cleared and refilled in place on load, so the adapter
     * keeps the same list.
     */
    private val questions = Items()
    /**
     * Stays empty when the extra is missing, and the requests are still made with it.
     */
    private var formId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_details)
        formId = intent.getStringExtra("service_id") ?: ""
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.form_details_title)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The name comes from the local database before the load, and the server's name replaces
        // it if the server sends one.
        tvFormName.text = dbHelper.getObjectById(formId, FormListItem())?.name ?: ""
        tvFormState.text = getString(if (isSubmitted()) R.string.form_details_submitted else R.string.form_details_pending)
        rvQuestions.layoutManager = LinearLayoutManager(this)
        // The single class Question maps to many binders; the order of registration does not
        // matter, because the linker names the binder class.
        rvQuestions.adapter = MultiTypeAdapter(questions).apply {
            register(Question::class.java).to(
                SectionHeaderBinder(this@FormDetailsActivity), ShortAnswerBinder(this@FormDetailsActivity),
                ParagraphAnswerBinder(this@FormDetailsActivity), MultiChoiceBinder(this@FormDetailsActivity),
                CheckBoxBinder(this@FormDetailsActivity), DropdownBinder(this@FormDetailsActivity),
                DateBinder(this@FormDetailsActivity, supportFragmentManager),
                FileUploadBinder(this@FormDetailsActivity, this@FormDetailsActivity),
                SignatureAnswerBinder(this@FormDetailsActivity, "SIGNATURE_FORM_TYPE", this@FormDetailsActivity), EmptyBinder()
            ).withClassLinker(FormQuestionsLinker)
        }
        btnSubmit.setOnClickListener { submit() }
        loadForm()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Any type other than 2, or a missing extra, counts as pending.
     */
    private fun isSubmitted() = intent.getIntExtra("type", 1) == 2

    private fun loadForm() {
        progressBar.visible()
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getFormDetails(formId), object : OnCallbackListener<FormsDetailsResponse> {
            override fun onResponse(response: FormsDetailsResponse?) {
                progressBar.gone()
                // A response without results shows the general error and leaves the list as it
                // was.
                val form = response?.results ?: return displayErrorSnackBar(getString(R.string.common_unexpected_error))
                form.name?.let { tvFormName.text = it }
                questions.clear()
                form.questions?.let { questions.addAll(it) }
                rvQuestions.adapter?.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<FormsDetailsResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                progressBar.gone()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /** A text or date has a value, a choice an option picked, a file or signature a file. */
    private fun isAnswered(question: Question): Boolean {
        // For text, date, file and signature questions, only the first option carries the answer.
        val first = question.options?.firstOrNull()
        return when (question.type) {
            SHORT_ANSWER, PARAGRAPH -> !first?.value.isNullOrBlank()
            DATE -> !first?.datetimeValue.isNullOrBlank()
            // Either a file picked on the phone or one already on the server answers the question.
            FILE_UPLOAD, SIGNATURE -> !first?.filesPathOnPhone.isNullOrEmpty() || !first?.files.isNullOrEmpty()
            // A choice question counts as answered once any option's boolean is true.
            MULTIPLE_CHOICE, CHECKBOX, DROPDOWN -> question.options?.any { it.booleanValue == true } == true
            else -> true
        }
    }

    /**
     * The answers go as one "responses" part (each question's id and options), and each file picked
     * or signature drawn on the phone as a "files[question id]" part.
     */
    private fun submit() {
        val asked = questions.filterIsInstance<Question>()
        // Only the first missing required question is named, and nothing is sent until all of them
        // are answered.
        asked.firstOrNull { it.isRequired == true && !isAnswered(it) }?.let {
            showDialogAlert(getString(R.string.form_required_missing, it.question), getString(R.string.common_alert))
            return
        }
        // Section headers hold no answer and are left out; every option is sent with all of its
        // value fields.
        val answers = asked.filter { it.type != SECTION }.map { question ->
            mapOf("question_id" to question.id, "options" to question.options?.map { option ->
                mapOf("_id" to option.id, "value" to option.value, "boolean_value" to option.booleanValue,
                    "datetime_value" to option.datetimeValue, "files" to option.files)
            })
        }
        val parts = arrayListOf(MultipartBody.Part.createFormData("responses", Gson().toJson(answers)))
        // Paths starting with http are already on the server and only appear in the JSON "files";
        // every other path is uploaded.
        asked.forEach { question ->
            question.options?.firstOrNull()?.filesPathOnPhone?.filter { !it.startsWith("http") }?.forEach { path ->
                val uri = Uri.parse(path)
                // A path with no scheme or a file scheme is read from disk. Any other path, such
                // as a content Uri, goes through the content resolver, and a stream that cannot be
                // opened gives an empty part.
                val (name, bytes) = if (uri.scheme == null || uri.scheme == "file") File(uri.path!!).let { it.name to it.readBytes() }
                else getFileName(uri, this) to (contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0))
                // The media type follows the question: signatures go as images and every other
                // upload as PDF.
                val type = if (question.type == SIGNATURE) "image/*" else "application/pdf"
                parts.add(MultipartBody.Part.createFormData("files[${question.id}]", name, bytes.toRequestBody(type.toMediaTypeOrNull())))
            }
        }
        val api = App.appComponent.getServerAPI()
        showProgress()
        // Both calls take the same parts, and the submitted state picks between an edit and a new
        // submission.
        val call = if (isSubmitted()) api.editFormDetails(formId, parts) else api.submitFormDetails(formId, parts)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<EditFormResponse> {
            override fun onResponse(response: EditFormResponse?) {
                hideProgress()
                // Any response, even one with a null body, closes the screen as done.
                setResult(RESULT_OK)
                finish()
            }

            override fun onFailure(call: Call<EditFormResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /** Called by FileUploadBinder once the user removed a file: it is no longer sent. */
    fun removeItems(link: String) {
        // The link is matched both as given and with the base URL in front, since phone paths may
        // hold either form. Every question is searched, not only the one the file came from.
        questions.filterIsInstance<Question>().mapNotNull { it.options?.firstOrNull() }.forEach { option ->
            option.filesPathOnPhone?.removeAll { it == link || it == BaseUtil.getBaseUrl(this) + link }
            option.files?.remove(link)
        }
    }

    override fun openSignaturePad(questionItem: Question) {
        val files = questionItem.options?.firstOrNull()?.filesPathOnPhone
        // The pad opens on the last signature, if there is one.
        PackageSignatureFragment("SIGNATURE_FORM_TYPE", files?.lastOrNull()).apply {
            setSignature(object : PackageSignatureFragment.SignatureListener {
                override fun onSubmitSignature(filePath: String?) {
                    // A new signature replaces any earlier one, so at most one file is kept, and a
                    // null path clears it.
                    files?.clear()
                    filePath?.let { files?.add(it) }
                    rvQuestions.adapter?.notifyDataSetChanged()
                }
            })
        }.show(supportFragmentManager, PackageSignatureFragment.TAG)
    }

    override fun viewSignature(url: String) {
        // Signature URLs are relative and are shown joined to the base URL.
        ViewUtil.showBigPhotoListFragment(listOf(BaseUtil.getBaseUrl(this) + url), 0, supportFragmentManager)
    }

    /** The binder of each question's type; a type the app doesn't know takes no room. */
    private object FormQuestionsLinker : ClassLinker<Question> {
        /**
         * The position is not used; the question's type alone decides.
         */
        override fun index(position: Int, question: Question): Class<out ItemViewBinder<Question, *>> = when (question.type) {
            SECTION -> SectionHeaderBinder::class.java
            SHORT_ANSWER -> ShortAnswerBinder::class.java
            PARAGRAPH -> ParagraphAnswerBinder::class.java
            MULTIPLE_CHOICE -> MultiChoiceBinder::class.java
            CHECKBOX -> CheckBoxBinder::class.java
            DROPDOWN -> DropdownBinder::class.java
            DATE -> DateBinder::class.java
            FILE_UPLOAD -> FileUploadBinder::class.java
            SIGNATURE -> SignatureAnswerBinder::class.java
            else -> EmptyBinder::class.java
        }
    }

    companion object {
        /**
         * These strings must match the types the server sends, because isAnswered, submit and the
         * linker all compare against them.
         */
        const val SECTION = "section"
        const val SHORT_ANSWER = "short_answer"
        const val PARAGRAPH = "paragraph"
        const val MULTIPLE_CHOICE = "multiple_choice"
        const val CHECKBOX = "checkbox"
        const val DROPDOWN = "dropdown"
        const val DATE = "date"
        const val FILE_UPLOAD = "file_upload"
        const val SIGNATURE = "signature"
    }
}
