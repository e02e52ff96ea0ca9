/*
 * A TextView that renders HTML text and, when showCompleteText is false, cuts text longer than
 * four lines down behind a clickable "more" label. Tapping it shows the full text with a "less"
 * label that collapses it again. displayExpandableText stores the text and sets it, then waits one
 * layout pass for the line count before deciding to collapse. makeTextCollapse and
 * makeTextExpandable call each other through click spans, each rebuilding its text from
 * getDisplayText. LinkMovementMethod is set so those spans receive taps.
 */
package com.garlero.riseliving.utils.views

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.handleUrlClicks

import timber.log.Timber

@Suppress("DEPRECATION")
open class ExpandCollapseTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var completeDisplayText = ""
    private var showMore = "more"
    private var showLess = "less"
    private var showCompleteText = true
    private var showLessMoreTextColor = Color.BLUE

    init {
        init(attrs, defStyleAttr)
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandCollapseTextView, defStyleAttr, 0)
        // A missing or empty label attribute keeps the default "more" or "less" text.
        if (!typedArray.getString(R.styleable.ExpandCollapseTextView_showMoreText).isNullOrEmpty()) {
            showMore = typedArray.getString(R.styleable.ExpandCollapseTextView_showMoreText).toString()
        }
        if (!typedArray.getString(R.styleable.ExpandCollapseTextView_showLessText).isNullOrEmpty()) {
            showLess = typedArray.getString(R.styleable.ExpandCollapseTextView_showLessText).toString()
        }
        // The label colour defaults to the blueTheme colour.
        showLessMoreTextColor = ContextCompat.getColor(context, R.color.blueTheme)
        if (typedArray.getBoolean(R.styleable.ExpandCollapseTextView_isCustomTextColor, false)) {
            showLessMoreTextColor =
                typedArray.getColor(R.styleable.ExpandCollapseTextView_isCustomTextColor, ContextCompat.getColor(context, R.color.blueTheme))
        }

        if (typedArray.hasValue(R.styleable.ExpandCollapseTextView_showCompleteText)) {
            showCompleteText = typedArray.getBoolean(R.styleable.ExpandCollapseTextView_showCompleteText, true)
        }
        typedArray.recycle()
    }

    fun displayExpandableText(completeDisplayText: String?) {
        // Newlines become <br> because HTML parsing treats raw newlines as plain whitespace; null
        // input becomes an empty string.
        this.completeDisplayText = completeDisplayText?.trim()?.replace("\n", "<br>") ?: ""
        text = getDisplayText()
        visibility = VISIBLE
        movementMethod = LinkMovementMethod.getInstance()
        if (!showCompleteText) {
            // Line count is only known after layout, so the check runs in a listener that removes
            // itself on its first call.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    try {
                        // Collapses only when text goes past the fourth line, that is when the
                        // fourth line ends before the end of the parsed text.
                        if (lineCount >= 4 && layout.getLineEnd(3) < getDisplayText().length) { // lines start from zero so 3 is 4 lines
                            makeTextCollapse()
                        }
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }

        // URL clicks from the text are only logged here; the same call is repeated after each text
        // swap below.
        handleUrlClicks( onClicked = {
            Timber.d("ExpandCollapseTextView, handleUrlClicks, url: $it")
        })
    }

    private fun makeTextCollapse() {
        // Example: if the fourth line ends at character 120, the first 120 characters are kept and
        // " more..." appended, so the span runs from 121 to the end and covers "more...".
        val end = layout.getLineEnd(3)
        val collapseText = getDisplayText().subSequence(0, end)
        val ss = SpannableStringBuilder()
        ss.append(collapseText)
        ss.append(" $showMore")
        ss.append("...")
        // The span calls back into makeTextExpandable, and its partner calls back here, so the two
        // states alternate on each tap.
        val clickableSpan: MySpannable = object : MySpannable(false) {
            override fun onClick(widget: View) {
                makeTextExpandable()
            }
        }
        val spannableString = SpannableString(ss)
        // +1 skips the space before the "more" label
        spannableString.setSpan(clickableSpan, end + 1, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(showLessMoreTextColor), end + 1, spannableString.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = spannableString
        handleUrlClicks( onClicked = {
            Timber.d("ExpandCollapseTextView, handleUrlClicks, url: $it")
        })
    }

    private fun makeTextExpandable() {
        val ss = SpannableStringBuilder()
        ss.append(getDisplayText())
        ss.append(" $showLess")
        ss.append("...")
        val clickableSpan: MySpannable = object : MySpannable(false) {
            override fun onClick(widget: View) {
                makeTextCollapse()
            }
        }
        val spannableString = SpannableString(ss)
        // +1 skips the space before the "less" label
        spannableString.setSpan(clickableSpan, getDisplayText().length + 1, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(showLessMoreTextColor),
                                getDisplayText().length + 1, spannableString.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = spannableString
        handleUrlClicks( onClicked = {
            Timber.d("ExpandCollapseTextView, handleUrlClicks, url: $it")
        })
    }

    /**
     * Parses the stored HTML again on every call, so span offsets elsewhere are measured against a
     * fresh parse of the same text.
     */
    private fun getDisplayText(): Spanned {
        val htmlTextString = completeDisplayText
        return HtmlCompat.fromHtml(htmlTextString, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}
