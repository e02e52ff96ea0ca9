/*
 * Shows one poll, whose id comes from the "service_id" intent extra. It fetches the poll details
 * and then shows one of two views: selectable answers (checkboxes when the poll allows several
 * answers, radio buttons in one group otherwise), or a results pie chart with a colored legend.
 * The selections live in rbState, with one Boolean per option position. The option texts and ids
 * are kept in answerList and answerIdList. On submit, the true slots become positions, and those
 * positions index the two lists to build the request. When the server answers with code 200,
 * getDetails runs again. onCreate resolves the dependencies before onContentLoadStart can issue
 * the first request.
 */
package com.garlero.riseliving.ui.staff.activityPollDetails

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TableLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.CompoundButtonCompat

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.newsfeed.PollDetailsRequest
import com.garlero.riseliving.models.staff.newsfeed.PollDetailsResponse
import com.garlero.riseliving.models.staff.newsfeed.SubmitPollRequest
import com.garlero.riseliving.models.staff.newsfeed.SubmitPollResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.graph.models.PieModel

import java.util.Random

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_polls_resident.*

import retrofit2.Call

import timber.log.Timber

class ActivityPoll : BaseActivity() {

    @Inject
    lateinit var serverAPI: ServerAPI

    @Inject
    lateinit var pollDetailsRequest: PollDetailsRequest

    @Inject
    lateinit var submitPollRequest: SubmitPollRequest

    /**
     * Choice texts from the last results list. initPieChart uses them to find answers that got no
     * votes.
     */
    private var choiceList = arrayListOf<String>()
    var answerList = arrayListOf<String>()
    var answerIdList = arrayListOf<String>()
    /**
     * One slot per displayed option, true when that option is selected. It is rebuilt on each
     * initQuestion.
     */
    private var rbState = ArrayList<Boolean>()

