/*
 * Binds one task's details onto the task details screen and keeps two included layouts, a toolbar
 * and a comment box, in step with it. Three variables, a task object and two Boolean role flags,
 * are stored by their setters or by setVariable; each setter marks a bit in mDirtyFlags and asks
 * for a rebind. executeBindings later takes and clears those bits under a lock, reads the task,
 * and works out text and visibility for each row. It then writes only to the views whose inputs
 * changed, and finally runs any pending bindings of the two included layouts.
 */
package com.garlero.riseliving.databinding;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.tasks.Closure;
import com.garlero.riseliving.models.common.tasks.Estimation;
import com.garlero.riseliving.models.common.tasks.ResultTasks;
import com.garlero.riseliving.models.common.tasks.ServiceIdTasks;
import com.garlero.riseliving.models.common.tasks.TaskPropertyInfo;
import com.garlero.riseliving.models.common.user.AssignedTo;
import com.garlero.riseliving.models.common.user.UnitData;
import com.garlero.riseliving.ui.common.carousel.view.indicator.ViewPageIndicator;

import io.realm.RealmList;

/**
 * Each view that gets a value from an expression is taken from the binding slots, tag-cleared, and
 * later written only in executeBindings.
 */
public class FragmentTaskDetailsBindingImpl extends FragmentTaskDetailsBinding  {

