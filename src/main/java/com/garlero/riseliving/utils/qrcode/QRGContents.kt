/*
 * Holds string constants that name content types; only TEXT is defined.
 */
package com.garlero.riseliving.utils.qrcode

/**
 * Kinds of content a [QRGEncoder] can encode.
 */
object QRGContents {
    object Type {
        const val TEXT = "TEXT_TYPE"
    }
}
