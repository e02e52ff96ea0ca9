/*
 * Hilt entry point on the singleton component for the resident API and resident request objects.
 * App reads it once in onCreate, and App.serverResidentAPI calls getServerResidentAPI on every
 * read without keeping the result.
 */
package com.garlero.riseliving.di.component;

import com.garlero.riseliving.models.resident.common.NotificationsRequest;
import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest;
import com.garlero.riseliving.models.resident.reservations.BookingItemRequest;
import com.garlero.riseliving.models.resident.visitors.AddGuestRequest;
import com.garlero.riseliving.network.ServerResidentAPI;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * The resident side of App's access to the application graph (App.appResidentComponent), in
 * Java for the same reason as AppComponent.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface AppResidentComponent {

    /**
     * Called on every read of App.serverResidentAPI.
     */
    ServerResidentAPI getServerResidentAPI();

    ServiceDetailsRequest getServiceDetailsRequest();

    NotificationsRequest getNotificationsRequest();

    BookingItemRequest getBookingItemRequest();

    AddGuestRequest getAddGuestRequest();
}
