/*
 * Gson model of the user's submitted forms: a code and a list of submissions, each with its own
 * id, the form it answers, and a creation time.
 */
package com.garlero.riseliving.models.common.forms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubmittedFormsListResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("results")
    @Expose
    var results: ArrayList<SubmittedForm>? = null

    /**
     * A user's submission; formId holds the form itself.
     */
    class SubmittedForm {

        @SerializedName("_id")
        @Expose
        var id: String? = null

        /**
         * A whole FormListItem object, not an id string.
         */
        @SerializedName("form_id")
        @Expose
        var formId: FormListItem? = null

        @SerializedName("created_at")
        @Expose
        var createdAt: String? = null
    }
}
