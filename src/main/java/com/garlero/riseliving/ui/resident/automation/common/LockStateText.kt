/*
 * Turns a lock helper's state string into the text a key row shows; OpenPathViewHolder passes its
 * OpenPath state through it. Named progress states map to fixed messages, and REGISTER_REQUIRED
 * maps to the signed-out text.
 */
package com.garlero.riseliving.ui.resident.automation.common

import android.content.Context
import com.garlero.riseliving.R

/**
 * The words a key's row shows for a lock helper's state, as StaffMkaListActivity shows the Schlage
 * states: a step under way says what it does, a failed one asks to try again, a finished one
 * shows nothing.
 */
fun lockStateText(context: Context, state: String?): String = when (state) {
    "INITIALIZE_PROGRESS", "PROVISION_PROCESSING" -> context.getString(R.string.initializing_schlage)
    "FETCH_RIGHTS_PROGRESS" -> context.getString(R.string.fetching_rights)
    "SCANNING_PROGRESS" -> context.getString(R.string.scanning_doors)
    "FETCH_PAYLOADS_PROGRESS", "MKEY_PROGRESS" -> context.getString(R.string.fetching_payloads)
    "REGISTER_PROGRESS", "REGISTER_KASTLE_PROGRESS" -> context.getString(R.string.registering_device)
    "GENERATE_CREDENTIALS_PROGRESS", "MOBILE_TOKEN_PROGRESS" -> context.getString(R.string.getting_credentials)
    "REGISTER_REQUIRED" -> context.getString(R.string.mka_lock_signed_out)
    else -> if (state?.endsWith("_FAILED") == true || state?.endsWith("_FAIL") == true || state?.endsWith("_ERROR") == true) {
        // Any other state ending in _FAILED, _FAIL or _ERROR, such as SCAN_FAILED, gets the retry
        // text. Null and unknown states such as IDEAL give an empty string.
        context.getString(R.string.operation_failed_try_again)
    } else ""
}
