/*
 * Holds typed references to the views of the fragment_add_edit_task layout that a fragment works
 * with, plus the AddEditTaskRequest bound to them. The static inflate and bind methods pass the
 * layout id to ViewDataBinding, which builds the concrete subclass. That subclass hands the views
 * it found to the protected constructor, which only stores them. Callers then pass a task model to
 * setTaskItem. FragmentAddEditTaskBindingImpl's override writes mTaskItem and schedules the view
 * refresh, and getTaskItem reads that field back.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.garlero.riseliving.R;
import com.garlero.riseliving.models.staff.AddEditTaskRequest;
import com.garlero.riseliving.utils.CircularImageView;

/**
 * Abstract because pushing model values into views and handling variable ids is left to the
 * subclass. Instances come from the static factories below.
 */
public abstract class FragmentAddEditTaskBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatButton btnAddEdit;

  @NonNull
  public final AppCompatEditText etEnterDescription;

  @NonNull
  public final AppCompatEditText etEnterNote;

  @NonNull
  public final AppCompatEditText etEnterTitle;

  @NonNull
  public final CircularImageView ivAvatar;

  @NonNull
  public final LinearLayout llAssignedToStaffBlock;

  @NonNull
  public final LinearLayout llDate;

  @NonNull
  public final LinearLayout llPriority;

  /**
   * Typed as a text view, unlike the LinearLayout fields that share its prefix, so code must treat
   * it as text rather than as a container.
   */
  @NonNull
  public final AppCompatTextView llStaff;

  @NonNull
  public final LinearLayout llTaskType;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final ProgressBar progressBarAvatar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvAsignStaff;

  @NonNull
  public final AppCompatTextView tvFinish;

  @NonNull
  public final AppCompatTextView tvPriority;

  @NonNull
  public final AppCompatTextView tvTaskType;

  @NonNull
  public final AppCompatTextView tvUserName;

  @NonNull
  public final ConstraintLayout userDetailLayout;

  /**
   * Protected so the subclass setter can write it. It stays null until setTaskItem is called, and
   * getTaskItem returns whatever was last set, null included.
   */
  @Bindable
  protected AddEditTaskRequest mTaskItem;

  protected FragmentAddEditTaskBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, AppCompatButton btnAddEdit, AppCompatEditText etEnterDescription,
      AppCompatEditText etEnterNote, AppCompatEditText etEnterTitle, CircularImageView ivAvatar,
      LinearLayout llAssignedToStaffBlock, LinearLayout llDate, LinearLayout llPriority,
      AppCompatTextView llStaff, LinearLayout llTaskType, NestedScrollView nestedScroll,
      ProgressBar progressBarAvatar, Toolbar toolbar, AppCompatTextView tvAsignStaff,
      AppCompatTextView tvFinish, AppCompatTextView tvPriority, AppCompatTextView tvTaskType,
      AppCompatTextView tvUserName, ConstraintLayout userDetailLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.btnAddEdit = btnAddEdit;
    this.etEnterDescription = etEnterDescription;
    this.etEnterNote = etEnterNote;
    this.etEnterTitle = etEnterTitle;
    this.ivAvatar = ivAvatar;
    this.llAssignedToStaffBlock = llAssignedToStaffBlock;
    this.llDate = llDate;
    this.llPriority = llPriority;
    this.llStaff = llStaff;
    this.llTaskType = llTaskType;
    this.nestedScroll = nestedScroll;
    this.progressBarAvatar = progressBarAvatar;
    this.toolbar = toolbar;
    this.tvAsignStaff = tvAsignStaff;
    this.tvFinish = tvFinish;
    this.tvPriority = tvPriority;
    this.tvTaskType = tvTaskType;
    this.tvUserName = tvUserName;
    this.userDetailLayout = userDetailLayout;
  }

  public abstract void setTaskItem(@Nullable AddEditTaskRequest taskItem);

  @Nullable
  public AddEditTaskRequest getTaskItem() {
    return mTaskItem;
  }

  @NonNull
  public static FragmentAddEditTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, so it behaves like the deprecated overload
    // called with DataBindingUtil's default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddEditTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root. With false, root only supplies
    // layout params and the binding's root comes back unattached.
    return ViewDataBinding.<FragmentAddEditTaskBinding>inflateInternal(inflater, R.layout.fragment_add_edit_task, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddEditTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddEditTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the layout's root gets no parent layout params
    // and the caller must attach the view itself.
    return ViewDataBinding.<FragmentAddEditTaskBinding>inflateInternal(inflater, R.layout.fragment_add_edit_task, null, false, component);
  }

  @NonNull
  public static FragmentAddEditTaskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddEditTaskBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_add_edit_task layout, because the binding
    // is looked up or created for that layout id and then cast to this type.
    return (FragmentAddEditTaskBinding)bind(component, view, R.layout.fragment_add_edit_task);
  }
}
