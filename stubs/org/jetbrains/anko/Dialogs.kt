// Stand-in for Anko's alert dialogs (org.jetbrains.anko, anko-commons): AlertBuilder over the platform
// AlertDialog.Builder, the Context.alert builders, the yes/no/ok buttons and indeterminateProgressDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes

interface AlertBuilder<out D : DialogInterface> {
    val ctx: Context

    var title: CharSequence
    var titleResource: Int
    var message: CharSequence
    var messageResource: Int
    var isCancelable: Boolean

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun positiveButton(@StringRes buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(@StringRes buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun onCancelled(handler: (dialog: DialogInterface) -> Unit)

    fun build(): D
    fun show(): D
}

class AndroidAlertBuilder(override val ctx: Context) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(ctx)

    /**
     * Reading these properties throws UnsupportedOperationException here, while Anko marks their
     * getters as compile errors and throws AnkoException.
     */
    override var title: CharSequence
        get() = throw UnsupportedOperationException("title can only be set")
        set(value) {
            builder.setTitle(value)
        }

    override var titleResource: Int
        get() = throw UnsupportedOperationException("titleResource can only be set")
        set(value) {
            builder.setTitle(value)
        }

    override var message: CharSequence
        get() = throw UnsupportedOperationException("message can only be set")
        set(value) {
            builder.setMessage(value)
        }

    override var messageResource: Int
        get() = throw UnsupportedOperationException("messageResource can only be set")
        set(value) {
            builder.setMessage(value)
        }

    override var isCancelable: Boolean
        get() = throw UnsupportedOperationException("isCancelable can only be set")
        set(value) {
            builder.setCancelable(value)
        }

    override fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun onCancelled(handler: (dialog: DialogInterface) -> Unit) {
        builder.setOnCancelListener { handler(it) }
    }

    override fun build(): AlertDialog = builder.create()

    override fun show(): AlertDialog = builder.show()
}

fun Context.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<AlertDialog> {
    return AndroidAlertBuilder(this).apply {
        if (title != null) {
            this.title = title
        }
        this.message = message
        if (init != null) init()
    }
}

fun Context.alert(
    message: Int,
    title: Int? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<AlertDialog> {
    return AndroidAlertBuilder(this).apply {
        if (title != null) {
            this.titleResource = title
        }
        this.messageResource = message
        if (init != null) init()
    }
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<AlertDialog> =
    AndroidAlertBuilder(this).apply { init() }

fun AlertBuilder<*>.okButton(handler: (dialog: DialogInterface) -> Unit) =
    positiveButton(android.R.string.ok, handler)

fun AlertBuilder<*>.yesButton(handler: (dialog: DialogInterface) -> Unit) =
    positiveButton(android.R.string.yes, handler)

fun AlertBuilder<*>.noButton(handler: (dialog: DialogInterface) -> Unit) =
    negativeButton(android.R.string.no, handler)

/**
 * Shows a spinner dialog at once and returns it.
 */
@Suppress("DEPRECATION")
fun Context.indeterminateProgressDialog(
    message: CharSequence? = null,
    title: CharSequence? = null,
    init: (ProgressDialog.() -> Unit)? = null
): ProgressDialog {
    return ProgressDialog(this).apply {
        isIndeterminate = true
        if (message != null) setMessage(message)
        if (title != null) setTitle(title)
        if (init != null) init()
        show()
    }
}
