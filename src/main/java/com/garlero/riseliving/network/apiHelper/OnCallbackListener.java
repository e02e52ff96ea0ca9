/*
 * Callback pair for one network call: onResponse gets the parsed body, and onFailure gets the
 * failed call, its error and whether a retry is offered.
 */
package com.garlero.riseliving.network.apiHelper;

import com.garlero.riseliving.models.common.error.ErrorModel;

import retrofit2.Call;

/**
 * Result of a call sent through ApiHelper. Declared in Java so that Kotlin implementations may
 * take the response, the call and the error model as nullable or not.
 */
public interface OnCallbackListener<T> {

    void onResponse(T response);

    void onFailure(Call<T> call, ErrorModel errorModel, boolean isRetryOption);
}
