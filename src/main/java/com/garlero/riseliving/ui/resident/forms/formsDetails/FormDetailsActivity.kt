package com.garlero.riseliving.ui.resident.forms.formsDetails

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.forms.FormListItem
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * One form of the forms list ("service_id"): its name, and whether it is still to be filled in
 * ("type" 1) or was submitted ("type" 2, "state_id" being the submission).
 */
class FormDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_details)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.form_details_title)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val form = dbHelper.getObjectById(intent.getStringExtra("service_id"), FormListItem())
        findViewById<TextView>(R.id.tvFormName).text = form?.name ?: ""
        findViewById<TextView>(R.id.tvFormState).text = getString(
            if (intent.getIntExtra("type", 1) == 2) R.string.form_details_submitted else R.string.form_details_pending
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