    /**
     * Slot 0, the root layout, holds two included layouts, which take binding slots 26 and 27.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views that have an id but no bound expression to slots 28 to 64, so mapBindings
     * can place them in the array passed to the private constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 65 matches the slot count given to mapBindings in the public constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(65);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_whith_status", "comment_post_layout"},
            new int[] {26, 27},
            new int[] { R.layout.toolbar_whith_status,
                R.layout.comment_post_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nested_scroll, 28);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.vpImages, 29);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.indicator, 30);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.main_layout, 31);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.cont, 32);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.llEquipment, 33);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.tvEquipment, 34);
        sViewsWithIds.put(R.id.clIdentification, 35);
        sViewsWithIds.put(R.id.tvIdentification, 36);
        sViewsWithIds.put(R.id.tvIdentificationValue, 37);
        sViewsWithIds.put(R.id.clLocation, 38);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.tvLocation, 39);
        sViewsWithIds.put(R.id.tvLocationValue, 40);
        sViewsWithIds.put(R.id.tvTaskStatus, 41);
        sViewsWithIds.put(R.id.tvPriotity, 42);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.tvTaskDescription, 43);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.llAssignedTo, 44);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.tvAssignedTo, 45);
        sViewsWithIds.put(R.id.tvTaskCompletedDate, 46);
        sViewsWithIds.put(R.id.llTaskClosedDate, 47);
        sViewsWithIds.put(R.id.tvTaskClosedDate, 48);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.llPet, 49);
        sViewsWithIds.put(R.id.llHours, 50);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.tvHours, 51);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.tvCost, 52);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.tvParts, 53);
        sViewsWithIds.put(R.id.tvNotesClosure, 54);
        sViewsWithIds.put(R.id.btnCompleteTask, 55);
        sViewsWithIds.put(R.id.btnAcceptTask, 56);
        sViewsWithIds.put(R.id.btnEditEntry, 57);
        sViewsWithIds.put(R.id.tvSteps, 58);
        sViewsWithIds.put(R.id.stepsCont, 59);
        sViewsWithIds.put(R.id.tvMeters, 60);
        sViewsWithIds.put(R.id.metersCont, 61);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.tvComments, 62);
        sViewsWithIds.put(R.id.fcViewComment, 63);
        sViewsWithIds.put(com.garlero.unitedproperties.R.id.progress, 64);
    }

    /**
     * mapBindings walks the inflated view tree once and returns an array of 65 views or included
     * bindings, indexed by the slots set up in the static block.
     */
    public FragmentTaskDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 65, sIncludes, sViewsWithIds));
    }
    private FragmentTaskDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching the two included bindings handled
        // by onFieldChange under local ids 0 and 1.
        super(bindingComponent, root, 2
            , (Button) bindings[56]
            , (Button) bindings[55]
            , (Button) bindings[57]
            , (Button) bindings[25]
            , (Button) bindings[24]
            , (Button) bindings[23]
            , (ConstraintLayout) bindings[35]
            , (ConstraintLayout) bindings[38]
            , (CommentPostLayoutBinding) bindings[27]
            , (LinearLayout) bindings[32]
            , (FragmentContainerView) bindings[63]
            , (ViewPageIndicator) bindings[30]
            , (LinearLayout) bindings[44]
            , (LinearLayout) bindings[20]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[18]
            , (LinearLayout) bindings[33]
            , (LinearLayout) bindings[50]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[22]
            , (LinearLayout) bindings[21]
            , (LinearLayout) bindings[49]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[47]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[11]
            , (RelativeLayout) bindings[0]
            , (RelativeLayout) bindings[31]
            , (LinearLayout) bindings[61]
            , (NestedScrollView) bindings[28]
            , (ProgressBar) bindings[64]
            , (LinearLayout) bindings[59]
            , (ToolbarWhithStatusBinding) bindings[26]
            , (AppCompatTextView) bindings[10]
            , (AppCompatTextView) bindings[45]
            , (AppCompatTextView) bindings[62]
            , (AppCompatTextView) bindings[52]
            , (AppCompatTextView) bindings[19]
            , (AppCompatTextView) bindings[34]
            , (AppCompatTextView) bindings[8]
            , (AppCompatTextView) bindings[51]
            , (AppCompatTextView) bindings[36]
            , (AppCompatTextView) bindings[37]
            , (AppCompatTextView) bindings[39]
            , (AppCompatTextView) bindings[40]
            , (AppCompatTextView) bindings[60]
            , (AppCompatTextView) bindings[17]
            , (AppCompatTextView) bindings[54]
            , (AppCompatTextView) bindings[53]
            , (AppCompatTextView) bindings[13]
            , (AppCompatTextView) bindings[15]
            , (AppCompatTextView) bindings[42]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[58]
            , (AppCompatTextView) bindings[48]
            , (AppCompatTextView) bindings[46]
            , (AppCompatTextView) bindings[43]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[41]
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[12]
            , (ViewPager) bindings[29]
            );
        // Resets the tag of each view that executeBindings writes to, so it no longer carries the
        // layout marker mapBindings used to find it.
        this.btnTaskClose.setTag(null);
        this.btnTaskDelete.setTag(null);
        this.btnTaskEdit.setTag(null);
        this.llCost.setTag(null);
        this.llDescription.setTag(null);
        this.llEntryNote.setTag(null);
        this.llNeedEstimate.setTag(null);
        this.llNotesClosure.setTag(null);
        this.llParts.setTag(null);
        this.llPremEnter.setTag(null);
        this.llPropertyName.setTag(null);
        this.llTaskCompletedDate.setTag(null);
        this.llUnitNumber.setTag(null);
        this.llWorkorderID.setTag(null);
        this.mainLayout.setTag(null);
        this.tvAssignedBy.setTag(null);
        this.tvEntryNote.setTag(null);
        this.tvFinishBeforeDate.setTag(null);
        this.tvNeedEstimate.setTag(null);
        this.tvPet.setTag(null);
        this.tvPremEnter.setTag(null);
        this.tvProperty.setTag(null);
        this.tvTaskOpenedDate.setTag(null);
        this.tvTaskType.setTag(null);
        this.tvUnitNumber.setTag(null);
        this.tvWorkorderId.setTag(null);
        // invalidateAll must come last, after every field is assigned, because the first rebind
        // reads all of the views set above.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single invalidate bit rather than ORing it in; 0x20 falls within every input mask
     * used in executeBindings (0x24, 0x28 and 0x38), so the next pass recomputes every row.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        // The included bindings are invalidated too, so a full refresh also redraws the toolbar
        // and comment box.
        toolbar.invalidateAll();
        commentLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this layout has any dirty bit set, or if either included binding
     * still has unbound changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        if (commentLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches on the variable id, casting the value to the setter's type; a value of the wrong
     * type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (23 == variableId) {
            setIsWorkOrderManager((Boolean) variable);
        }
        else if (38 == variableId) {
            setTaskDetail((ResultTasks) variable);
        }
        else if (21 == variableId) {
            setIsSuperStaff((Boolean) variable);
        }
        else {
            // An unknown id leaves everything unchanged and returns false, telling the caller this
            // layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each of the three setters follows the same pattern: store the value, set its own dirty bit
     * under the lock, notify listeners with the same id that setVariable uses, then schedule
     * executeBindings.
     */
    @Override
    public void setIsWorkOrderManager(Boolean IsWorkOrderManager) {
        this.mIsWorkOrderManager = IsWorkOrderManager;
        synchronized(this) {
            // Bit 0x4 feeds only the delete and edit button visibility, through mask 0x24.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setTaskDetail(ResultTasks TaskDetail) {
        this.mTaskDetail = TaskDetail;
        synchronized(this) {
            // Bit 0x8 is part of masks 0x28 and 0x38, so a new task redraws almost every row,
            // including the property row.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    @Override
    public void setIsSuperStaff(Boolean IsSuperStaff) {
        this.mIsSuperStaff = IsSuperStaff;
        synchronized(this) {
            // Bit 0x10 is part of mask 0x38 only, so changing this flag redraws just the property
            // name row.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    /**
     * Passes the owner on to both included bindings, so they observe the same lifecycle as this
     * layout.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
        commentLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Local field 0 is the comment layout and 1 is the toolbar, in the order their bits 0x1 and
     * 0x2 are assigned below.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCommentLayout((CommentPostLayoutBinding) object, fieldId);
            case 1 :
                return onChangeToolbar((ToolbarWhithStatusBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommentLayout(CommentPostLayoutBinding CommentLayout, int fieldId) {
        // Field id 0 reacts only to a change of the whole object; any other field id returns false
        // and leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbar(ToolbarWhithStatusBinding Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on each rebind; every block is guarded by a mask, so views whose inputs did not change
     * are left untouched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step, so a setter called while binding is
        // running sets fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read once into locals, so a setter running concurrently cannot change
        // a value partway through the pass.
        Boolean isWorkOrderManager = mIsWorkOrderManager;
        ResultTasks taskDetail = mTaskDetail;
        Boolean isSuperStaff = mIsSuperStaff;

        // 0x4 = isWorkOrderManager, 0x8 = taskDetail, 0x10 = isSuperStaff, 0x20 = invalidate all
        int workOrderManagerVisibility = 0;
        if ((dirtyFlags & 0x24L) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset manager flag hides the delete
            // and edit buttons.
            boolean isWorkOrderManagerValue = ViewDataBinding.safeUnbox(isWorkOrderManager);
            if ((dirtyFlags & 0x24L) != 0) {
                dirtyFlags |= isWorkOrderManagerValue ? 0x200000000L : 0x100000000L;
            }
            workOrderManagerVisibility = isWorkOrderManagerValue ? View.VISIBLE : View.GONE;
        }

        boolean hasUnitsId = false;
        String entryNote = null;
        boolean hasEntryNote = false;
        String needEstimateText = null;
        String taskId = null;
        int taskType = 0;
        String createdDate = null;
        String havePetText = null;
        RealmList<Closure> closure = null;
        int priority = 0;
        int completedVisibility = 0;
        String finishBeforeDate = null;
        boolean hasClosure = false;
        boolean isWorkTask = false;
        int workOrderVisibility = 0;
        int descriptionVisibility = 0;
        String assignedBy = null;
        String permissionToEnterText = null;
        // When taskDetail is null every value below keeps its default: priority, status and type
        // are 0, and the text values are null. The result is that the close button and
        // completed-date row are hidden, while the work-order rows stay visible, since 0 is not 3.
        if ((dirtyFlags & 0x28L) != 0) {
            String created = null;
            ServiceIdTasks workOrder = null;
            AssignedTo assignedByUser = null;
            Integer taskPriority = null;
            Integer taskStatus = null;
            String description = null;
            String unitsId = null;
            Integer taskTypeValue = null;
            String finishBefore = null;
                if (taskDetail != null) {
                    created = taskDetail.getCreated();
                    closure = taskDetail.getClosure();
                    finishBefore = taskDetail.getFinishBefore();
                    workOrder = taskDetail.getWorkOrder();
                    assignedByUser = taskDetail.getAssignedByUser();
                    taskPriority = taskDetail.getPriority();
                    taskId = taskDetail.getTaskId();
                    taskStatus = taskDetail.getTaskStatus();
                    description = taskDetail.getDescription();
                    unitsId = taskDetail.getUnitsId();
                    taskTypeValue = taskDetail.getTaskType();
                }
                // Both dates are formatted by the task with the root view's context; a null task
                // leaves them null, which clears the two date views.
                if (taskDetail != null) {
                    createdDate = taskDetail.getFormattedDate(getRoot().getContext(), created);
                    finishBeforeDate = taskDetail.getFormattedDate(getRoot().getContext(), finishBefore);
                }
                // The local and derived bits set in this block are flags for this pass only; they
                // pick which of the later blocks run and never reach mDirtyFlags.
                hasClosure = closure != null;
                priority = ViewDataBinding.safeUnbox(taskPriority);
                int taskStatusValue = ViewDataBinding.safeUnbox(taskStatus);
                boolean hasDescription = !TextUtils.isEmpty(description);
                hasUnitsId = unitsId != null;
                taskType = ViewDataBinding.safeUnbox(taskTypeValue);
            if((dirtyFlags & 0x28L) != 0) {
                if(hasClosure) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            if((dirtyFlags & 0x28L) != 0) {
                if(hasUnitsId) {
                        dirtyFlags |= 0x2000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000L;
                }
            }

                Boolean permissionToEnter = null;
                Boolean havePet = null;
                Boolean estimateNeeded = null;
                if (workOrder != null) {
                    permissionToEnter = workOrder.getPermissionToEnter();
                    havePet = workOrder.getHavePet();
                    entryNote = workOrder.getEntryNote();
                    estimateNeeded = workOrder.getEstimateNeeded();
                }
                assignedBy = assignedByUser != null ? assignedByUser.getUserDisplayName() : null;
                // Priority 3 hides the work-order id, need-estimate and permission-to-enter rows,
                // and it also suppresses the entry note (see showEntryNote below).
                boolean isPriority3 = priority == 3;
                // Task status 2 shows the close button and the completed-date row; any other
                // status, including the default 0, hides them.
                boolean isCompleted = taskStatusValue == 2;
                isWorkTask = taskType == 1;
                // A work order missing any of these three Booleans is treated as false, so its row
                // reads the no string rather than staying blank.
                boolean permissionToEnterValue = ViewDataBinding.safeUnbox(permissionToEnter);
                boolean havePetValue = ViewDataBinding.safeUnbox(havePet);
                boolean isEntryNoteEmpty = TextUtils.isEmpty(entryNote);
                boolean estimateNeededValue = ViewDataBinding.safeUnbox(estimateNeeded);
                if((dirtyFlags & 0x28L) != 0) {
                    dirtyFlags |= isPriority3 ? 0x8000000L : 0x4000000L;
                }
                if((dirtyFlags & 0x28L) != 0) {
                    dirtyFlags |= isCompleted ? 0x2000000L : 0x1000000L;
                }
                if((dirtyFlags & 0x28L) != 0) {
                    dirtyFlags |= hasDescription ? 0x200L : 0x100L;
                }
                if((dirtyFlags & 0x28L) != 0) {
                    if(isWorkTask) {
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000L;
                    }
                }
                if((dirtyFlags & 0x28L) != 0) {
                    dirtyFlags |= permissionToEnterValue ? 0x800L : 0x400L;
                }
                if((dirtyFlags & 0x28L) != 0) {
                    dirtyFlags |= havePetValue ? 0x8000000000L : 0x4000000000L;
                }
                if((dirtyFlags & 0x28L) != 0) {
                    dirtyFlags |= estimateNeededValue ? 0x2000L : 0x1000L;
                }
                workOrderVisibility = isPriority3 ? View.GONE : View.VISIBLE;
                completedVisibility = isCompleted ? View.VISIBLE : View.GONE;
                descriptionVisibility = hasDescription ? View.VISIBLE : View.GONE;
                permissionToEnterText = permissionToEnterValue ? tvPremEnter.getResources().getString(R.string.common_yes) : tvPremEnter.getResources().getString(R.string.common_no);
                Resources petResources;
                int petTextId;
                if (havePetValue) {
                    petResources = tvPet.getResources();
                    petTextId = R.string.common_yes;
                }
                else {
                    petResources = tvPet.getResources();
                    petTextId = R.string.common_no;
                }
                havePetText = petResources.getString(petTextId);
                // An entry note counts as present only if it is non-null and non-empty. Bits
                // 0x200000000000 and 0x800000000000 carry this fact to the entry note visibility
                // and text steps further down.
                hasEntryNote = !isEntryNoteEmpty;
                needEstimateText = estimateNeededValue ? tvNeedEstimate.getResources().getString(R.string.common_yes) : tvNeedEstimate.getResources().getString(R.string.common_no);
            if((dirtyFlags & 0x28L) != 0) {
                if(hasEntryNote) {
                        dirtyFlags |= 0x200000000000L;
                        dirtyFlags |= 0x800000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000L;
                        dirtyFlags |= 0x400000000000L;
                }
            }
        }

        // Property visibility depends on both the task and this flag, which is why its mask is
        // 0x38 and not 0x28.
        boolean isSuperStaffValue = false;
        if ((dirtyFlags & 0x38L) != 0) {
            isSuperStaffValue = ViewDataBinding.safeUnbox(isSuperStaff);
            if((dirtyFlags & 0x38L) != 0) {
                if(isSuperStaffValue) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
        }

        // 0x400000000: the task is not a work task
        String taskTypeText = null;
        // Only reached for a task whose type is not 1. Type 2 gives the estimate_task string; any
        // other type gives an empty string, which clears the view.
        if ((dirtyFlags & 0x400000000L) != 0) {
                boolean isEstimateTask = taskType == 2;
                if((dirtyFlags & 0x400000000L) != 0) {
                    dirtyFlags |= isEstimateTask ? 0x20000000L : 0x10000000L;
                }
                taskTypeText = isEstimateTask ? tvTaskType.getResources().getString(R.string.estimate_task) : "";
        }

        // The entry note is shown only when it is non-empty and priority is not 3. For example, a
        // non-empty note with priority 1 is VISIBLE, but the same note with priority 3 is GONE.
        boolean showEntryNote = (dirtyFlags & 0x800000000000L) != 0 && priority != 3;

        UnitData unit = null;
        String unitNumber = null;
        boolean hasUnitNumber = false;
        TaskPropertyInfo property = null;
        boolean hasProperty = false;
        // The task's unit is read only when unitsId is non-null, and its property only when the
        // user is super staff; otherwise these values stay null and false.
        if ((dirtyFlags & 0x2000000200000L) != 0) {
            if ((dirtyFlags & 0x2000000000000L) != 0) {
                if (taskDetail != null) {
                    unit = taskDetail.getUnit();
                }
                if (unit != null) {
                    unitNumber = unit.getUnitNumber();
                }
                hasUnitNumber = !TextUtils.isEmpty(unitNumber);
            }
            if ((dirtyFlags & 0x200000L) != 0) {
                if (taskDetail != null) {
                    property = taskDetail.getProperty();
                }
                hasProperty = property != null;
            }
        }

        // True only when the closure list is non-null and has at least one entry; an empty list of
        // size 0 counts as no closure.
        boolean hasClosureItems = (dirtyFlags & 0x80000L) != 0 && (closure != null ? closure.size() : 0) > 0;

        String entryNoteText = null;
        if ((dirtyFlags & 0x28L) != 0) {
            entryNoteText = hasEntryNote ? entryNote : "";
        }
        int entryNoteVisibility = 0;
        int unitNumberVisibility = 0;
        // The task-driven values are final here. For example, unitsId "A" with an empty unit
        // number gives a hidden unit row and an empty text, while a null unitsId hides the row
        // whatever the unit holds.
        if ((dirtyFlags & 0x28L) != 0) {
                if (!hasClosure) {
                    hasClosureItems = false;
                }
                // A type-1 task overrides the text chosen above with the work_task string.
                if (isWorkTask) {
                    taskTypeText = tvTaskType.getResources().getString(R.string.work_task);
                }
                if (!hasEntryNote) {
                    showEntryNote = false;
                }
                if (!hasUnitsId) {
                    hasUnitNumber = false;
                }
                if((dirtyFlags & 0x28L) != 0) {
                    if(hasClosureItems) {
                            dirtyFlags |= 0x20000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000000L;
                    }
                }
                if((dirtyFlags & 0x28L) != 0) {
                    dirtyFlags |= showEntryNote ? 0x80000000000L : 0x40000000000L;
                }
                if((dirtyFlags & 0x28L) != 0) {
                    if(hasUnitNumber) {
                            dirtyFlags |= 0x80000000L;
                            dirtyFlags |= 0x8000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                            dirtyFlags |= 0x4000000000000L;
                    }
                }
                entryNoteVisibility = showEntryNote ? View.VISIBLE : View.GONE;
                unitNumberVisibility = hasUnitNumber ? View.VISIBLE : View.GONE;
        }
        else {
                // Outside a task or full rebind these values are not written anywhere, because the
                // text and visibility updates below are guarded by the same 0x28 mask.
                taskTypeText = null;
                hasUnitNumber = false;
                hasClosureItems = false;
        }

        // The property row needs the super staff flag to be true; a non-staff user never sees it,
        // even when the task has a property.
        if ((dirtyFlags & 0x38L) != 0) {
            if (!isSuperStaffValue) {
                hasProperty = false;
            }
            if((dirtyFlags & 0x38L) != 0) {
                if(hasProperty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        else {
            hasProperty = false;
        }

        RealmList<Estimation> estimation = null;
        boolean hasEstimation = false;
        boolean hasPropertyName = false;
        String propertyName = null;
        // A second read pass: it reads the unit number when that row is shown, the estimation list
        // only when there are no closure items, and the property name only when the property
        // counts.
        if ((dirtyFlags & 0x8010000000080L) != 0) {
            if ((dirtyFlags & 0x8000000000000L) != 0) {
                if (taskDetail != null) {
                    unit = taskDetail.getUnit();
                }
                if (unit != null) {
                    unitNumber = unit.getUnitNumber();
                }
            }
            if ((dirtyFlags & 0x10000000000L) != 0) {
                if (taskDetail != null) {
                    estimation = taskDetail.getEstimation();
                }
                hasEstimation = estimation != null;
                if((dirtyFlags & 0x10000000000L) != 0) {
                    if(hasEstimation) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
            }
            // hasPropertyName is true only for a non-empty name, so a property whose name is empty
            // still hides the row.
            if ((dirtyFlags & 0x80L) != 0) {
                if (taskDetail != null) {
                    property = taskDetail.getProperty();
                }
                if (property != null) {
                    propertyName = property.getName();
                }
                hasPropertyName = !TextUtils.isEmpty(propertyName);
            }
        }

        int propertyVisibility = 0;
        if ((dirtyFlags & 0x38L) != 0) {
            if (!hasProperty) {
                hasPropertyName = false;
            }
            if((dirtyFlags & 0x38L) != 0) {
                if(hasPropertyName) {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x400000L;
                }
            }
            // Visible only when all three hold: the flag is true, the property is non-null, and
            // its name is non-empty.
            propertyVisibility = hasPropertyName ? View.VISIBLE : View.GONE;
        }
        else {
            hasPropertyName = false;
        }

        String unitNumberText = null;
        if ((dirtyFlags & 0x28L) != 0) {
            // An empty string rather than null is written when there is no unit number, so the
            // view is cleared instead of keeping earlier text.
            unitNumberText = hasUnitNumber ? unitNumber : "";
        }

        // Estimation entries count only when there are no closure items. For example, a closure
        // list of size 0 with an estimation list of size 2 gives true.
        boolean showClosureDetails = (dirtyFlags & 0x8000L) != 0 && (estimation != null ? estimation.size() : 0) > 0;
        if ((dirtyFlags & 0x800000L) != 0) {
            if (taskDetail != null) {
                property = taskDetail.getProperty();
            }
            if (property != null) {
                propertyName = property.getName();
            }
        }
        // Drops the estimation result unless the estimation branch actually ran and found a
        // non-null list.
        if ((dirtyFlags & 0x10000000000L) == 0 || !hasEstimation) {
            showClosureDetails = false;
        }
        // With no name the text is set to an empty string, so a task without a property clears the
        // text from an earlier task.
        if ((dirtyFlags & 0x38L) != 0) {
            if (!hasPropertyName) {
                propertyName = "";
            }
        }
        else {
            propertyName = null;
        }

        // cost, parts and closure notes are shown when there are closure or estimation entries
        int closureVisibility = 0;
        // Closure items win over estimation: one or more closure entries always show the cost,
        // parts and closure notes rows.
        if ((dirtyFlags & 0x28L) != 0) {
            if (hasClosureItems) {
                showClosureDetails = true;
            }
            if((dirtyFlags & 0x28L) != 0) {
                dirtyFlags |= showClosureDetails ? 0x2000000000L : 0x1000000000L;
            }
            closureVisibility = showClosureDetails ? View.VISIBLE : View.GONE;
        }

        // All task-driven views are written together, only when the task changed or a full rebind
        // was requested.
        if ((dirtyFlags & 0x28L) != 0) {
            this.btnTaskClose.setVisibility(completedVisibility);
            this.llCost.setVisibility(closureVisibility);
            this.llDescription.setVisibility(descriptionVisibility);
            this.llEntryNote.setVisibility(entryNoteVisibility);
            // The need-estimate, permission-to-enter and work-order id rows share one visibility,
            // so priority 3 hides all three at once.
            this.llNeedEstimate.setVisibility(workOrderVisibility);
            this.llNotesClosure.setVisibility(closureVisibility);
            this.llParts.setVisibility(closureVisibility);
            this.llPremEnter.setVisibility(workOrderVisibility);
            this.llTaskCompletedDate.setVisibility(completedVisibility);
            this.llUnitNumber.setVisibility(unitNumberVisibility);
            this.llWorkorderID.setVisibility(workOrderVisibility);
            TextViewBindingAdapter.setText(this.tvAssignedBy, assignedBy);
            TextViewBindingAdapter.setText(this.tvEntryNote, entryNoteText);
            TextViewBindingAdapter.setText(this.tvFinishBeforeDate, finishBeforeDate);
            TextViewBindingAdapter.setText(this.tvNeedEstimate, needEstimateText);
            TextViewBindingAdapter.setText(this.tvPet, havePetText);
            TextViewBindingAdapter.setText(this.tvPremEnter, permissionToEnterText);
            TextViewBindingAdapter.setText(this.tvTaskOpenedDate, createdDate);
            TextViewBindingAdapter.setText(this.tvTaskType, taskTypeText);
            TextViewBindingAdapter.setText(this.tvUnitNumber, unitNumberText);
            TextViewBindingAdapter.setText(this.tvWorkorderId, taskId);
        }
        // The delete and edit buttons are written only when the manager flag changed or everything
        // was invalidated.
        if ((dirtyFlags & 0x24L) != 0) {
            this.btnTaskDelete.setVisibility(workOrderManagerVisibility);
            this.btnTaskEdit.setVisibility(workOrderManagerVisibility);
        }
        // The property row is written whenever the task or the super staff flag changes, since
        // both decide what it shows.
        if ((dirtyFlags & 0x38L) != 0) {
            this.llPropertyName.setVisibility(propertyVisibility);
            TextViewBindingAdapter.setText(this.tvProperty, propertyName);
        }
        // The included layouts are bound last, after this layout's own views, and only if they
        // have pending work of their own.
        executeBindingsOn(toolbar);
        executeBindingsOn(commentLayout);
    }

    /**
     * Each bit marks an input changed since the last pass: 0x1 and 0x2 are the included layouts,
     * 0x4 to 0x10 the three variables, and 0x20 a full rebind. It is read and written only under
     * synchronized(this). The all-ones start value is replaced by 0x20 when the constructor calls
     * invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
