/*
 * Declares the getters that App reads once at start-up through EntryPoints.get. Hilt implements
 * this interface on the singleton component, and each getter resolves through the graph's
 * bindings. For the request types provided by RequestModule, which are unscoped, every call
 * returns a new object, with session values read from "loginData" at that moment. A request taken
 * before login therefore carries blank session fields.
 */
package com.garlero.riseliving.di.component;

import com.garlero.riseliving.models.common.workorders.ReopenWorkorderRequest;
import com.garlero.riseliving.models.common.workorders.StartWorkorderRequest;
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest;
import com.garlero.riseliving.models.staff.AddEditTaskRequest;
import com.garlero.riseliving.models.staff.AddThreadRequest;
import com.garlero.riseliving.models.staff.ContactRequest;
import com.garlero.riseliving.models.staff.LoginRequest;
import com.garlero.riseliving.models.staff.NewsListRequest;
import com.garlero.riseliving.models.staff.PollsListRequest;
import com.garlero.riseliving.models.staff.activity.AddActivityComentRequest;
import com.garlero.riseliving.models.staff.details.NewsDetailsRequest;
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsRequest;
import com.garlero.riseliving.models.staff.newsfeed.AddComentAppRequest;
import com.garlero.riseliving.models.staff.newsfeed.PollDetailsRequest;
import com.garlero.riseliving.models.staff.newsfeed.SubmitPollRequest;
import com.garlero.riseliving.models.staff.reservations.AmenityDetailsRequest;
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest;
import com.garlero.riseliving.models.staff.tasks.EstimateTaskRequest;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.util.data.DBHelper;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * What code outside Hilt's injection (App.appComponent) takes from the application graph: the API
 * and new request objects. Declared in Java so Kotlin callers can use both the getter and the
 * property form.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface AppComponent {

    ServerAPI getServerAPI();

    /**
     * App stores this once in App.dbHelper during onCreate and builds BaseServerDataHelper with
     * it.
     */
    DBHelper getDbHelper();

    /**
     * Comes with bundleIdentifier already set to the application id; the caller fills in the rest.
     */
    LoginRequest getLoginRequest();

    ContactRequest getContactsRequest();

    NewsListRequest getNewsListRequest();

    NewsDetailsRequest getNewsDetailsRequest();

    PollsListRequest getPollsListRequest();

    PollDetailsRequest getPollDetailsRequest();

    SubmitPollRequest getSubmitPollRequest();

    AddComentAppRequest getAddComentAppRequest();

    AddActivityComentRequest getAddActivityComentRequest();

    AmenityDetailsRequest getAmenityDetailsRequest();

    /**
     * The caller sets which work order to load.
     */
    WorkorderNormalDetailsRequest getWorkorderNormalDetailsRequest();

    /**
     * Comes filled with user, property, unit, token, names and user type.
     */
    AddThreadRequest getAddThreadRequest();

    /**
     * Comes filled with user id, names and user type.
     */
    StartWorkorderRequest getStartWorkorderRequest();

    /**
     * Like the start request, with the property id added.
     */
    ReopenWorkorderRequest getReopenWorkorderRequest();

    /**
     * Comes with user, user type and property, but no names.
     */
    WorkorderEmergencyUpdateCloseRequest getWorkorderEmergencyUpdateCloseRequest();

    /**
     * One request type serves both adding and editing a task.
     */
    AddEditTaskRequest getAddEditTaskRequest();

    /**
     * Only the first and last name are filled in.
     */
    CompleteTaskRequest getCompleteTaskRequest();

    /**
     * Comes with nothing filled in.
     */
    EstimateTaskRequest getEstimateTaskRequest();
}
