/*
 * Maps layout resource ids and root-view tags to data binding classes for this package's 100
 * layouts, and maps binding variable ids to their names. A caller passes getDataBinder a layout id
 * and an inflated root view. The id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a
 * private constant from 1 to 100. The root view's tag is then checked against the one string that
 * layout expects, and a fresh binding object is built. getLayoutId runs the other way, from tag
 * string to resource id, through InnerLayoutIdLookup, while convertBrIdToString reads
 * InnerBrLookup. All tables are static and filled once in static initializers; the methods here
 * only read them, and each layout must appear consistently as a constant, a lookup entry, a switch
 * case and a tag key.
 */
package com.garlero.riseliving;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.databinding.ActivityChatBindingImpl;
import com.garlero.riseliving.databinding.ActivityCreatePackageBindingImpl;
import com.garlero.riseliving.databinding.ActivityGroupInfoBindingImpl;
import com.garlero.riseliving.databinding.ActivityLaunchBindingImpl;
import com.garlero.riseliving.databinding.ActivityMessagesStaffBindingImpl;
import com.garlero.riseliving.databinding.ActivityNeighborsBindingImpl;
import com.garlero.riseliving.databinding.ActivityPackageDetailBindingImpl;
import com.garlero.riseliving.databinding.ActivityReservationsDetailsBindingImpl;
import com.garlero.riseliving.databinding.ActivitySelectUnitResidentBindingImpl;
import com.garlero.riseliving.databinding.ActivityStaffHostBindingImpl;
import com.garlero.riseliving.databinding.ActivityStaffMkaListBindingImpl;
import com.garlero.riseliving.databinding.ActivityWelcomeBindingImpl;
import com.garlero.riseliving.databinding.CabListItemBindingImpl;
import com.garlero.riseliving.databinding.CommentPostLayoutBindingImpl;
import com.garlero.riseliving.databinding.DialogAssignmentsActionBindingImpl;
import com.garlero.riseliving.databinding.FragmentAboutAppBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddAssignmentBindingImpl;
import com.garlero.riseliving.databinding.FragmentAddEditTaskBindingImpl;
import com.garlero.riseliving.databinding.FragmentAssignmentsDetailsBindingImpl;
import com.garlero.riseliving.databinding.FragmentAssignmentsListBindingImpl;
import com.garlero.riseliving.databinding.FragmentCabSelectionBindingImpl;
import com.garlero.riseliving.databinding.FragmentCallElevatorBindingImpl;
import com.garlero.riseliving.databinding.FragmentChangeLanguageBindingImpl;
import com.garlero.riseliving.databinding.FragmentChangePasswordBindingImpl;
import com.garlero.riseliving.databinding.FragmentDiscoverCategoryLinkBindingImpl;
import com.garlero.riseliving.databinding.FragmentDiscoverDetailBindingImpl;
import com.garlero.riseliving.databinding.FragmentDiscoverLinkBindingImpl;
import com.garlero.riseliving.databinding.FragmentEditProfileBindingImpl;
import com.garlero.riseliving.databinding.FragmentElevatorSuccessBindingImpl;
import com.garlero.riseliving.databinding.FragmentEventAttendingGuestsBindingImpl;
import com.garlero.riseliving.databinding.FragmentEventDetailsBindingImpl;
import com.garlero.riseliving.databinding.FragmentEventsBindingImpl;
import com.garlero.riseliving.databinding.FragmentEventsPagerBindingImpl;
import com.garlero.riseliving.databinding.FragmentFeaturesBindingImpl;
import com.garlero.riseliving.databinding.FragmentHomeDiscoverLinkBindingImpl;
import com.garlero.riseliving.databinding.FragmentLargeElevatorBindingImpl;
import com.garlero.riseliving.databinding.FragmentNotificationsBindingImpl;
import com.garlero.riseliving.databinding.FragmentPackageBindingImpl;
import com.garlero.riseliving.databinding.FragmentPackageListBindingImpl;
import com.garlero.riseliving.databinding.FragmentPackageLocationBindingImpl;
import com.garlero.riseliving.databinding.FragmentPeopleBindingImpl;
import com.garlero.riseliving.databinding.FragmentPropertyContactBindingImpl;
import com.garlero.riseliving.databinding.FragmentResidentHomeBindingImpl;
import com.garlero.riseliving.databinding.FragmentResidentListBindingImpl;
import com.garlero.riseliving.databinding.FragmentSchlageStaffDoorBindingImpl;
import com.garlero.riseliving.databinding.FragmentSchlageStaffNearByDoorBindingImpl;
import com.garlero.riseliving.databinding.FragmentSearchCriteriaBindingImpl;
import com.garlero.riseliving.databinding.FragmentSelectAssignmentCategoryBindingImpl;
import com.garlero.riseliving.databinding.FragmentSettingsBindingImpl;
import com.garlero.riseliving.databinding.FragmentSupportBindingImpl;
import com.garlero.riseliving.databinding.FragmentTaskDetailsBindingImpl;
import com.garlero.riseliving.databinding.FragmentTaskListBindingImpl;
import com.garlero.riseliving.databinding.FragmentTasksTabBindingImpl;
import com.garlero.riseliving.databinding.FragmentUserProfileBindingImpl;
import com.garlero.riseliving.databinding.FragmentValetDetailsBindingImpl;
import com.garlero.riseliving.databinding.FragmentWorkOrdersStaffBindingImpl;
import com.garlero.riseliving.databinding.ItemAddAdminsBindingImpl;
import com.garlero.riseliving.databinding.ItemAssignmentsBindingImpl;
import com.garlero.riseliving.databinding.ItemEventOccurrenceBindingImpl;
import com.garlero.riseliving.databinding.ItemEventRsvpOccurrenceBindingImpl;
import com.garlero.riseliving.databinding.ItemImageBindingImpl;
import com.garlero.riseliving.databinding.ItemIncomingMessageBindingImpl;
import com.garlero.riseliving.databinding.ItemNotificationsSectionBindingImpl;
import com.garlero.riseliving.databinding.ItemOutgoingMessageBindingImpl;
import com.garlero.riseliving.databinding.ItemParticipantsBindingImpl;
import com.garlero.riseliving.databinding.ItemPeopleBindingImpl;
import com.garlero.riseliving.databinding.ItemProgressLoaderBindingImpl;
import com.garlero.riseliving.databinding.ItemRecentElevatorBindingImpl;
import com.garlero.riseliving.databinding.ItemReservationQuestionLayoutBindingImpl;
import com.garlero.riseliving.databinding.ItemReservationQuestionSignatureTypeBindingImpl;
import com.garlero.riseliving.databinding.ItemResidentBindingImpl;
import com.garlero.riseliving.databinding.ItemShimmerLayoutBindingImpl;
import com.garlero.riseliving.databinding.ItemTaskBindingImpl;
import com.garlero.riseliving.databinding.ItemUserProfileOptionsBindingImpl;
import com.garlero.riseliving.databinding.ItemValetResidentBindingImpl;
import com.garlero.riseliving.databinding.LayoutCircleItemBindingImpl;
import com.garlero.riseliving.databinding.LayoutPackageSearchBindingImpl;
import com.garlero.riseliving.databinding.LeaseOptionsBottomSheetBindingImpl;
import com.garlero.riseliving.databinding.LeaseRenewalListItemBindingImpl;
import com.garlero.riseliving.databinding.ListHomeFeedItemBindingImpl;
import com.garlero.riseliving.databinding.ListHomeWeatherItemBindingImpl;
import com.garlero.riseliving.databinding.ListItemDiscoverLinkBindingImpl;
import com.garlero.riseliving.databinding.ListItemEventBindingImpl;
import com.garlero.riseliving.databinding.ListItemFeatureBindingImpl;
import com.garlero.riseliving.databinding.ListItemGuestBindingImpl;
import com.garlero.riseliving.databinding.ListItemHeaderBindingImpl;
import com.garlero.riseliving.databinding.ListItemHomeDiscoverLinkBindingImpl;
import com.garlero.riseliving.databinding.ListItemPropertyContactBindingImpl;
import com.garlero.riseliving.databinding.ListItemQuickActionBindingImpl;
import com.garlero.riseliving.databinding.PackageListItemBindingImpl;
import com.garlero.riseliving.databinding.RenewalListFragmentBindingImpl;
import com.garlero.riseliving.databinding.RenewalOfferDetailsFragmentBindingImpl;
import com.garlero.riseliving.databinding.RenewalOfferSummaryFragmentBindingImpl;
import com.garlero.riseliving.databinding.RentableListItemBindingImpl;
import com.garlero.riseliving.databinding.ShimmerListItemPlaceholderBindingImpl;
import com.garlero.riseliving.databinding.ToolbarMenuBindingImpl;
import com.garlero.riseliving.databinding.ToolbarWhithStatusBindingImpl;
import com.garlero.riseliving.databinding.ValetFragmentBindingImpl;
import com.garlero.riseliving.databinding.ViewChangeLanguageBindingImpl;
import com.garlero.riseliving.databinding.ViewEmptyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the package's mapper for the androidx data binding library. Every lookup goes through
 * static tables, so instances hold no fields of their own and any number of them behave
 * identically.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not hold,
   * and getDataBinder reads that 0 as a layout outside this table. No constant may therefore be 0
   * or negative. The values are private and used only inside this class, so they can be renumbered
   * as long as each stays unique; duplicate values would give duplicate case labels, which Java
   * rejects at compile time.
   */
  private static final int LAYOUT_ACTIVITYCHAT = 1;

  private static final int LAYOUT_ACTIVITYCREATEPACKAGE = 2;

  private static final int LAYOUT_ACTIVITYGROUPINFO = 3;

  private static final int LAYOUT_ACTIVITYLAUNCH = 4;

  private static final int LAYOUT_ACTIVITYMESSAGESSTAFF = 5;

  private static final int LAYOUT_ACTIVITYNEIGHBORS = 6;

  private static final int LAYOUT_ACTIVITYPACKAGEDETAIL = 7;

  private static final int LAYOUT_ACTIVITYRESERVATIONSDETAILS = 8;

  private static final int LAYOUT_ACTIVITYSELECTUNITRESIDENT = 9;

  private static final int LAYOUT_ACTIVITYSTAFFHOST = 10;

  private static final int LAYOUT_ACTIVITYSTAFFMKALIST = 11;

  private static final int LAYOUT_ACTIVITYWELCOME = 12;

  /**
   * Constants follow the layout file names in alphabetical order, with activity layouts at 1 to 12
   * and the other prefixes continuing from 13. The order has no effect on lookup and only keeps
   * the parallel lists in this class easy to compare line by line.
   */
  private static final int LAYOUT_CABLISTITEM = 13;

  private static final int LAYOUT_COMMENTPOSTLAYOUT = 14;

  private static final int LAYOUT_DIALOGASSIGNMENTSACTION = 15;

  /**
   * Fragment layouts run from 16 to 56. A new layout can go at the end with the next free number
   * or in the middle with later numbers shifted; either works if the matching put and case use the
   * same constant.
   */
  private static final int LAYOUT_FRAGMENTABOUTAPP = 16;

  private static final int LAYOUT_FRAGMENTADDASSIGNMENT = 17;

  private static final int LAYOUT_FRAGMENTADDEDITTASK = 18;

  private static final int LAYOUT_FRAGMENTASSIGNMENTSDETAILS = 19;

  private static final int LAYOUT_FRAGMENTASSIGNMENTSLIST = 20;

  private static final int LAYOUT_FRAGMENTCABSELECTION = 21;

  private static final int LAYOUT_FRAGMENTCALLELEVATOR = 22;

  private static final int LAYOUT_FRAGMENTCHANGELANGUAGE = 23;

  private static final int LAYOUT_FRAGMENTCHANGEPASSWORD = 24;

  private static final int LAYOUT_FRAGMENTDISCOVERCATEGORYLINK = 25;

  private static final int LAYOUT_FRAGMENTDISCOVERDETAIL = 26;

  private static final int LAYOUT_FRAGMENTDISCOVERLINK = 27;

  private static final int LAYOUT_FRAGMENTEDITPROFILE = 28;

  private static final int LAYOUT_FRAGMENTELEVATORSUCCESS = 29;

  private static final int LAYOUT_FRAGMENTEVENTATTENDINGGUESTS = 30;

  private static final int LAYOUT_FRAGMENTEVENTDETAILS = 31;

  private static final int LAYOUT_FRAGMENTEVENTS = 32;

  private static final int LAYOUT_FRAGMENTEVENTSPAGER = 33;

  private static final int LAYOUT_FRAGMENTFEATURES = 34;

  private static final int LAYOUT_FRAGMENTHOMEDISCOVERLINK = 35;

  private static final int LAYOUT_FRAGMENTLARGEELEVATOR = 36;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONS = 37;

  private static final int LAYOUT_FRAGMENTPACKAGE = 38;

  private static final int LAYOUT_FRAGMENTPACKAGELIST = 39;

  private static final int LAYOUT_FRAGMENTPACKAGELOCATION = 40;

  private static final int LAYOUT_FRAGMENTPEOPLE = 41;

  private static final int LAYOUT_FRAGMENTPROPERTYCONTACT = 42;

  private static final int LAYOUT_FRAGMENTRESIDENTHOME = 43;

  private static final int LAYOUT_FRAGMENTRESIDENTLIST = 44;

  private static final int LAYOUT_FRAGMENTSCHLAGESTAFFDOOR = 45;

  private static final int LAYOUT_FRAGMENTSCHLAGESTAFFNEARBYDOOR = 46;

  private static final int LAYOUT_FRAGMENTSEARCHCRITERIA = 47;

  private static final int LAYOUT_FRAGMENTSELECTASSIGNMENTCATEGORY = 48;

  private static final int LAYOUT_FRAGMENTSETTINGS = 49;

  private static final int LAYOUT_FRAGMENTSUPPORT = 50;

  private static final int LAYOUT_FRAGMENTTASKDETAILS = 51;

  private static final int LAYOUT_FRAGMENTTASKLIST = 52;

  private static final int LAYOUT_FRAGMENTTASKSTAB = 53;

  private static final int LAYOUT_FRAGMENTUSERPROFILE = 54;

  private static final int LAYOUT_FRAGMENTVALETDETAILS = 55;

  private static final int LAYOUT_FRAGMENTWORKORDERSSTAFF = 56;

  /**
   * Item layouts run from 57 to 75 and get the same treatment as every other group: the same tag
   * check and a new binding on each call.
   */
  private static final int LAYOUT_ITEMADDADMINS = 57;

  private static final int LAYOUT_ITEMASSIGNMENTS = 58;

  private static final int LAYOUT_ITEMEVENTOCCURRENCE = 59;

  private static final int LAYOUT_ITEMEVENTRSVPOCCURRENCE = 60;

  private static final int LAYOUT_ITEMIMAGE = 61;

  private static final int LAYOUT_ITEMINCOMINGMESSAGE = 62;

  private static final int LAYOUT_ITEMNOTIFICATIONSSECTION = 63;

  private static final int LAYOUT_ITEMOUTGOINGMESSAGE = 64;

  private static final int LAYOUT_ITEMPARTICIPANTS = 65;

  private static final int LAYOUT_ITEMPEOPLE = 66;

  private static final int LAYOUT_ITEMPROGRESSLOADER = 67;

  private static final int LAYOUT_ITEMRECENTELEVATOR = 68;

  private static final int LAYOUT_ITEMRESERVATIONQUESTIONLAYOUT = 69;

  private static final int LAYOUT_ITEMRESERVATIONQUESTIONSIGNATURETYPE = 70;

  private static final int LAYOUT_ITEMRESIDENT = 71;

  private static final int LAYOUT_ITEMSHIMMERLAYOUT = 72;

  private static final int LAYOUT_ITEMTASK = 73;

  private static final int LAYOUT_ITEMUSERPROFILEOPTIONS = 74;

  private static final int LAYOUT_ITEMVALETRESIDENT = 75;

  /**
   * The prefixes layout_, lease_, list_, package_ and those after them continue the same numbering
   * from 76 onward. No group of constants is treated differently anywhere in the class.
   */
  private static final int LAYOUT_LAYOUTCIRCLEITEM = 76;

  private static final int LAYOUT_LAYOUTPACKAGESEARCH = 77;

  private static final int LAYOUT_LEASEOPTIONSBOTTOMSHEET = 78;

  private static final int LAYOUT_LEASERENEWALLISTITEM = 79;

  private static final int LAYOUT_LISTHOMEFEEDITEM = 80;

  private static final int LAYOUT_LISTHOMEWEATHERITEM = 81;

  private static final int LAYOUT_LISTITEMDISCOVERLINK = 82;

  private static final int LAYOUT_LISTITEMEVENT = 83;

  private static final int LAYOUT_LISTITEMFEATURE = 84;

  private static final int LAYOUT_LISTITEMGUEST = 85;

  private static final int LAYOUT_LISTITEMHEADER = 86;

  private static final int LAYOUT_LISTITEMHOMEDISCOVERLINK = 87;

  private static final int LAYOUT_LISTITEMPROPERTYCONTACT = 88;

  private static final int LAYOUT_LISTITEMQUICKACTION = 89;

  private static final int LAYOUT_PACKAGELISTITEM = 90;

  private static final int LAYOUT_RENEWALLISTFRAGMENT = 91;

  private static final int LAYOUT_RENEWALOFFERDETAILSFRAGMENT = 92;

  private static final int LAYOUT_RENEWALOFFERSUMMARYFRAGMENT = 93;

  private static final int LAYOUT_RENTABLELISTITEM = 94;

  private static final int LAYOUT_SHIMMERLISTITEMPLACEHOLDER = 95;

  private static final int LAYOUT_TOOLBARMENU = 96;

  /**
   * The constant copies the layout name toolbar_whith_status letter for letter. The R reference,
   * the tag literal and the key string must use that same spelling, or the lookups will not line
   * up.
   */
  private static final int LAYOUT_TOOLBARWHITHSTATUS = 97;

  private static final int LAYOUT_VALETFRAGMENT = 98;

  private static final int LAYOUT_VIEWCHANGELANGUAGE = 99;

  /**
   * The highest constant, 100, equals the number of layouts. It is also the initial capacity given
   * to both INTERNAL_LAYOUT_ID_LOOKUP and InnerLayoutIdLookup.sKeys.
   */
  private static final int LAYOUT_VIEWEMPTY = 100;

  /**
   * Translates R.layout resource ids, which are arbitrary ints, into the dense range 1 to 100 so
   * the switch in getDataBinder can dispatch on small constants. The initial capacity of 100
   * matches the entry count, so the sparse array does not grow while the static block fills it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(100);

  static {
    // Runs once when the class is initialised, before any method can read the table. Keys are
    // resource ids and must be distinct: if two puts shared a key, the later would replace the
    // earlier and the first layout would resolve to the wrong case. The order of the puts does not
    // matter, because SparseIntArray keeps its keys sorted internally.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat, LAYOUT_ACTIVITYCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_package, LAYOUT_ACTIVITYCREATEPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_info, LAYOUT_ACTIVITYGROUPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_launch, LAYOUT_ACTIVITYLAUNCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_messages_staff, LAYOUT_ACTIVITYMESSAGESSTAFF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_neighbors, LAYOUT_ACTIVITYNEIGHBORS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_package_detail, LAYOUT_ACTIVITYPACKAGEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reservations_details, LAYOUT_ACTIVITYRESERVATIONSDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_unit_resident, LAYOUT_ACTIVITYSELECTUNITRESIDENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_staff_host, LAYOUT_ACTIVITYSTAFFHOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_staff_mka_list, LAYOUT_ACTIVITYSTAFFMKALIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
    // Each put pairs a resource with the constant of the same name, and getDataBinder's case for
    // that constant checks the matching tag. If R.layout.cab_list_item were paired with
    // LAYOUT_COMMENTPOSTLAYOUT instead, a view correctly tagged layout/cab_list_item_0 would be
    // rejected by the comment_post_layout case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cab_list_item, LAYOUT_CABLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comment_post_layout, LAYOUT_COMMENTPOSTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_assignments_action, LAYOUT_DIALOGASSIGNMENTSACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about_app, LAYOUT_FRAGMENTABOUTAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_assignment, LAYOUT_FRAGMENTADDASSIGNMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_edit_task, LAYOUT_FRAGMENTADDEDITTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_assignments_details, LAYOUT_FRAGMENTASSIGNMENTSDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_assignments_list, LAYOUT_FRAGMENTASSIGNMENTSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cab_selection, LAYOUT_FRAGMENTCABSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_call_elevator, LAYOUT_FRAGMENTCALLELEVATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_language, LAYOUT_FRAGMENTCHANGELANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_password, LAYOUT_FRAGMENTCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_discover_category_link, LAYOUT_FRAGMENTDISCOVERCATEGORYLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_discover_detail, LAYOUT_FRAGMENTDISCOVERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_discover_link, LAYOUT_FRAGMENTDISCOVERLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_profile, LAYOUT_FRAGMENTEDITPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_elevator_success, LAYOUT_FRAGMENTELEVATORSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_attending_guests, LAYOUT_FRAGMENTEVENTATTENDINGGUESTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_details, LAYOUT_FRAGMENTEVENTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_events, LAYOUT_FRAGMENTEVENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_events_pager, LAYOUT_FRAGMENTEVENTSPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_features, LAYOUT_FRAGMENTFEATURES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_discover_link, LAYOUT_FRAGMENTHOMEDISCOVERLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_large_elevator, LAYOUT_FRAGMENTLARGEELEVATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notifications, LAYOUT_FRAGMENTNOTIFICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_package, LAYOUT_FRAGMENTPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_package_list, LAYOUT_FRAGMENTPACKAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_package_location, LAYOUT_FRAGMENTPACKAGELOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_people, LAYOUT_FRAGMENTPEOPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_property_contact, LAYOUT_FRAGMENTPROPERTYCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_resident_home, LAYOUT_FRAGMENTRESIDENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_resident_list, LAYOUT_FRAGMENTRESIDENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_schlage_staff_door, LAYOUT_FRAGMENTSCHLAGESTAFFDOOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_schlage_staff_near_by_door, LAYOUT_FRAGMENTSCHLAGESTAFFNEARBYDOOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_criteria, LAYOUT_FRAGMENTSEARCHCRITERIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_assignment_category, LAYOUT_FRAGMENTSELECTASSIGNMENTCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_support, LAYOUT_FRAGMENTSUPPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_task_details, LAYOUT_FRAGMENTTASKDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_task_list, LAYOUT_FRAGMENTTASKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tasks_tab, LAYOUT_FRAGMENTTASKSTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_profile, LAYOUT_FRAGMENTUSERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_valet_details, LAYOUT_FRAGMENTVALETDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_work_orders_staff, LAYOUT_FRAGMENTWORKORDERSSTAFF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_add_admins, LAYOUT_ITEMADDADMINS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_assignments, LAYOUT_ITEMASSIGNMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_event_occurrence, LAYOUT_ITEMEVENTOCCURRENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_event_rsvp_occurrence, LAYOUT_ITEMEVENTRSVPOCCURRENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_image, LAYOUT_ITEMIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_incoming_message, LAYOUT_ITEMINCOMINGMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notifications_section, LAYOUT_ITEMNOTIFICATIONSSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_outgoing_message, LAYOUT_ITEMOUTGOINGMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_participants, LAYOUT_ITEMPARTICIPANTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_people, LAYOUT_ITEMPEOPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_progress_loader, LAYOUT_ITEMPROGRESSLOADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_recent_elevator, LAYOUT_ITEMRECENTELEVATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reservation_question_layout, LAYOUT_ITEMRESERVATIONQUESTIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reservation_question_signature_type, LAYOUT_ITEMRESERVATIONQUESTIONSIGNATURETYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_resident, LAYOUT_ITEMRESIDENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_shimmer_layout, LAYOUT_ITEMSHIMMERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_task, LAYOUT_ITEMTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user_profile_options, LAYOUT_ITEMUSERPROFILEOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_valet_resident, LAYOUT_ITEMVALETRESIDENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_circle_item, LAYOUT_LAYOUTCIRCLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_package_search, LAYOUT_LAYOUTPACKAGESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lease_options_bottom_sheet, LAYOUT_LEASEOPTIONSBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lease_renewal_list_item, LAYOUT_LEASERENEWALLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_home_feed_item, LAYOUT_LISTHOMEFEEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_home_weather_item, LAYOUT_LISTHOMEWEATHERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_discover_link, LAYOUT_LISTITEMDISCOVERLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_event, LAYOUT_LISTITEMEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_feature, LAYOUT_LISTITEMFEATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_guest, LAYOUT_LISTITEMGUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_header, LAYOUT_LISTITEMHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_home_discover_link, LAYOUT_LISTITEMHOMEDISCOVERLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_property_contact, LAYOUT_LISTITEMPROPERTYCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_quick_action, LAYOUT_LISTITEMQUICKACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.package_list_item, LAYOUT_PACKAGELISTITEM);
    // Names ending in _fragment, rather than starting with fragment_, are ordinary entries keyed
    // by their resource id. The lookup ignores naming conventions entirely.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.renewal_list_fragment, LAYOUT_RENEWALLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.renewal_offer_details_fragment, LAYOUT_RENEWALOFFERDETAILSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.renewal_offer_summary_fragment, LAYOUT_RENEWALOFFERSUMMARYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rentable_list_item, LAYOUT_RENTABLELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shimmer_list_item_placeholder, LAYOUT_SHIMMERLISTITEMPLACEHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_menu, LAYOUT_TOOLBARMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_whith_status, LAYOUT_TOOLBARWHITHSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.valet_fragment, LAYOUT_VALETFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_change_language, LAYOUT_VIEWCHANGELANGUAGE);
    // This is the last of the 100 entries. A layout added here also needs a LAYOUT_ constant, a
    // case in getDataBinder and a key in InnerLayoutIdLookup; without the case, getDataBinder
    // returns null for it, and without the key, getLayoutId returns 0 for its tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_empty, LAYOUT_VIEWEMPTY);
  }

  /**
   * Builds the binding for a single inflated root view. The result is non-null only when layoutId
   * belongs to this table and the view's tag equals that layout's expected string. An unknown id
   * yields null, and a known id with a null or wrong tag throws. For example, R.layout.item_task
   * maps to 73, whose case accepts only the tag layout/item_task_0 and then returns a new
   * ItemTaskBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 when the id is absent, so any resource not listed in the static
    // block gives localizedLayoutId 0 here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Skipping the block on 0 lets the method reach the final return null, which tells the caller
    // this mapper does not handle the layout. On that path the view is never touched.
    if(localizedLayoutId > 0) {
      // The tag is read once and reused by both the null check and the case comparison. It is
      // typed as Object because View.getTag can hold any object.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot match any case. The method throws an unchecked
      // RuntimeException rather than returning null, since null would look the same as an unknown
      // layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case value is one of the 100 constants, and each case either returns or throws, so no
      // case falls through into the next. A localizedLayoutId with no case leaves the switch and
      // reaches return null.
      switch(localizedLayoutId) {
        // The literal sits on the left of equals so the comparison works for any tag object. A
        // non-String tag, or a String with a different name or suffix, compares false and leads to
        // the throw below.
        case  LAYOUT_ACTIVITYCHAT: {
          if ("layout/activity_chat_0".equals(tag)) {
            // A new binding object is created on every call and nothing is cached, so two calls
            // for the same view produce two distinct bindings. The component argument is passed
            // through unchanged.
            return new ActivityChatBindingImpl(component, view);
          }
          // Reached when the view was tagged for a different layout, for example a root tagged
          // layout/view_empty_0 passed with R.layout.activity_chat. The message includes the
          // received tag so the mismatch can be traced.
          throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEPACKAGE: {
          if ("layout/activity_create_package_0".equals(tag)) {
            return new ActivityCreatePackageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_package is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPINFO: {
          if ("layout/activity_group_info_0".equals(tag)) {
            return new ActivityGroupInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLAUNCH: {
          if ("layout/activity_launch_0".equals(tag)) {
            return new ActivityLaunchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_launch is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGESSTAFF: {
          if ("layout/activity_messages_staff_0".equals(tag)) {
            return new ActivityMessagesStaffBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_messages_staff is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEIGHBORS: {
          if ("layout/activity_neighbors_0".equals(tag)) {
            return new ActivityNeighborsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_neighbors is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPACKAGEDETAIL: {
          if ("layout/activity_package_detail_0".equals(tag)) {
            return new ActivityPackageDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_package_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESERVATIONSDETAILS: {
          if ("layout/activity_reservations_details_0".equals(tag)) {
            return new ActivityReservationsDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reservations_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTUNITRESIDENT: {
          if ("layout/activity_select_unit_resident_0".equals(tag)) {
            return new ActivitySelectUnitResidentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_unit_resident is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTAFFHOST: {
          if ("layout/activity_staff_host_0".equals(tag)) {
            return new ActivityStaffHostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_staff_host is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTAFFMKALIST: {
          if ("layout/activity_staff_mka_list_0".equals(tag)) {
            return new ActivityStaffMkaListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_staff_mka_list is invalid. Received: " + tag);
        }
        // Every case below repeats the same check-then-construct shape with its own literal. A
        // change to the tag format would therefore need every literal and every
        // InnerLayoutIdLookup key updated together.
        case  LAYOUT_ACTIVITYWELCOME: {
          if ("layout/activity_welcome_0".equals(tag)) {
            return new ActivityWelcomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
        }
        // Layouts whose names start with neither activity nor fragment follow exactly the same
        // path. The mapper draws no distinction between kinds of layout.
        case  LAYOUT_CABLISTITEM: {
          if ("layout/cab_list_item_0".equals(tag)) {
            return new CabListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cab_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMENTPOSTLAYOUT: {
          if ("layout/comment_post_layout_0".equals(tag)) {
            return new CommentPostLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comment_post_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGASSIGNMENTSACTION: {
          if ("layout/dialog_assignments_action_0".equals(tag)) {
            return new DialogAssignmentsActionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_assignments_action is invalid. Received: " + tag);
        }
        // The fragment cases start here. Only the literal and the binding class differ from the
        // activity cases above, so a new fragment layout needs nothing beyond its own case.
        case  LAYOUT_FRAGMENTABOUTAPP: {
          if ("layout/fragment_about_app_0".equals(tag)) {
            return new FragmentAboutAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about_app is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDASSIGNMENT: {
          if ("layout/fragment_add_assignment_0".equals(tag)) {
            return new FragmentAddAssignmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_assignment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDEDITTASK: {
          if ("layout/fragment_add_edit_task_0".equals(tag)) {
            return new FragmentAddEditTaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_edit_task is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTASSIGNMENTSDETAILS: {
          if ("layout/fragment_assignments_details_0".equals(tag)) {
            return new FragmentAssignmentsDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_assignments_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTASSIGNMENTSLIST: {
          if ("layout/fragment_assignments_list_0".equals(tag)) {
            return new FragmentAssignmentsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_assignments_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCABSELECTION: {
          if ("layout/fragment_cab_selection_0".equals(tag)) {
            return new FragmentCabSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cab_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCALLELEVATOR: {
          if ("layout/fragment_call_elevator_0".equals(tag)) {
            return new FragmentCallElevatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_call_elevator is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGELANGUAGE: {
          if ("layout/fragment_change_language_0".equals(tag)) {
            return new FragmentChangeLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_language is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGEPASSWORD: {
          if ("layout/fragment_change_password_0".equals(tag)) {
            return new FragmentChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISCOVERCATEGORYLINK: {
          if ("layout/fragment_discover_category_link_0".equals(tag)) {
            return new FragmentDiscoverCategoryLinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_discover_category_link is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISCOVERDETAIL: {
          if ("layout/fragment_discover_detail_0".equals(tag)) {
            return new FragmentDiscoverDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_discover_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDISCOVERLINK: {
          if ("layout/fragment_discover_link_0".equals(tag)) {
            return new FragmentDiscoverLinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_discover_link is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITPROFILE: {
          if ("layout/fragment_edit_profile_0".equals(tag)) {
            return new FragmentEditProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTELEVATORSUCCESS: {
          if ("layout/fragment_elevator_success_0".equals(tag)) {
            return new FragmentElevatorSuccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_elevator_success is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTATTENDINGGUESTS: {
          if ("layout/fragment_event_attending_guests_0".equals(tag)) {
            return new FragmentEventAttendingGuestsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_event_attending_guests is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTDETAILS: {
          if ("layout/fragment_event_details_0".equals(tag)) {
            return new FragmentEventDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_event_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTS: {
          if ("layout/fragment_events_0".equals(tag)) {
            return new FragmentEventsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_events is invalid. Received: " + tag);
        }
        // Tag equality is exact, so this case rejects layout/fragment_events_0 even though
        // fragment_events is a prefix of fragment_events_pager. A view from fragment_events sent
        // here with the pager's resource id throws.
        case  LAYOUT_FRAGMENTEVENTSPAGER: {
          if ("layout/fragment_events_pager_0".equals(tag)) {
            return new FragmentEventsPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_events_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEATURES: {
          if ("layout/fragment_features_0".equals(tag)) {
            return new FragmentFeaturesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_features is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEDISCOVERLINK: {
          if ("layout/fragment_home_discover_link_0".equals(tag)) {
            return new FragmentHomeDiscoverLinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_discover_link is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLARGEELEVATOR: {
          if ("layout/fragment_large_elevator_0".equals(tag)) {
            return new FragmentLargeElevatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_large_elevator is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONS: {
          if ("layout/fragment_notifications_0".equals(tag)) {
            return new FragmentNotificationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notifications is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPACKAGE: {
          if ("layout/fragment_package_0".equals(tag)) {
            return new FragmentPackageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_package is invalid. Received: " + tag);
        }
        // fragment_package and fragment_package_list share a prefix, but the comparison uses
        // equals on whole strings. layout/fragment_package_0 never satisfies this case, and
        // layout/fragment_package_list_0 never satisfies the one above.
        case  LAYOUT_FRAGMENTPACKAGELIST: {
          if ("layout/fragment_package_list_0".equals(tag)) {
            return new FragmentPackageListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_package_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPACKAGELOCATION: {
          if ("layout/fragment_package_location_0".equals(tag)) {
            return new FragmentPackageLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_package_location is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPEOPLE: {
          if ("layout/fragment_people_0".equals(tag)) {
            return new FragmentPeopleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_people is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROPERTYCONTACT: {
          if ("layout/fragment_property_contact_0".equals(tag)) {
            return new FragmentPropertyContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_property_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESIDENTHOME: {
          if ("layout/fragment_resident_home_0".equals(tag)) {
            return new FragmentResidentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_resident_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESIDENTLIST: {
          if ("layout/fragment_resident_list_0".equals(tag)) {
            return new FragmentResidentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_resident_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCHLAGESTAFFDOOR: {
          if ("layout/fragment_schlage_staff_door_0".equals(tag)) {
            return new FragmentSchlageStaffDoorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schlage_staff_door is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCHLAGESTAFFNEARBYDOOR: {
          if ("layout/fragment_schlage_staff_near_by_door_0".equals(tag)) {
            return new FragmentSchlageStaffNearByDoorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schlage_staff_near_by_door is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHCRITERIA: {
          if ("layout/fragment_search_criteria_0".equals(tag)) {
            return new FragmentSearchCriteriaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_criteria is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTASSIGNMENTCATEGORY: {
          if ("layout/fragment_select_assignment_category_0".equals(tag)) {
            return new FragmentSelectAssignmentCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_assignment_category is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUPPORT: {
          if ("layout/fragment_support_0".equals(tag)) {
            return new FragmentSupportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_support is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTASKDETAILS: {
          if ("layout/fragment_task_details_0".equals(tag)) {
            return new FragmentTaskDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_task_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTASKLIST: {
          if ("layout/fragment_task_list_0".equals(tag)) {
            return new FragmentTaskListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_task_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTASKSTAB: {
          if ("layout/fragment_tasks_tab_0".equals(tag)) {
            return new FragmentTasksTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tasks_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERPROFILE: {
          if ("layout/fragment_user_profile_0".equals(tag)) {
            return new FragmentUserProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVALETDETAILS: {
          if ("layout/fragment_valet_details_0".equals(tag)) {
            return new FragmentValetDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_valet_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORKORDERSSTAFF: {
          if ("layout/fragment_work_orders_staff_0".equals(tag)) {
            return new FragmentWorkOrdersStaffBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_work_orders_staff is invalid. Received: " + tag);
        }
        // The item layouts use the same tag convention as the others: layout/, then the resource
        // name, then _0.
        case  LAYOUT_ITEMADDADMINS: {
          if ("layout/item_add_admins_0".equals(tag)) {
            return new ItemAddAdminsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_add_admins is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMASSIGNMENTS: {
          if ("layout/item_assignments_0".equals(tag)) {
            return new ItemAssignmentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_assignments is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEVENTOCCURRENCE: {
          if ("layout/item_event_occurrence_0".equals(tag)) {
            return new ItemEventOccurrenceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_event_occurrence is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEVENTRSVPOCCURRENCE: {
          if ("layout/item_event_rsvp_occurrence_0".equals(tag)) {
            return new ItemEventRsvpOccurrenceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_event_rsvp_occurrence is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIMAGE: {
          if ("layout/item_image_0".equals(tag)) {
            return new ItemImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINCOMINGMESSAGE: {
          if ("layout/item_incoming_message_0".equals(tag)) {
            return new ItemIncomingMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_incoming_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATIONSSECTION: {
          if ("layout/item_notifications_section_0".equals(tag)) {
            return new ItemNotificationsSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notifications_section is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOUTGOINGMESSAGE: {
          if ("layout/item_outgoing_message_0".equals(tag)) {
            return new ItemOutgoingMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_outgoing_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPARTICIPANTS: {
          if ("layout/item_participants_0".equals(tag)) {
            return new ItemParticipantsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_participants is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPEOPLE: {
          if ("layout/item_people_0".equals(tag)) {
            return new ItemPeopleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_people is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROGRESSLOADER: {
          if ("layout/item_progress_loader_0".equals(tag)) {
            return new ItemProgressLoaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_progress_loader is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECENTELEVATOR: {
          if ("layout/item_recent_elevator_0".equals(tag)) {
            return new ItemRecentElevatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_recent_elevator is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRESERVATIONQUESTIONLAYOUT: {
          if ("layout/item_reservation_question_layout_0".equals(tag)) {
            return new ItemReservationQuestionLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_reservation_question_layout is invalid. Received: " + tag);
        }
        // This is the longest tag in the table. Its length has no effect, because matching is a
        // plain String.equals with no parsing of the layout/ prefix or the _0 suffix.
        case  LAYOUT_ITEMRESERVATIONQUESTIONSIGNATURETYPE: {
          if ("layout/item_reservation_question_signature_type_0".equals(tag)) {
            return new ItemReservationQuestionSignatureTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_reservation_question_signature_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRESIDENT: {
          if ("layout/item_resident_0".equals(tag)) {
            return new ItemResidentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_resident is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSHIMMERLAYOUT: {
          if ("layout/item_shimmer_layout_0".equals(tag)) {
            return new ItemShimmerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_shimmer_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTASK: {
          if ("layout/item_task_0".equals(tag)) {
            return new ItemTaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_task is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUSERPROFILEOPTIONS: {
          if ("layout/item_user_profile_options_0".equals(tag)) {
            return new ItemUserProfileOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_user_profile_options is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVALETRESIDENT: {
          if ("layout/item_valet_resident_0".equals(tag)) {
            return new ItemValetResidentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_valet_resident is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCIRCLEITEM: {
          if ("layout/layout_circle_item_0".equals(tag)) {
            return new LayoutCircleItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_circle_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPACKAGESEARCH: {
          if ("layout/layout_package_search_0".equals(tag)) {
            return new LayoutPackageSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_package_search is invalid. Received: " + tag);
        }
        case  LAYOUT_LEASEOPTIONSBOTTOMSHEET: {
          if ("layout/lease_options_bottom_sheet_0".equals(tag)) {
            return new LeaseOptionsBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lease_options_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_LEASERENEWALLISTITEM: {
          if ("layout/lease_renewal_list_item_0".equals(tag)) {
            return new LeaseRenewalListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lease_renewal_list_item is invalid. Received: " + tag);
        }
        // list_home_feed_item and list_home_weather_item come before the list_item entries only
        // because home sorts before item. Their position has no bearing on lookup.
        case  LAYOUT_LISTHOMEFEEDITEM: {
          if ("layout/list_home_feed_item_0".equals(tag)) {
            return new ListHomeFeedItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_home_feed_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTHOMEWEATHERITEM: {
          if ("layout/list_home_weather_item_0".equals(tag)) {
            return new ListHomeWeatherItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_home_weather_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDISCOVERLINK: {
          if ("layout/list_item_discover_link_0".equals(tag)) {
            return new ListItemDiscoverLinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_discover_link is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMEVENT: {
          if ("layout/list_item_event_0".equals(tag)) {
            return new ListItemEventBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_event is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMFEATURE: {
          if ("layout/list_item_feature_0".equals(tag)) {
            return new ListItemFeatureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_feature is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGUEST: {
          if ("layout/list_item_guest_0".equals(tag)) {
            return new ListItemGuestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_guest is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMHEADER: {
          if ("layout/list_item_header_0".equals(tag)) {
            return new ListItemHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMHOMEDISCOVERLINK: {
          if ("layout/list_item_home_discover_link_0".equals(tag)) {
            return new ListItemHomeDiscoverLinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_home_discover_link is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPROPERTYCONTACT: {
          if ("layout/list_item_property_contact_0".equals(tag)) {
            return new ListItemPropertyContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_property_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMQUICKACTION: {
          if ("layout/list_item_quick_action_0".equals(tag)) {
            return new ListItemQuickActionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_quick_action is invalid. Received: " + tag);
        }
        case  LAYOUT_PACKAGELISTITEM: {
          if ("layout/package_list_item_0".equals(tag)) {
            return new PackageListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for package_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RENEWALLISTFRAGMENT: {
          if ("layout/renewal_list_fragment_0".equals(tag)) {
            return new RenewalListFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for renewal_list_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_RENEWALOFFERDETAILSFRAGMENT: {
          if ("layout/renewal_offer_details_fragment_0".equals(tag)) {
            return new RenewalOfferDetailsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for renewal_offer_details_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_RENEWALOFFERSUMMARYFRAGMENT: {
          if ("layout/renewal_offer_summary_fragment_0".equals(tag)) {
            return new RenewalOfferSummaryFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for renewal_offer_summary_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_RENTABLELISTITEM: {
          if ("layout/rentable_list_item_0".equals(tag)) {
            return new RentableListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rentable_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SHIMMERLISTITEMPLACEHOLDER: {
          if ("layout/shimmer_list_item_placeholder_0".equals(tag)) {
            return new ShimmerListItemPlaceholderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shimmer_list_item_placeholder is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARMENU: {
          if ("layout/toolbar_menu_0".equals(tag)) {
            return new ToolbarMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARWHITHSTATUS: {
          // The binding class ToolbarWhithStatusBindingImpl, this literal and the message below
          // all carry the resource's spelling. Changing any one of them alone breaks the match
          // with InnerLayoutIdLookup or the class reference.
          if ("layout/toolbar_whith_status_0".equals(tag)) {
            return new ToolbarWhithStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_whith_status is invalid. Received: " + tag);
        }
        case  LAYOUT_VALETFRAGMENT: {
          if ("layout/valet_fragment_0".equals(tag)) {
            return new ValetFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for valet_fragment is invalid. Received: " + tag);
        }
        // view_change_language and fragment_change_language are different layouts with different
        // constants, 99 and 23, and different binding classes, despite their shared wording.
        case  LAYOUT_VIEWCHANGELANGUAGE: {
          if ("layout/view_change_language_0".equals(tag)) {
            return new ViewChangeLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_change_language is invalid. Received: " + tag);
        }
        // This is the last case. A constant added above 100 needs its own case, because the switch
        // has no default branch to catch it.
        case  LAYOUT_VIEWEMPTY: {
          if ("layout/view_empty_0".equals(tag)) {
            return new ViewEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_empty is invalid. Received: " + tag);
        }
      }
    }
    // Reached when localizedLayoutId is 0, meaning the resource id is not in
    // INTERNAL_LAYOUT_ID_LOOKUP, or when a positive id has no case. Every matched case has already
    // returned or thrown.
    return null;
  }

  /**
   * Handles layouts whose binding spans several root views. It returns null on every path that
   * does not throw, so for layouts in this table it acts only as a tag check on the first view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array is answered with null before any lookup, which also keeps the read of
    // views[0] below in bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Performs the same translation as the single-view method: an unknown resource id gives 0 and
    // skips the tag check entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // No layout here binds several root views; only the tag is validated.
      if(views[0].getTag() == null) {
        // Matches the single-view method for a missing tag, with an unchecked RuntimeException
        // carrying the same message. Only views[0] is inspected; the tags of later elements are
        // never read.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Whether or not the tag check ran, the result is null, so a caller cannot obtain a binding
    // from this overload for any of the 100 layouts.
    return null;
  }

  /**
   * Reverses the tag literals used in getDataBinder: given a root view's tag string, it returns
   * the R.layout id that tag belongs to, or 0 when the tag is unknown. For example,
   * layout/item_image_0 yields R.layout.item_image, while layout/item_image_1 yields 0 because
   * only the _0 form is registered.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag short-circuits to 0, the same answer as an unknown tag, so callers need only one
    // check for no layout found.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup here triggers that class's initialisation, so the
    // 100-entry map is built on the first call to getLayoutId rather than when this class loads.
    // Later calls reuse the same map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The map stores boxed Integers, so the null check must come before unboxing; unboxing a
    // missing entry would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name through InnerBrLookup. Ids 0 to 41 are registered,
   * and any other id, including a negative one, returns null rather than throwing, because
   * SparseArray.get yields null for a missing key. For example, 24 gives item and 40 gives title.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    // The value is returned as-is, null included, so callers that print or compare the name must
    // allow for null.
    return tmpVal;
  }

  /**
   * Lists the other mappers this one defers to, here a single mapper from the androidx data
   * binding base adapters library. A new list, sized exactly for that one element, and a new
   * mapper instance are built on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because that class shares the simple name
    // DataBinderMapperImpl with this one, so importing it would clash with the enclosing class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeps the variable-id-to-name table in a nested class so that, under Java's class
   * initialisation rules, the table is built only when convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 42 matches the entries for ids 0 through 41, so the sparse array is filled without
     * growing.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(42);

    static {
      // Id 0 is the entry named _all. The names from 1 to 41 run in alphabetical order, from
      // assignmentDetailResponse to userContactItem.
      sKeys.put(0, "_all");
      sKeys.put(1, "assignmentDetailResponse");
      sKeys.put(2, "assignmentItem");
      sKeys.put(3, "assignmentsItem");
      sKeys.put(4, "chatItem");
      sKeys.put(5, "clickListener");
      sKeys.put(6, "customAnswer");
      sKeys.put(7, "customQuestion");
      sKeys.put(8, "dataManagerObject");
      sKeys.put(9, "discoverItem");
      sKeys.put(10, "eventAttendingUser");
      sKeys.put(11, "eventItem");
      sKeys.put(12, "eventOccurrence");
      sKeys.put(13, "featureItem");
      sKeys.put(14, "homeNewsFeedItem");
      sKeys.put(15, "isAllDayEvent");
      sKeys.put(16, "isLoader");
      sKeys.put(17, "isResident");
      sKeys.put(18, "isRiseReceiveEnable");
      sKeys.put(19, "isSelected");
      sKeys.put(20, "isSignatureAdded");
      sKeys.put(21, "isSuperStaff");
      sKeys.put(22, "isVisible");
      sKeys.put(23, "isWorkOrderManager");
      // Several names differ only by a suffix, such as item and itemPosition here or
      // assignmentItem and assignmentsItem above. The table maps whole ids, so each name keeps its
      // own number and no prefix matching happens.
      sKeys.put(24, "item");
      sKeys.put(25, "itemPosition");
      sKeys.put(26, "leaseOffers");
      sKeys.put(27, "listItemViewModel");
      sKeys.put(28, "manager");
      sKeys.put(29, "messageItem");
      sKeys.put(30, "notificationsItem");
      sKeys.put(31, "option");
      sKeys.put(32, "packageItem");
      sKeys.put(33, "profileMaster");
      sKeys.put(34, "propertyContact");
      sKeys.put(35, "quickActionItem");
      sKeys.put(36, "rentableItems");
      sKeys.put(37, "serviceData");
      sKeys.put(38, "taskDetail");
      sKeys.put(39, "taskItem");
      sKeys.put(40, "title");
      // 41 is the highest id, so convertBrIdToString returns null for 42 and above.
      sKeys.put(41, "userContactItem");
    }
  }

  /**
   * Holds the tag-to-resource map for getLayoutId and, like InnerBrLookup, is built on first use.
   * Each key must match, character for character, the literal getDataBinder compares against,
   * because neither table is derived from the other.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The initial capacity is set to the number of layouts, 100. HashMap treats it as a sizing
     * hint only, so correct results do not depend on it.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(100);

    static {
      // Keys are layout/ plus the layout name plus _0, and values are the same R.layout ids used
      // as keys in INTERNAL_LAYOUT_ID_LOOKUP, so a tag round-trips. getLayoutId for
      // layout/activity_chat_0 returns R.layout.activity_chat, which INTERNAL_LAYOUT_ID_LOOKUP
      // maps to 1, whose case accepts that same tag.
      sKeys.put("layout/activity_chat_0", R.layout.activity_chat);
      sKeys.put("layout/activity_create_package_0", R.layout.activity_create_package);
      sKeys.put("layout/activity_group_info_0", R.layout.activity_group_info);
      sKeys.put("layout/activity_launch_0", R.layout.activity_launch);
      sKeys.put("layout/activity_messages_staff_0", R.layout.activity_messages_staff);
      sKeys.put("layout/activity_neighbors_0", R.layout.activity_neighbors);
      sKeys.put("layout/activity_package_detail_0", R.layout.activity_package_detail);
      sKeys.put("layout/activity_reservations_details_0", R.layout.activity_reservations_details);
      sKeys.put("layout/activity_select_unit_resident_0", R.layout.activity_select_unit_resident);
      sKeys.put("layout/activity_staff_host_0", R.layout.activity_staff_host);
      sKeys.put("layout/activity_staff_mka_list_0", R.layout.activity_staff_mka_list);
      sKeys.put("layout/activity_welcome_0", R.layout.activity_welcome);
      sKeys.put("layout/cab_list_item_0", R.layout.cab_list_item);
      sKeys.put("layout/comment_post_layout_0", R.layout.comment_post_layout);
      sKeys.put("layout/dialog_assignments_action_0", R.layout.dialog_assignments_action);
      sKeys.put("layout/fragment_about_app_0", R.layout.fragment_about_app);
      sKeys.put("layout/fragment_add_assignment_0", R.layout.fragment_add_assignment);
      sKeys.put("layout/fragment_add_edit_task_0", R.layout.fragment_add_edit_task);
      sKeys.put("layout/fragment_assignments_details_0", R.layout.fragment_assignments_details);
      sKeys.put("layout/fragment_assignments_list_0", R.layout.fragment_assignments_list);
      sKeys.put("layout/fragment_cab_selection_0", R.layout.fragment_cab_selection);
      sKeys.put("layout/fragment_call_elevator_0", R.layout.fragment_call_elevator);
      sKeys.put("layout/fragment_change_language_0", R.layout.fragment_change_language);
      sKeys.put("layout/fragment_change_password_0", R.layout.fragment_change_password);
      sKeys.put("layout/fragment_discover_category_link_0", R.layout.fragment_discover_category_link);
      sKeys.put("layout/fragment_discover_detail_0", R.layout.fragment_discover_detail);
      sKeys.put("layout/fragment_discover_link_0", R.layout.fragment_discover_link);
      sKeys.put("layout/fragment_edit_profile_0", R.layout.fragment_edit_profile);
      sKeys.put("layout/fragment_elevator_success_0", R.layout.fragment_elevator_success);
      sKeys.put("layout/fragment_event_attending_guests_0", R.layout.fragment_event_attending_guests);
      sKeys.put("layout/fragment_event_details_0", R.layout.fragment_event_details);
      sKeys.put("layout/fragment_events_0", R.layout.fragment_events);
      sKeys.put("layout/fragment_events_pager_0", R.layout.fragment_events_pager);
      sKeys.put("layout/fragment_features_0", R.layout.fragment_features);
      sKeys.put("layout/fragment_home_discover_link_0", R.layout.fragment_home_discover_link);
      sKeys.put("layout/fragment_large_elevator_0", R.layout.fragment_large_elevator);
      sKeys.put("layout/fragment_notifications_0", R.layout.fragment_notifications);
      sKeys.put("layout/fragment_package_0", R.layout.fragment_package);
      sKeys.put("layout/fragment_package_list_0", R.layout.fragment_package_list);
      sKeys.put("layout/fragment_package_location_0", R.layout.fragment_package_location);
      sKeys.put("layout/fragment_people_0", R.layout.fragment_people);
      sKeys.put("layout/fragment_property_contact_0", R.layout.fragment_property_contact);
      sKeys.put("layout/fragment_resident_home_0", R.layout.fragment_resident_home);
      sKeys.put("layout/fragment_resident_list_0", R.layout.fragment_resident_list);
      sKeys.put("layout/fragment_schlage_staff_door_0", R.layout.fragment_schlage_staff_door);
      sKeys.put("layout/fragment_schlage_staff_near_by_door_0", R.layout.fragment_schlage_staff_near_by_door);
      sKeys.put("layout/fragment_search_criteria_0", R.layout.fragment_search_criteria);
      sKeys.put("layout/fragment_select_assignment_category_0", R.layout.fragment_select_assignment_category);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout/fragment_support_0", R.layout.fragment_support);
      sKeys.put("layout/fragment_task_details_0", R.layout.fragment_task_details);
      sKeys.put("layout/fragment_task_list_0", R.layout.fragment_task_list);
      sKeys.put("layout/fragment_tasks_tab_0", R.layout.fragment_tasks_tab);
      sKeys.put("layout/fragment_user_profile_0", R.layout.fragment_user_profile);
      sKeys.put("layout/fragment_valet_details_0", R.layout.fragment_valet_details);
      sKeys.put("layout/fragment_work_orders_staff_0", R.layout.fragment_work_orders_staff);
      // The item section starts here. layout/item_resident_0, for instance, resolves to
      // R.layout.item_resident, which INTERNAL_LAYOUT_ID_LOOKUP maps to 71, the case that builds
      // ItemResidentBindingImpl.
      sKeys.put("layout/item_add_admins_0", R.layout.item_add_admins);
      sKeys.put("layout/item_assignments_0", R.layout.item_assignments);
      sKeys.put("layout/item_event_occurrence_0", R.layout.item_event_occurrence);
      sKeys.put("layout/item_event_rsvp_occurrence_0", R.layout.item_event_rsvp_occurrence);
      sKeys.put("layout/item_image_0", R.layout.item_image);
      sKeys.put("layout/item_incoming_message_0", R.layout.item_incoming_message);
      sKeys.put("layout/item_notifications_section_0", R.layout.item_notifications_section);
      sKeys.put("layout/item_outgoing_message_0", R.layout.item_outgoing_message);
      sKeys.put("layout/item_participants_0", R.layout.item_participants);
      sKeys.put("layout/item_people_0", R.layout.item_people);
      sKeys.put("layout/item_progress_loader_0", R.layout.item_progress_loader);
      sKeys.put("layout/item_recent_elevator_0", R.layout.item_recent_elevator);
      sKeys.put("layout/item_reservation_question_layout_0", R.layout.item_reservation_question_layout);
      sKeys.put("layout/item_reservation_question_signature_type_0", R.layout.item_reservation_question_signature_type);
      sKeys.put("layout/item_resident_0", R.layout.item_resident);
      sKeys.put("layout/item_shimmer_layout_0", R.layout.item_shimmer_layout);
      sKeys.put("layout/item_task_0", R.layout.item_task);
      sKeys.put("layout/item_user_profile_options_0", R.layout.item_user_profile_options);
      sKeys.put("layout/item_valet_resident_0", R.layout.item_valet_resident);
      sKeys.put("layout/layout_circle_item_0", R.layout.layout_circle_item);
      sKeys.put("layout/layout_package_search_0", R.layout.layout_package_search);
      sKeys.put("layout/lease_options_bottom_sheet_0", R.layout.lease_options_bottom_sheet);
      sKeys.put("layout/lease_renewal_list_item_0", R.layout.lease_renewal_list_item);
      sKeys.put("layout/list_home_feed_item_0", R.layout.list_home_feed_item);
      sKeys.put("layout/list_home_weather_item_0", R.layout.list_home_weather_item);
      sKeys.put("layout/list_item_discover_link_0", R.layout.list_item_discover_link);
      sKeys.put("layout/list_item_event_0", R.layout.list_item_event);
      sKeys.put("layout/list_item_feature_0", R.layout.list_item_feature);
      sKeys.put("layout/list_item_guest_0", R.layout.list_item_guest);
      sKeys.put("layout/list_item_header_0", R.layout.list_item_header);
      sKeys.put("layout/list_item_home_discover_link_0", R.layout.list_item_home_discover_link);
      sKeys.put("layout/list_item_property_contact_0", R.layout.list_item_property_contact);
      sKeys.put("layout/list_item_quick_action_0", R.layout.list_item_quick_action);
      sKeys.put("layout/package_list_item_0", R.layout.package_list_item);
      sKeys.put("layout/renewal_list_fragment_0", R.layout.renewal_list_fragment);
      sKeys.put("layout/renewal_offer_details_fragment_0", R.layout.renewal_offer_details_fragment);
      sKeys.put("layout/renewal_offer_summary_fragment_0", R.layout.renewal_offer_summary_fragment);
      sKeys.put("layout/rentable_list_item_0", R.layout.rentable_list_item);
      sKeys.put("layout/shimmer_list_item_placeholder_0", R.layout.shimmer_list_item_placeholder);
      sKeys.put("layout/toolbar_menu_0", R.layout.toolbar_menu);
      sKeys.put("layout/toolbar_whith_status_0", R.layout.toolbar_whith_status);
      sKeys.put("layout/valet_fragment_0", R.layout.valet_fragment);
      sKeys.put("layout/view_change_language_0", R.layout.view_change_language);
      // This is the last of the 100 keys. A duplicated key would overwrite the earlier entry
      // without error. A key missing here while its case exists in getDataBinder makes getLayoutId
      // report 0 for a tag that getDataBinder would accept.
      sKeys.put("layout/view_empty_0", R.layout.view_empty);
    }
  }
}
