/*
 * Gson model of a QR code reply: a message plus a nested object holding the QR text.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetQRCodeResponse {

    /**
     * Gson fills this from whichever of these keys is present; if several appear, the last one
     * read wins.
     */
    @SerializedName(value = "msg", alternate = ["message", "error", "err"])
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var qrCodeData: QRCodeData? = null

    inner class QRCodeData {

        @SerializedName("qrCodeText")
        @Expose
        var qrCodeText: String? = null
    }
}
