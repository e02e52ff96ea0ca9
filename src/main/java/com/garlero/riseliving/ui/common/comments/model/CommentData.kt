/*
 * Holds one comment both as a Gson-mapped server record and as a Realm row. Fields with
 * @SerializedName take their server JSON keys. commentImagesFilePathsList, commentPostUniqueId,
 * showLoading and commentStatus have no JSON name. A comment written on the device is filled by
 * setNewComment, which gives it a random local id and PENDING status while commentId stays unset.
 * equals counts two instances as the same comment when either id matches, so a local copy can be
 * matched with a copy that also carries a server id.
 */
package com.garlero.riseliving.ui.common.comments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.ResidentId
import com.garlero.riseliving.ui.util.data.DataManager
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class CommentData : RealmObject {

    @Expose
    @SerializedName("_id")
    @PrimaryKey
    open var commentId: String? = null

    @Expose
    @SerializedName("images")
    open var commentImagesList: RealmList<Image>? = null

    /**
     * Device file paths of images attached by setNewComment, kept apart from the server image
     * list.
     */
    open var commentImagesFilePathsList: RealmList<String>? = null

    @Expose
    @SerializedName("is_background")
    open var isBackground: Boolean = false

    @Expose
    @SerializedName("message")
    open var commentMessage: String? = null

    @Expose
    @SerializedName("users_id")
    open var commentOwnerUserId: String? = null

    /**
     * Random UUID created in setNewComment. equals falls back to it when commentId does not
     * decide.
     */
    open var commentPostUniqueId: String? = null

    @Expose
    @SerializedName("user")
    open var commentOwnerUser: ResidentId? = null

    @Expose
    @SerializedName("created")
    open var created: String? = null

    @Expose
    @SerializedName("message_key")
    open var messageKey: String? = null

    @Expose
    @SerializedName("message_dynamic_chars")
    open var messageDynamicChars: RealmList<String>? = null

    @Expose
    @SerializedName("dynamic_chars_translation_keys")
    open var messageDynamicTranslationList: RealmList<DynamicTranslation>? = null

    open var showLoading: Boolean = false

    /**
     * Starts as SUCCESS. setNewComment switches it to PENDING.
     */
    open var commentStatus: String = "SUCCESS"

    /**
     * Realm requires a no-argument constructor. This one sets isBackground to true, overriding the
     * field's false default.
     */
    constructor() {
        this.isBackground = true
    }

    fun setNewComment(dataManager: DataManager, message: String?, imageLocalPathsList: ArrayList<String>?) {
        // Do not restore the comment id because this is a new unique id
        if (message != null) {
            commentMessage = message
        }

        // A null list leaves the paths untouched. A non-null list replaces them with a fresh
        // RealmList copy.
        imageLocalPathsList?.let {
            commentImagesFilePathsList = RealmList()
            commentImagesFilePathsList?.addAll(it)
        }

        commentPostUniqueId = UUID.randomUUID().toString()
        commentOwnerUserId = dataManager.userId

        // The author snapshot is built from the profile values held by dataManager.
        val user = ResidentId()
        user.firstname = dataManager.firstName
        user.lastname = dataManager.lastName
        user.setProfileImg(dataManager.avatar)
        commentOwnerUser = user

        commentStatus = "PENDING"
    }

    override fun equals(other: Any?): Boolean {
        // Only objects of exactly the same runtime class can be equal.
        if (other != null && (other::class).java == (this::class).java) {
            if (this.commentId != null || this.commentPostUniqueId != null) {
                val otherCommentData = other as CommentData
                // Empty ids never match, so blank commentIds fall through to the local id check.
                // Example: A{commentId=null, unique=u1} and B{commentId=c9, unique=u1} are equal
                // through commentPostUniqueId.
                if (!this.commentId.isNullOrEmpty()) {
                    if (!otherCommentData.commentId.isNullOrEmpty() && this.commentId == otherCommentData.commentId) {
                        // server id check is satisfied
                        return true
                    }
                }

                if (!this.commentPostUniqueId.isNullOrEmpty()) {
                    if (!otherCommentData.commentPostUniqueId.isNullOrEmpty() && this.commentPostUniqueId == otherCommentData.commentPostUniqueId) {
                        // local temp reference check is satisfied
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Returns a constant, because two equal comments may share only one of their two ids, so the
     * hash cannot depend on either id.
     */
    override fun hashCode(): Int {
        return 3
    }
}
