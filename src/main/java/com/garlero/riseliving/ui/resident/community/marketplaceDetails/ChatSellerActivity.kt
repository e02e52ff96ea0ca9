package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.net.Uri

/**
 * Keys passed between screens; the Uri is shared state held at file level.
 */
const val COMMENTS_LIST: String = "chat_list"
const val NEWS_COMMENT_ID: String = "news_comment_id"
var mHighQualityImageUri: Uri? = null
