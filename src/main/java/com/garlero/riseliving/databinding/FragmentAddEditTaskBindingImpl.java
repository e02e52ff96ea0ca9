/*
 * Copies the title, description, private note and finish date from an AddEditTaskRequest into
 * their views, turns the integer task type and priority into display strings, and writes edits in
 * the three text fields back into the model. Refresh requests set bits in mDirtyFlags under a
 * lock, and executeBindings later takes and clears those bits and decides from them what to
 * recompute. Bit 0x1 comes from setTaskItem and bit 0x2 from invalidateAll; either one rewrites
 * the texts, but only 0x2 attaches the text watchers. The model's own field changes are not
 * observed, so the views refresh only after one of those two calls.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;

import com.garlero.unitedproperties.R;

public class FragmentAddEditTaskBindingImpl extends FragmentAddEditTaskBinding {

    /**
     * No included layouts, so mapBindings has no nested bindings to build for this screen.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the 21-entry array that mapBindings fills. Slots 0 to 6
        // are absent here; they belong to the root and to the six views the constructor reads by
        // slot and then clears tags on.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(com.garlero.riseliving.R.id.nested_scroll, 9);
        sViewsWithIds.put(com.garlero.riseliving.R.id.userDetailLayout, 10);
        sViewsWithIds.put(R.id.ivAvatar, 11);
        sViewsWithIds.put(R.id.progressBarAvatar, 12);
        sViewsWithIds.put(R.id.tvUserName, 13);
        sViewsWithIds.put(com.garlero.riseliving.R.id.llTaskType, 14);
        sViewsWithIds.put(com.garlero.riseliving.R.id.llPriority, 15);
        sViewsWithIds.put(com.garlero.riseliving.R.id.llAssignedToStaffBlock, 16);
        sViewsWithIds.put(R.id.llStaff, 17);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvAsignStaff, 18);
        sViewsWithIds.put(com.garlero.riseliving.R.id.llDate, 19);
        sViewsWithIds.put(com.garlero.riseliving.R.id.btnAddEdit, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = -1L;

    public FragmentAddEditTaskBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sizes the array at 21 so that indexes 0 to 20 from sViewsWithIds and the tagged views
        // all fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentAddEditTaskBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observable model field is watched, which is why
        // onFieldChange never has work to do.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatButton) bindings[20]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[6]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (com.garlero.riseliving.utils.CircularImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[9]
            , (android.widget.ProgressBar) bindings[12]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            );
        // Clears the tags that mapBindings used to locate these bound views, leaving the tags free
        // afterwards.
        this.etEnterDescription.setTag(null);
        this.etEnterNote.setTag(null);
        this.etEnterTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvFinish.setTag(null);
        this.tvPriority.setTag(null);
        this.tvTaskType.setTag(null);
        // Records this binding on the root so that a later bind on the same view finds it rather
        // than building another.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills all views and attaches the
        // watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x2 alone already selects every branch: the 0x3
                // checks and the watcher check both accept it, so earlier bits would add nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is owed; executeBindings resets the flags to zero when it
            // runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 39 is handled, the same id setTaskItem reports through notifyPropertyChanged.
        // Any other id returns false, telling the caller the variable does not belong to this
        // layout.
        if (39 == variableId) {
            setTaskItem((com.garlero.riseliving.models.staff.AddEditTaskRequest) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTaskItem(@Nullable com.garlero.riseliving.models.staff.AddEditTaskRequest TaskItem) {
        this.mTaskItem = TaskItem;
        synchronized(this) {
            // ORs in 0x1 so a pending invalidateAll bit survives. Either bit makes the next
            // executeBindings rewrite all six texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no model field is registered, so nothing here reacts to model
        // changes.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step. A setTaskItem that arrives during
            // the rest of this method sets new bits and schedules another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String taskTypeBinding = null;
        java.lang.String priorityMediumBinder = null;
        java.lang.Integer taskItemTaskType = null;
        java.lang.Integer taskItemPriority = null;
        boolean taskItemTaskTypeEstimateGetVal = false;
        boolean priorityHigh = false;
        java.lang.String descriptionValue = null;
        boolean priorityMedium = false;
        java.lang.String finishBeforeValue = null;
        int taskItemPrioritySafeUnboxInt = 0;
        boolean priorityLow = false;
        java.lang.String titleValue = null;
        com.garlero.riseliving.models.staff.AddEditTaskRequest taskItem = mTaskItem;
        int PriorityLowUnboxPriorityInt = 0;
        java.lang.String PrivateNoteValue = null;
        int taskItemTaskTypeSafeUnboxInt = 0;
        boolean taskItemTaskTypeWorkGetVal = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null task item every value stays null. safeUnbox below then yields 0, so
                // task type and priority both render as empty strings.
                if (taskItem != null) {
                    // read taskItem.finishBefore
                    finishBeforeValue = taskItem.getFinishBefore();
                    // read taskItem.privateNote
                    PrivateNoteValue = taskItem.getPrivateNote();
                    // read taskItem.taskType
                    taskItemTaskType = taskItem.getTaskType();
                    // read taskItem.priority
                    taskItemPriority = taskItem.getPriority();
                    // read taskItem.title
                    titleValue = taskItem.getTitle();
                    // read taskItem.description
                    descriptionValue = taskItem.getDescription();
                }


                // read safeUnbox(taskItem.taskType)
                taskItemTaskTypeSafeUnboxInt = androidx.databinding.ViewDataBinding.safeUnbox(taskItemTaskType);
                // read safeUnbox(taskItem.priority)
                taskItemPrioritySafeUnboxInt = androidx.databinding.ViewDataBinding.safeUnbox(taskItemPriority);


                // read taskItemTaskType == 1
                taskItemTaskTypeWorkGetVal = (taskItemTaskTypeSafeUnboxInt) == (1);
                // read taskItemPriority == 1
                priorityHigh = (taskItemPrioritySafeUnboxInt) == (1);
            // The 0x800/0x400 and 0x200/0x100 bits record which side of each test won, so later
            // blocks compute only the branch that is needed. For example, taskType 2 sets 0x400,
            // which makes the next block test for 2 and pick the estimate_task string.
            if((dirtyFlags & 0x3L) != 0) {
                if(taskItemTaskTypeWorkGetVal) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(priorityHigh) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }

        if ((dirtyFlags & 0x400L) != 0) {



                // read taskItem.taskType == 2
                taskItemTaskTypeEstimateGetVal = (taskItemTaskTypeSafeUnboxInt) == (2);
            if((dirtyFlags & 0x400L) != 0) {
                if(taskItemTaskTypeEstimateGetVal) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read if (taskItem.taskType == 2) { ... }
                taskTypeBinding = ((taskItemTaskTypeEstimateGetVal) ? (tvTaskType.getResources().getString(com.garlero.riseliving.R.string.estimate_task)) : (""));
        }
        // Reached only when priority is not 1. The priority is read again here, and a value of 2
        // selects the low string.
        if ((dirtyFlags & 0x100L) != 0) {



                if (taskItem != null) {
                    // read taskItem.priority
                    taskItemPriority = taskItem.getPriority();
                }


                // read safeUnbox(taskItem.priority)
                PriorityLowUnboxPriorityInt = androidx.databinding.ViewDataBinding.safeUnbox(taskItemPriority);


                // read taskItemPriority == 2
                priorityLow = (PriorityLowUnboxPriorityInt) == (2);
            if((dirtyFlags & 0x100L) != 0) {
                if(priorityLow) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }

        // Runs after the estimate block so that taskType 1 overrides with work_task. Any other
        // type keeps the value chosen above, which is empty unless the type was 2.
        if ((dirtyFlags & 0x3L) != 0) {

                // read taskItem.taskType == 1 ? @string/work_task : taskTypeBinding
                taskTypeBinding = ((taskItemTaskTypeWorkGetVal) ? (tvTaskType.getResources().getString(com.garlero.riseliving.R.string.work_task)) : (taskTypeBinding));
        }
        // Reached only when priority is neither 1 nor 2. Priority 3 yields the pm string; anything
        // else, such as 0 from a null priority, yields an empty string.
        if ((dirtyFlags & 0x40L) != 0) {



                // read taskItem.priority == 3
                priorityMedium = (PriorityLowUnboxPriorityInt) == (3);
            if((dirtyFlags & 0x40L) != 0) {
                if(priorityMedium) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read if (taskItem.priority == 3) { ... }
                priorityMediumBinder = ((priorityMedium) ? (tvPriority.getResources().getString(com.garlero.riseliving.R.string.pm)) : (""));
        }
        if ((dirtyFlags & 0x100L) != 0) {


                // Priority strings are layered from the innermost test outward: this step
                // substitutes low when priority was 2, and the next substitutes high when it was
                // 1.
                priorityMediumBinder = ((priorityLow) ? (tvPriority.getResources().getString(com.garlero.riseliving.R.string.low)) : (priorityMediumBinder));
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // Trace for priority 3: not 1 sets 0x100, not 2 sets 0x40, and 3 picks pm. This
                // line and the one above then keep pm, since priorityHigh and priorityLow are both
                // false.
                priorityMediumBinder = ((priorityHigh) ? (tvPriority.getResources().getString(com.garlero.riseliving.R.string.high)) : (priorityMediumBinder));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // All six text views are rewritten together whenever either flag is set, even if only
            // one value differs.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etEnterDescription, descriptionValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etEnterNote, PrivateNoteValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etEnterTitle, titleValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFinish, finishBeforeValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPriority, priorityMediumBinder);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTaskType, taskTypeBinding);
        }
        // Watchers are attached only for bit 0x2, that is, from invalidateAll. Setting a new task
        // item does not re-attach them.
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etEnterDescription, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etEnterDescriptionandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etEnterNote, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etEnterNoteandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etEnterTitle, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etEnterTitleandroidTextAttrChanged);
        }
    }
    /**
     * Copies the description field's current text into the task item held at the moment of the
     * change. With no task item set, the edit is dropped.
     */
    private InverseBindingListener etEnterDescriptionandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of taskItem.description
            //         is taskItem.setDescription((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etEnterDescription);
            // localize variables for thread safety
            // taskItem != null
            boolean taskItemJavaLangObjectNull = false;
            // taskItem
            com.garlero.riseliving.models.staff.AddEditTaskRequest taskItem = mTaskItem;



            // mTaskItem was read once into a local, so a concurrent setTaskItem cannot swap it
            // between this null test and the setter call.
            taskItemJavaLangObjectNull = (taskItem) != (null);
            if (taskItemJavaLangObjectNull) {




                    taskItem.setDescription(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Follows the same pattern as the description listener, writing the note field's text into
     * privateNote.
     */
    private InverseBindingListener etEnterNoteandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of taskItem.privateNote
            //         is taskItem.setPrivateNote((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etEnterNote);
            // localize variables for thread safety
            // taskItem != null
            boolean taskItemJavaLangObjectNull = false;
            // taskItem
            com.garlero.riseliving.models.staff.AddEditTaskRequest taskItem = mTaskItem;



            taskItemJavaLangObjectNull = (taskItem) != (null);
            if (taskItemJavaLangObjectNull) {




                    taskItem.setPrivateNote(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Writes the title text into the model. Because model changes are not observed, the title view
     * is not rebound in response.
     */
    private InverseBindingListener etEnterTitleandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of taskItem.title
            //         is taskItem.setTitle((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etEnterTitle);
            // localize variables for thread safety
            // taskItem
            com.garlero.riseliving.models.staff.AddEditTaskRequest taskItem = mTaskItem;
            // taskItem != null
            boolean taskItemJavaLangObjectNull = false;



            taskItemJavaLangObjectNull = (taskItem) != (null);
            if (taskItemJavaLangObjectNull) {




                    taskItem.setTitle(((java.lang.String) callbackArg_0));
            }
        }
    };
    /* flag mapping
        flag 0 (0x1L): taskItem
        flag 1 (0x2L): null (invalidate all)
        flag 2 (0x4L): taskItem.priority == 3 ? true : false (false)
        flag 3 (0x8L): taskItem.priority == 3 ? true : false (true)
        flag 4 (0x10L): taskItem.taskType == 2 ? true : false (false)
        flag 5 (0x20L): taskItem.taskType == 2 ? true : false (true)
        flag 6 (0x40L): taskItem.priority == 2 ? true : false (false)
        flag 7 (0x80L): taskItem.priority == 2 ? true : false (true)
        flag 8 (0x100L): taskItem.priority == 1 ? true : false (false)
        flag 9 (0x200L): taskItem.priority == 1 ? true : false (true)
        flag 10 (0x400L): taskItem.taskType == 1 ? true : false (false)
        flag 11 (0x800L): taskItem.taskType == 1 ? true : false (true)
    flag mapping end*/
}
