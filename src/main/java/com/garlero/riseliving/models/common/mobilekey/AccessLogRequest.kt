/*
 * Gson body for logging one mobile key attempt: the platform, a success flag, the source, the
 * command and the reader used. Each renamed setter and its explicit setX function write the same
 * property. Kotlin assignment and a Java setX call therefore give the same result.
 */
package com.garlero.riseliving.models.common.mobilekey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One mobile key access attempt, sent to the server's access log. platformType tells which lock
 * integration made it.
 *
 * The JVM setters of platformType, status and readerInfo are renamed so that setPlatformType(),
 * setStatus() and setReaderInfo() can also be declared for callers that use them.
 */
class AccessLogRequest {

    @SerializedName("platform_type")
    @Expose
    @set:JvmName("platformTypeValue")
    var platformType: Int? = null

    /**
     * Boolean?, and under Gson's default of skipping nulls, a null status is left out of the JSON.
     */
    @SerializedName("status")
    @Expose
    @set:JvmName("statusValue")
    var status: Boolean? = null

    @SerializedName("source_type")
    @Expose
    var sourceType: Int? = null

    @SerializedName("command")
    @Expose
    var command: String? = null

    /**
     * A nested ReaderInfo, written as an object holding reader_id and reader_name.
     */
    @SerializedName("reader_info")
    @Expose
    @set:JvmName("readerInfoValue")
    var readerInfo: ReaderInfo? = null

    /**
     * Has the same effect as assigning platformType.
     */
    fun setPlatformType(platformType: Int?) {
        this.platformType = platformType
    }

    /**
     * Has the same effect as assigning status.
     */
    fun setStatus(status: Boolean?) {
        this.status = status
    }

    /**
     * Has the same effect as assigning readerInfo.
     */
    fun setReaderInfo(readerInfo: ReaderInfo?) {
        this.readerInfo = readerInfo
    }

    /**
     * The JVM setters are renamed so that setReaderId() and setReaderName() can also be declared.
     */
    class ReaderInfo {

        @SerializedName("reader_id")
        @Expose
        @set:JvmName("readerIdValue")
        var readerId: String? = null

        @SerializedName("reader_name")
        @Expose
        @set:JvmName("readerNameValue")
        var readerName: String? = null

        /**
         * Has the same effect as assigning readerId.
         */
        fun setReaderId(readerId: String?) {
            this.readerId = readerId
        }

        /**
         * Has the same effect as assigning readerName.
         */
        fun setReaderName(readerName: String?) {
            this.readerName = readerName
        }
    }
}
