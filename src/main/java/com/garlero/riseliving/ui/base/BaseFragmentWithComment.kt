/*
 * A base fragment that wires a comment bar (text field, send icon, camera icon), looked up by id
 * in the fragment's view, to a view model shared across the activity. On view creation it gets the
 * view model, subscribes to list updates and then attaches listeners. Typed text is posted to the
 * view model as a comment, and picked images are posted through sendImages. Subclasses override
 * the three open hooks to scroll or hide views. The keyboard toggle listener registered in
 * handleCommentBlockView is removed in onDestroyView.
 */
package com.garlero.riseliving.ui.base

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithFragment
import com.garlero.riseliving.utils.KeyboardUtils
import com.garlero.riseliving.visible
import com.garlero.unitedproperties.R
import timber.log.Timber

@Suppress("DEPRECATION")
abstract class BaseFragmentWithComment: GettingImagesWithFragment(){

    /**
     * Fetched from the activity's ViewModelProvider, so fragments of the same activity share one
     * instance. It stays null if there is no activity at onViewCreated, and every use below is
     * null-safe.
     */
    var commentSharedViewModel: CommentSharedViewModel? = null
    /**
     * These three stay null when the layout lacks the id, and the listeners tied to them are then
     * skipped.
     */
    var etComment: EditText? = null
    var ivSend: ImageView? = null
    var ivCamera: ImageView? = null
    /**
     * When false, sending a comment or opening the camera leaves the keyboard as it is.
     */
    var isHideKeyboard = true
    /**
     * Read only in requestCommentFocusAndScroll, and reset to false on every keyboard toggle.
     */
    var isScrollOnKeyBoardOpen = false
    private var keyboardToggleListener: KeyboardUtils.SoftKeyboardToggleListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            commentSharedViewModel = ViewModelProvider(it).get(CommentSharedViewModel::class.java)
            commentSharedViewModel?.resetPreviousInstances()
            Timber.d(" BaseFragmentWithComment: onCreate: $commentSharedViewModel")
        }

        // Must follow the view model lookup, since nothing is observed if the view model is null.
        // It is bound to viewLifecycleOwner, so observation ends with the view.
        observeCommentListUpdate()

        etComment = view.findViewById(R.id.etComment)
        ivSend = view.findViewById(R.id.ivSend)
        ivCamera = view.findViewById(R.id.ivCamera)

        handleCommentBlockView()

        Timber.d("BaseFragmentWithComment: onViewCreated commentSharedViewModel:- $commentSharedViewModel ")
        Timber.d("BaseFragmentWithComment: onViewCreated etComment:- $etComment ")
    }


    override fun onDestroyView() {
        activity?.let {
            hideKeyboard(it)
        }
        // Unregisters the listener so keyboard toggles stop reaching this fragment once its view
        // is gone.
        keyboardToggleListener?.let { KeyboardUtils.removeKeyboardToggleListener(it) }
        super.onDestroyView()
    }

    /**
     * No-op hooks for subclasses to override.
     */
    open fun scrollToCommentBlock(){}
    open fun scrollToView(){}
    open fun hideCommentView(){}

    private fun handleCommentBlockView() {
        etComment?.let { editText ->


            editText.setOnClickListener {
                isScrollOnKeyBoardOpen = false
                // A tap on a field that already has focus only clears the scroll flag.
                if (etComment?.hasFocus() == false){
                    etComment?.requestFocus()
                    showKeyboard()
                }
            }

            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(et: Editable?) {
                    // Any text, even spaces, hides the camera icon, but the send tint below uses
                    // trimmed text, so "   " hides the camera while send stays inactive.
                    if (et != null && et.isNotEmpty()) {
                        ivCamera?.gone()
                    } else {
                        ivCamera?.visible()
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    context?.let { mContext ->
                        if (etComment?.text?.toString()?.trim().isNullOrEmpty()){
                            ivSend?.setColorFilter(
                                ContextCompat.getColor(mContext, com.garlero.riseliving.R.color.inactiveTabTextColor)
                            )
                        }else{
                            ivSend?.setColorFilter(
                                ContextCompat.getColor(mContext, com.garlero.riseliving.R.color.colorPrimary)
                            )
                        }
                    }
                }
            })
        }


        keyboardToggleListener = KeyboardUtils.SoftKeyboardToggleListener { isKeyboardShown ->
            if(isKeyboardShown){
                // On show, the field gets focus and may scroll. On hide, focus is cleared and the
                // subclass hook runs.
                requestCommentFocusAndScroll()
            }else{
                etComment?.clearFocus()
                hideCommentView()
            }
            isScrollOnKeyBoardOpen = false
        }
        KeyboardUtils.addKeyboardToggleListener(activity, keyboardToggleListener)

        ivSend?.setOnClickListener {
            // Empty or whitespace-only text sends nothing.
            etComment?.text?.toString()?.trim()?.let { commentText ->
                if (commentText.isNotEmpty()){

                    if (isHideKeyboard){
                        hideKeyboard(etComment)
                    }
                    etComment?.clearFocus()


                    // The untrimmed text is posted, so " hi " is posted as " hi ".
                    val comment = etComment?.text.toString()
                    Timber.d("Commented Text is: $comment")
                    // Clearing the text fires the TextWatcher, which shows the camera icon again
                    // and greys out send.
                    etComment?.setText("")
                    scrollToCommentBlock()
                    commentSharedViewModel?.mutableCommentPostLiveData?.postValue(comment)
                }
            }

        }

        ivCamera?.setOnClickListener {
            if (isHideKeyboard)
                activity?.let { hideKeyboard(it) }

            // The lists are emptied before the source dialog opens, so each pick starts from empty
            // lists.
            compressedImages.clear()
            photoListUri.clear()
            photoListSmallUri.clear()
            showDialogSourceImage(true)

        }
    }

    override fun sendImages() {
        // Nothing is posted when no images were compressed.
        if (compressedImages.isNotEmpty()) {
            commentSharedViewModel?.mutableCommentPostMediaLiveData?.postValue(compressedImages)
            scrollToView()
        }
    }

    private fun observeCommentListUpdate(){
        commentSharedViewModel?.mutableIsCommentListUpdate?.observe(viewLifecycleOwner, Observer {
            scrollToView()
        })
    }
    private fun requestCommentFocusAndScroll() {
        if(isScrollOnKeyBoardOpen){
            scrollToView()
        }
        // Focus is requested 200 ms later, and only if the field still lacks it.
        Handler().postDelayed({

            if (etComment?.hasFocus() == false){
                etComment?.requestFocus()
            }
        }, 200)

    }
    fun openKeyBoardAndScroll(){
        // If the field is unfocused, only the keyboard is shown, and the toggle listener then
        // focuses and scrolls.
        if (etComment?.hasFocus() == false){
            showKeyboard()
        }else{
            requestCommentFocusAndScroll()
            isScrollOnKeyBoardOpen = false
        }
    }
}
