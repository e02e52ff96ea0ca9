package com.garlero.riseliving.ui.resident.valet.model

/**
 * A car the resident can pick for a valet request. No field is read in code: the cab list row
 * gets it as its binding variable, and the picked one is sent back in AddValetRequest.
 */
class Assignments
