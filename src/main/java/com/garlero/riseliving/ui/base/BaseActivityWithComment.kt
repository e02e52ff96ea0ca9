/*
 * Adds a comment input bar to any activity that inherits it. Once a layout is set, it finds the
 * comment field, the send button and the camera button, and wires their listeners. Sending typed
 * text posts it to CommentSharedViewModel's post LiveData, and sendImages posts compressed images
 * to its media LiveData. An update signal from the same view model clears focus and calls
 * scrollToView. Subclasses override scrollToView and scrollToCommentBlock to scroll their own
 * content; both do nothing here.
 */
package com.garlero.riseliving.ui.base

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithCompressor
import com.garlero.riseliving.utils.KeyboardUtils
import com.garlero.riseliving.visible
import com.garlero.unitedproperties.R
import timber.log.Timber

open class BaseActivityWithComment : GettingImagesWithCompressor() {
    var etComment: EditText? = null
    var ivSend: ImageView? = null
    var ivCamera: ImageView? = null
    var commentViewModel: CommentSharedViewModel? = null
    /**
     * When true, send and camera clicks hide the soft keyboard first; a subclass can set it false
     * to keep the keyboard up.
     */
    var isHideKeyboard = true
    /**
     * Only when true does requestCommentFocusAndScroll call scrollToView. The click,
     * keyboard-toggle and openKeyBoardAndScroll paths all reset it to false after use.
     */
    var isScrollOnKeyBoardOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider scoped to this activity, so anything asking for the same class with
        // the activity as owner gets this instance.
        commentViewModel = ViewModelProvider(this)[CommentSharedViewModel::class.java]
        observeCommentListUpdate()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Both setContentView variants bind the comment views, so binding happens however a
        // subclass sets its layout. Without these ids the fields stay null and every later step is
        // skipped by the safe calls.
        initCommentUI()
    }

    /**
     * Each call adds another text watcher and keyboard listener, because handleCommentBlockView
     * adds listeners and does not replace them.
     */
    fun initCommentUI() {
        etComment = findViewById(R.id.etComment)
        ivSend = findViewById(R.id.ivSend)
        ivCamera = findViewById(R.id.ivCamera)
        handleCommentBlockView()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // Looks the ids up inside the given view rather than the activity's content.
        etComment = view.findViewById(R.id.etComment)
        ivSend = view.findViewById(R.id.ivSend)
        ivCamera = view.findViewById(R.id.ivCamera)
        handleCommentBlockView()
    }

    fun setToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        title = ""
        toolbar.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.bringToFront()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun handleCommentBlockView() {
        etComment?.setOnClickListener {
            isScrollOnKeyBoardOpen = false
            // A click on an unfocused field takes focus and opens the keyboard; a click on an
            // already focused field changes nothing but the scroll flag.
            if (etComment?.hasFocus() != true) {
                // If you click, then pop-up keyboard
                etComment?.requestFocus()
                showKeyboard()
            }
        }
        etComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                commentText: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Reads the field's trimmed text rather than commentText, so whitespace-only input
                // such as "  " counts as empty and keeps the inactive color.
                val content = etComment?.text?.toString()?.trim()
                if (content.isNullOrEmpty()) {
                    ivSend?.setColorFilter(
                        ContextCompat.getColor(
                            this@BaseActivityWithComment,
                            com.garlero.riseliving.R.color.inactiveTabTextColor
                        )
                    )
                } else {
                    ivSend?.setColorFilter(
                        ContextCompat.getColor(
                            this@BaseActivityWithComment,
                            com.garlero.riseliving.R.color.colorPrimary
                        )
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Uses the untrimmed text, so "  " hides the camera while send stays inactive.
                if (s != null && s.isNotEmpty()) {
                    // gone camera
                    ivCamera?.gone()
                } else {
                    // visible camera
                    ivCamera?.visible()
                }
            }
        })
        KeyboardUtils.addKeyboardToggleListener(
            this@BaseActivityWithComment,
            object : KeyboardUtils.SoftKeyboardToggleListener {
                override fun onToggleSoftKeyboard(isVisible: Boolean) {
                    if (isVisible) {
                        // Keyboard shown means focus the field, scrolling first if the flag is
                        // set; keyboard hidden means drop focus from the field.
                        requestCommentFocusAndScroll()
                    } else {
                        etComment?.clearFocus()
                    }
                    isScrollOnKeyBoardOpen = false
                }
            })
        ivSend?.setOnClickListener {
            val commentText: String? = etComment?.text?.toString()?.trim()
            // Empty or blank input does nothing. The posted text at the next steps is untrimmed,
            // so " hi " is posted with its spaces.
            if (!commentText.isNullOrEmpty()) {
                if (isHideKeyboard) {
                    etComment?.let { hideKeyboard(it) }
                }
                etComment?.clearFocus()
                val text = etComment?.text.toString()
                Timber.d("Commented Text is: $text")
                // Clearing the field fires the text watcher, which restores the inactive send
                // color and shows the camera again.
                etComment?.setText("")
                scrollToCommentBlock()
                commentViewModel?.mutableCommentPostLiveData?.postValue(text)
            }
        }
        ivCamera?.setOnClickListener {
            if (isHideKeyboard){
                hideKeyboard()
            }
            // Empties earlier selections before the picker opens, so the next sendImages posts
            // only the new picks.
            compressedImages.clear()
            photoListUri.clear()
            photoListSmallUri.clear()
            showDialogSourceImage(true)
        }
    }

    open fun scrollToCommentBlock() {

    }

    override fun sendImages() {
        if (compressedImages.isNotEmpty())
            // An empty list posts nothing, so observers never receive an empty media post.
            commentViewModel?.mutableCommentPostMediaLiveData?.postValue(compressedImages)
    }

    private fun observeCommentListUpdate() {
        // Observes with this activity as lifecycle owner, so updates arrive only while it is
        // started and stop when it is destroyed.
        commentViewModel?.mutableIsCommentListUpdate?.observe(this) {
            this@BaseActivityWithComment.currentFocus?.clearFocus()
            scrollToView()
        }
    }

    open fun scrollToView() {

    }

    private fun requestCommentFocusAndScroll() {
        if (isScrollOnKeyBoardOpen) {
            scrollToView()
        }
        // Focus is requested 200 ms later through a Handler on this thread, and only if the field
        // still lacks it.
        Handler().postDelayed({
            if (etComment?.hasFocus() != true) {
                etComment?.requestFocus()
            }
        }, 200)
    }

    fun openKeyBoardAndScroll() {
        // Without focus it only opens the keyboard and relies on the toggle listener to focus and
        // scroll. With focus already held it runs the focus-and-scroll step directly.
        if (etComment?.hasFocus() != true) {
            showKeyboard()
        } else {
            requestCommentFocusAndScroll()
            isScrollOnKeyBoardOpen = false
        }
    }

}
