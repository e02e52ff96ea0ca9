package com.garlero.riseliving.models.staff.reservations

class CancelReservationsResponse
