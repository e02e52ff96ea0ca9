/*
 * Chooses which registered question binder draws a question, from its type id. Five fixed ids each
 * map to one binder, and any other value, null included, falls to EmptyBinders. Every class
 * returned is one of the six the activity registers for Questions.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder

import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.CheckBoxBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.DropdownBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.EmptyBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.MultiChoiceBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.ParagraphAnswerBinders
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.ShortAnswerBinders

import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder

import timber.log.Timber

internal object QuestionsClassLinker : ClassLinker<Questions> {

    override fun index(position: Int, data: Questions): Class<out ItemViewBinder<Questions, *>> {
        Timber.d("withClassLinker: data.type ${data.type}")
        // Matching is exact string equality, so an id differing even in case falls to
        // EmptyBinders.
        return when (data.type) {
            "5bd007fdb4a34fbfed9d3777" -> MultiChoiceBinders::class.java
            "5bd007fdb4a34fbfed9d3778" -> CheckBoxBinders::class.java
            "5bd007fdb4a34fbfed9d3779" -> DropdownBinders::class.java
            "5bd007fdb4a34fbfed9d377a" -> ShortAnswerBinders::class.java
            "5bd007fdb4a34fbfed9d377b" -> ParagraphAnswerBinders::class.java
            else -> EmptyBinders::class.java
        }
    }
}
