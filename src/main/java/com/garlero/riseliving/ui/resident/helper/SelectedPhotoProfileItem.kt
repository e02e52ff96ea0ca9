package com.garlero.riseliving.ui.resident.helper

import android.net.Uri

/**
 * Describes one photo by id, url or local Uri, plus a checked flag that has no default.
 */
data class SelectedPhotoProfileItem(var imageId: String = "",
                                    var isChecked: Boolean,
                                    var imageUrl: String = "",
                                    var uri: Uri? = null)