    /**
     * Comes from the last details response. It decides which widget type initQuestion builds.
     */
    var isMultiple = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_polls_resident)

        // The dependencies are taken from the app component here, so they are set before any
        // request below uses them.
        serverAPI = App.appComponent.serverAPI
        pollDetailsRequest = App.appComponent.pollDetailsRequest
        submitPollRequest = App.appComponent.submitPollRequest

        ivBack.setOnClickListener { onBackPressed() }

        // Submitting needs at least one true slot. With none, or before any options are built,
        // only an alert is shown.
        btnSubmit.setOnClickListener {
            when {
                rbState.firstOrNull { it } != null -> {
                    submitPoll()
                }
                else -> {
                    showDialogAlert(getString(R.string.select_option), resources.getString(R.string.common_alert))
                }
            }
        }

        // Details are fetched only when checkConnection passes. Otherwise the spinner is just
        // removed.
        onContentLoadStart()

        checkIsFromPush()
    }

    override fun onResume() {
        super.onResume()

        //Analytics
        if (dataManager.isResident) sendFirebaseAnalyticsScreenView(analyticsNames.residentPollsDetails)
        else sendFirebaseAnalyticsScreenView(analyticsNames.staffPollsDetails)
    }

    /**
     * Same behavior as reloadFromPushNotification, kept under a second name.
     */
    fun updatePoll(serviceId: String?) = reloadFromPushNotification(serviceId)

    /**
     * A push for another poll is ignored. Details reload only when the pushed id equals this
     * screen's extra.
     */
    fun reloadFromPushNotification(serviceId: String?) {
        if (serviceId == intent.getStringExtra("service_id")) {
            getDetails()
        }
    }

    /**
     * The content and toolbar are hidden while loading. Each successful response repopulates them
     * from scratch.
     */
    fun getDetails() {
        neested_scroll.invisible()
        toolbar.invisible()
        progress.visible()

        pollDetailsRequest.pollsId = intent.getStringExtra("service_id")
        val call = serverAPI.getPollDetails(pollDetailsRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<PollDetailsResponse> {
            override fun onResponse(response: PollDetailsResponse?) {
                // Success needs a non-null body with code 200. Any other code falls to the alert
                // branch.
                if (response != null && response.code == 200) {
                    neested_scroll.visible()
                    toolbar.visible()

                    ViewUtil.loadAvatarImage(
                        imageUrl = response.data?.usersId?.profileImg,
                        symbolName = response.data?.usersId?.symbolName,
                        imageView = ivAvatar,
                        context = applicationContext,
                        pbLoader = progressBarAvatar
                    )

                    //Users name
                    tvUserName.text = response.data?.usersId?.userDisplayName.toString()

                    //Created date
                    response.data?.created?.let {
                        tvDate.text = TimeUtil.getDateFromLists(it)
                    }

                    // When the field is absent, the previous value stays. It must be set before
                    // initQuestion reads it below.
                    response.data?.isMultiple?.let {
                        isMultiple = it
                    }

                    response.data?.options?.let {

                        // Both lists are cleared so a reload does not append a second copy of the
                        // options.
                        answerList.clear()
                        answerIdList.clear()

                        for (option in it) {
                            option.answer?.let { it1 ->
                                answerList.add(it1)
                            }
                            option.id?.let { it1 ->
                                answerIdList.add(it1)
                            }
                        }
                    }

                    // Only an explicit false shows the question form. Null or true shows the
                    // chart, for example statistics = null gives the pie chart.
                    if (response.statistics != false) {
                        rlStatistic.visible()
                        rlQuestion.gone()
                        btnSubmit.gone()
                        initPieChart(response)
                    } else {
                        initQuestion(response)
                        rlStatistic.gone()
                    }

                } else {
                    // A server message is shown when there is one, otherwise a generic server
                    // error.
                    if (response?.message != null) {
                        showDialogAlert(response.message, getString(R.string.common_alert))
                    }

                    if (response?.message == null) {
                        showDialogAlert(
                            getString(R.string.common_server_error), getString(R.string.common_alert)
                        )
                    }
                }
                // The spinner is hidden on every response. On failure only the spinner is hidden,
                // and the content stays invisible.
                progress.invisible()
            }

            override fun onFailure(
                call: Call<PollDetailsResponse>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                progress.invisible()
            }
        })
    }

    /**
     * Builds one tinted widget per option position and one matching false slot in rbState, after
     * removing the old widgets and slots.
     */
    fun initQuestion(pollDetailsResponse: PollDetailsResponse) {

        tvQuestion.displayExpandableText(pollDetailsResponse.data?.questions)

        llAnswers.removeAllViews()
        rbState.clear()

        pollDetailsResponse.data?.let { polldata ->
           polldata.options?.indices?.let {
               val itemPadding: Int = resources.getDimensionPixelSize(R.dimen.dimen_5dp)

               // Checkboxes toggle independently. Radio buttons share a single RadioGroup, which
               // allows only one choice.
               if (isMultiple) {
                   for (index in it) {
                       val checkBox = AppCompatCheckBox(this)
                       // Both states map to the same color, so the button tint is the same checked
                       // or unchecked.
                       val colorStateList = ColorStateList(
                           arrayOf(
                               intArrayOf(android.R.attr.state_checked),
                               intArrayOf(),
                           ),
                           intArrayOf(
                               ContextCompat.getColor(
                                   this,
                                   R.color.reserve_amenity_color
                               ),
                               ContextCompat.getColor(
                                   this,
                                   R.color.reserve_amenity_color
                               )
                           )
                       )
                       CompoundButtonCompat.setButtonTintList(checkBox, colorStateList)
                       checkBox.text = pollDetailsResponse.data?.options?.get(index)?.answer
                       checkBox.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                       checkBox.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
                       // The widget id is the option's position, and the change listener uses it
                       // to index rbState. rbState is cleared before it is built, so its slots
                       // line up with the ids.
                       checkBox.id = index

                       rbState.add(checkBox.isChecked)

                       // The checkbox id is its option position, so each toggle writes only its
                       // own slot.
                       checkBox.setOnCheckedChangeListener { buttonView, isChecked -> rbState[buttonView.id] = isChecked }
                       val parentLayout: LinearLayout = llAnswers
                       parentLayout.addView(checkBox)
                   }
               } else {
                   // One group holds every radio button and is added to llAnswers once, after the
                   // loop.
                   val rgThisPoll = RadioGroup(this)

                   for (index in it) {
                       val rbMarket = RadioButton(this)

                       val colorStateList = ColorStateList(
                           arrayOf(
                               intArrayOf(android.R.attr.state_checked),
                               intArrayOf(),
                           ),
                           intArrayOf(
                               ContextCompat.getColor(
                                   this,
                                   R.color.reserve_amenity_color
                               ),
                               ContextCompat.getColor(
                                   this,
                                   R.color.reserve_amenity_color
                               )
                           )
                       )
                       CompoundButtonCompat.setButtonTintList(rbMarket, colorStateList)
                       rbMarket.text = pollDetailsResponse.data?.options?.get(index)?.answer
                       rbMarket.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                       rbMarket.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
                       // The id doubles as the rbState slot that the group listener sets.
                       rbMarket.id = index

                       rbState.add(rbMarket.isChecked)

                       // The listener is replaced on each pass, but every copy does the same
                       // thing. It clears all slots and then marks checkedId, so choosing the
                       // third of three options gives [false, false, true].
                       rgThisPoll.setOnCheckedChangeListener { _, checkedId ->
                           rbState.forEachIndexed { index, _ -> rbState[index] = false }
                           rbState[checkedId] = true

                       }
                       rgThisPoll.addView(rbMarket)
                   }

                   val parentLayout: LinearLayout = llAnswers
                   parentLayout.addView(rgThisPoll)
               }
           }
        }
    }

    fun initPieChart(pollDetailsResponse: PollDetailsResponse) {
        // Each named result gets one legend row and one pie slice, and both share the same random
        // color. A result with no count still gets a legend row, but no slice. A reload replaces
        // the rows and slices of the load before.
        llLegend.removeAllViews()
        piechart.clearChart()
        pollDetailsResponse.results?.let {
            // Cleared so that only the choices from this response count when the zero rows are
            // added below.
            choiceList.clear()

            for (result in it) {
                result.choice?.let { it1 ->
                    choiceList.add(
                        it1
                    )
                }
                // A color is drawn for every result, including ones skipped below for having no
                // choice text.
                val randomColor = getRandomColor()
                // Results with a null or empty choice get neither a legend row nor a slice.
                if (!result.choice.isNullOrEmpty()) {
                    addTextToLegend(result.choice + " - " + result.count, randomColor)
                    result.count?.let { it1 ->
                        piechart.addPieSlice(
                            PieModel(
                                result.choice,
                                it1, randomColor
                            )
                        )
                    }
                }
            }
        }

        // Answers that are not among the result choices get a "- 0" row. For answers [A, B, C] and
        // results A=3, B=1, the rows are "A - 3", "B - 1", "C - 0", and only A and B get slices.
        answerList.forEach {
            if (!choiceList.contains(it)){
                addTextToLegend(it + " - 0", getRandomColor())
            }
        }

        piechart.startAnimation()
        // Called after startAnimation, so the chart has its slices before it animates.
        piechart.setUsePieRotation(false)

        tvQuestionStatistic.text = pollDetailsResponse.data?.questions
    }

    /**
     * Adds one legend row to llLegend: the text with a rectangle drawable tinted in the slice's
     * color at the start.
     */
    fun addTextToLegend(text: String, color: Int) {
        Timber.d("text $text")
        val tv = TextView(this@ActivityPoll)
        tv.layoutParams = TableLayout.LayoutParams(
            TableLayout.LayoutParams.WRAP_CONTENT,
            TableLayout.LayoutParams.WRAP_CONTENT, 1f
        )
        tv.text = text
        //Change this drawable to whichever you wish.
        val img = ResourcesCompat.getDrawable(resources, R.drawable.rectangle, null)
        // The bounds use the drawable's minimum size. When the resource is missing, img is null
        // and the row shows text only.
        img?.setBounds(
            0,
            0,
            img.minimumWidth,
            img.minimumHeight
        )

        //Set the color of the drawable according to the given color
        if (img != null) {
            img.setTint(color)
        }

        //And finally set your compound drawable (You can put it on any side, left, right, top or bottom) like so:
        tv.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null)
        // These values are raw pixels, not dp, so the spacing changes with screen density.
        tv.setPadding(10, 10, 10, 10)
        tv.compoundDrawablePadding = 10
        llLegend.addView(tv)
    }

    /**
     * A fresh Random is used per call, with full alpha. Colors can repeat or be hard to tell
     * apart.
     */
    private fun getRandomColor(): Int {
        val rnd = Random()
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
    }

    /**
     * Builds the selected-answer list from rbState, sends it for this screen's poll id, and
     * reloads the details on success.
     */
    private fun submitPoll() {
        progress.visible()

        // Ascending positions of the selected options. There is always at least one, because the
        // submit button checks this first.
        val list = processAnswers()

        submitPollRequest.pollsId = intent.getStringExtra("service_id")

        Timber.d("rgMarket.getCheckedRadioButtonId $list")

        val listSelectedAnswer = arrayListOf<SubmitPollRequest.SelectedAnswer>()

        // Each position indexes answerIdList and answerList to pair an answer id with its text.
        list.forEach {
            val selectedAnswer = SubmitPollRequest.SelectedAnswer()
            selectedAnswer.ansId = answerIdList[it]
            selectedAnswer.answer = answerList[it]

            listSelectedAnswer.add(selectedAnswer)
        }

        submitPollRequest.selectedAnswer = listSelectedAnswer

        val call = serverAPI.submitPoll(submitPollRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<SubmitPollResponse> {
            override fun onResponse(response: SubmitPollResponse?) {
                // Only code 200 triggers a reload. Any other response shows no message.
                if (response?.code == 200) {
                    getDetails()
                }
                progress.invisible()
            }

            override fun onFailure(
                call: Call<SubmitPollResponse>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                progress.invisible()
            }
        })
    }

    /**
     * Turns rbState into the positions of its true slots, for example [true, false, true] gives
     * [0, 2].
     */
    private fun processAnswers(): ArrayList<Int> {
        val list = ArrayList<Int>()
        rbState.forEachIndexed { index, s ->
            if (s){
                list.add(index)
            }
        }

        return list
    }

    /**
     * Entry point for loading content. Details are requested only when a connection is available.
     */
    override fun onContentLoadStart() {
        if (checkConnection()) {
            getDetails()
        } else {
            onContentLoadEnd()
        }
    }

    /**
     * Removes the spinner entirely, not just making it invisible, when nothing is loaded.
     */
    override fun onContentLoadEnd() {
        progress.gone()
    }

}
