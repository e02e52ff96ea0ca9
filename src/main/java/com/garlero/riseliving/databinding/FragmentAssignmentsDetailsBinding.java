/*
 * Holds typed references to the views of the fragment_assignments_details layout. Two of them,
 * commentLayout and toolbar, are themselves bindings of included layouts. Two bindable variables,
 * an AssignmentDetailResponse and a click listener, sit in protected fields that the getters
 * return, while their setters are abstract. The factories inflate or bind the layout through
 * ViewDataBinding, which builds the concrete subclass that calls the protected constructor with
 * the located views.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse;
import com.garlero.riseliving.utils.views.ExpandCollapseTextView;

public abstract class FragmentAssignmentsDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clAddedBy;

  @NonNull
  public final ConstraintLayout clCategory;

  @NonNull
  public final ConstraintLayout clExpirationDate;

  @NonNull
  public final ConstraintLayout clStatus;

  @NonNull
  public final ConstraintLayout clTitle;

  /**
   * A binding of an included layout rather than a plain view. The constructor registers it as
   * contained so this binding manages it alongside its own views.
   */
  @NonNull
  public final CommentPostLayoutBinding commentLayout;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FragmentContainerView fcViewComment;

  @NonNull
  public final FrameLayout flCarouselImage;

  @NonNull
  public final ImageView ivAssignment;

  @NonNull
  public final ConstraintLayout llInfo;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvCustomFields;

  @NonNull
  public final RecyclerView rvPDFs;

  /**
   * Also an included layout's binding, not a plain view, so its views are reached through that
   * object's own fields.
   */
  @NonNull
  public final ToolbarMenuBinding toolbar;

  @NonNull
  public final TextView tvAddedBy;

  @NonNull
  public final TextView tvAddedByHeading;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvCategoryHeading;

  @NonNull
  public final TextView tvCommentsLikes;

  /**
   * Declared as ExpandCollapseTextView rather than TextView, so that type's extra methods are
   * available without a cast.
   */
  @NonNull
  public final ExpandCollapseTextView tvDescription;

  @NonNull
  public final TextView tvExpirationDate;

  @NonNull
  public final TextView tvExpiryDateHeading;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStatusHeading;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleHeading;

  /**
   * Null until a setter call; the getter returns the last value set.
   */
  @Bindable
  protected AssignmentDetailResponse mAssignmentDetailResponse;

  /**
   * Holds a single View.OnClickListener and stays null until set.
   */
  @Bindable
  protected OnClickListener mClickListener;

  protected FragmentAssignmentsDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clAddedBy, ConstraintLayout clCategory,
      ConstraintLayout clExpirationDate, ConstraintLayout clStatus, ConstraintLayout clTitle,
      CommentPostLayoutBinding commentLayout, ConstraintLayout constraintLayout,
      FragmentContainerView fcViewComment, FrameLayout flCarouselImage, ImageView ivAssignment,
      ConstraintLayout llInfo, ConstraintLayout mainLayout, NestedScrollView nestedScroll,
      ProgressBar progressBar, RecyclerView rvCustomFields, RecyclerView rvPDFs,
      ToolbarMenuBinding toolbar, TextView tvAddedBy, TextView tvAddedByHeading, TextView tvCategory,
      TextView tvCategoryHeading, TextView tvCommentsLikes, ExpandCollapseTextView tvDescription,
      TextView tvExpirationDate, TextView tvExpiryDateHeading, TextView tvStatus,
      TextView tvStatusHeading, TextView tvTitle, TextView tvTitleHeading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clAddedBy = clAddedBy;
    this.clCategory = clCategory;
    this.clExpirationDate = clExpirationDate;
    this.clStatus = clStatus;
    this.clTitle = clTitle;
    this.commentLayout = commentLayout;
    // Registers the included binding as contained by this one, which ViewDataBinding uses to pass
    // down settings such as the lifecycle owner.
    setContainedBinding(this.commentLayout);
    this.constraintLayout = constraintLayout;
    this.fcViewComment = fcViewComment;
    this.flCarouselImage = flCarouselImage;
    this.ivAssignment = ivAssignment;
    this.llInfo = llInfo;
    this.mainLayout = mainLayout;
    this.nestedScroll = nestedScroll;
    this.progressBar = progressBar;
    this.rvCustomFields = rvCustomFields;
    this.rvPDFs = rvPDFs;
    this.toolbar = toolbar;
    // The toolbar binding is registered the same way. Both calls happen in the constructor, before
    // any factory returns the binding.
    setContainedBinding(this.toolbar);
    this.tvAddedBy = tvAddedBy;
    this.tvAddedByHeading = tvAddedByHeading;
    this.tvCategory = tvCategory;
    this.tvCategoryHeading = tvCategoryHeading;
    this.tvCommentsLikes = tvCommentsLikes;
    this.tvDescription = tvDescription;
    this.tvExpirationDate = tvExpirationDate;
    this.tvExpiryDateHeading = tvExpiryDateHeading;
    this.tvStatus = tvStatus;
    this.tvStatusHeading = tvStatusHeading;
    this.tvTitle = tvTitle;
    this.tvTitleHeading = tvTitleHeading;
  }

  /**
   * Abstract here, so the concrete subclass created during inflation decides how the response
   * reaches the views.
   */
  public abstract void setAssignmentDetailResponse(
      @Nullable AssignmentDetailResponse assignmentDetailResponse);

  @Nullable
  public AssignmentDetailResponse getAssignmentDetailResponse() {
    return mAssignmentDetailResponse;
  }

  public abstract void setClickListener(@Nullable OnClickListener clickListener);

  @Nullable
  public OnClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static FragmentAssignmentsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; this is the non-deprecated way to inflate this layout
    // into a parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAssignmentsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the tree to root; false uses root only for layout params.
    return ViewDataBinding.<FragmentAssignmentsDetailsBinding>inflateInternal(inflater, R.layout.fragment_assignments_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAssignmentsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAssignmentsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view is inflated without parent layout params and the caller must
    // attach it.
    return ViewDataBinding.<FragmentAssignmentsDetailsBinding>inflateInternal(inflater, R.layout.fragment_assignments_details, null, false, component);
  }

  @NonNull
  public static FragmentAssignmentsDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAssignmentsDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects the root of an inflated fragment_assignments_details layout, and the result is cast
    // to this type.
    return (FragmentAssignmentsDetailsBinding)bind(component, view, R.layout.fragment_assignments_details);
  }
}
