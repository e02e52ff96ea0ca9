/*
 * Realm-stored discover entry that may be a category or a link, whose display getters prefer
 * category text and fall back to link text. setDiscoverProfileImage and setDiscoverPdfTitle copy
 * values from the parsed images and pdfs lists into the unannotated fields profileImage, pdfUrl
 * and pdfTitle. They must run after parsing and before those fields are read.
 */
package com.garlero.riseliving.models.resident.discover

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Pdf

import io.realm.RealmList
import io.realm.RealmObject

open class DiscoverLinkResult(
    @SerializedName("_id")
    @Expose
    var id: String? = null

    ,
    @SerializedName("title")
    @Expose
    var categoryTitle: String? = null

    ,
    @SerializedName("subtitle")
    @Expose
    var categorySubTitle: String? = null
    ,
    @SerializedName("description")
    @Expose
    var categoryDescription: String? = null,

    @SerializedName("link_title")
    @Expose
    var linkTitle: String? = null,

    @SerializedName("link_subtitle")
    @Expose
    var linkSubtitle: String? = null,

    @SerializedName("link_url")
    @Expose
    var linkUrl: String? = null,

    @SerializedName("link_type")
    @Expose
    var linkType: Int? = null,

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null,

    @SerializedName("pdfs")
    @Expose
    var pdfs: RealmList<Pdf>? = null,

    var profileImage: String? = null,
    var pdfUrl: String? = null,
    var pdfTitle: String? = null,
    var showLoading: Boolean = false

) : RealmObject() {

    fun getPlaceHolderDrawable(): Int  {
        // Types 1 and 2 share the link placeholder and 3 uses the PDF image, while null or any
        // other value gets the event thumbnail.
        return  when (linkType) {
            2 -> R.drawable.link_placeholer
            3 -> R.drawable.pdf_file_image
            1 -> R.drawable.link_placeholer
            else -> R.drawable.event_thumbnail
        }
    }

    fun isDiscoverCategory() : Boolean {
        return !categoryTitle.isNullOrEmpty()
    }

    fun getDiscoverTitle() : String? {
        // An empty category title counts as absent, so "" with the link title "Gym" returns "Gym".
        return if (!categoryTitle.isNullOrEmpty())  {categoryTitle}
        else linkTitle
    }

    fun getDiscoverSubTitle() : String? {
        return if (!categorySubTitle.isNullOrEmpty())  {categorySubTitle}
        else linkSubtitle
    }

    fun setDiscoverProfileImage() {
        val discoverImages = images
        if (!discoverImages.isNullOrEmpty()) {
            // A flagged image wins. With none flagged, any earlier profileImage is kept unless it
            // is empty, in which case the first image's URL fills it.
            val imageWithProfile = discoverImages.firstOrNull { it.isProfile }
            if (imageWithProfile != null) {
                profileImage = imageWithProfile.url
            }

            if (profileImage.isNullOrEmpty()) {
                discoverImages[0]?.url?.let { profileImage = it }
            }
        }
    }

    fun setDiscoverPdfTitle() {
        val discoverPdf = pdfs
        if (!discoverPdf.isNullOrEmpty()) {
            // Only the first PDF is used, and with no PDFs the fields stay as they were.
            val firstPdf = discoverPdf[0]
            if (firstPdf != null) {
                pdfUrl = firstPdf.url
                pdfTitle = firstPdf.pdfTitle
            }
        }
    }
}
