/*
 * Sealed type, so a when over a Result can cover Loading, Success and Failure without an else
 * branch.
 */
package com.garlero.riseliving.models.common

/**
 * Outcome of a repository call: Loading while running, then Success with the data or Failure with
 * the exception.
 */
sealed class Result<out T> {

    data class Success<out T>(val data: T) : Result<T>()

    /**
     * Both Failure and Loading are Result<Nothing>; because T is declared out, they fit wherever
     * any Result<T> is expected.
     */
    class Failure(error: Exception) : Result<Nothing>() {
        val exception: Exception = error
    }

    object Loading : Result<Nothing>()
}
