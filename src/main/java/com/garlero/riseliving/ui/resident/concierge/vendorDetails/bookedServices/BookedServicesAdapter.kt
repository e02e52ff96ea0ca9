/*
 * Binds each VendorServiceReservation of data to an item_booked_service card. The service comes
 * from the reservation's conciergeService, or, when that is null, from dbHelper by
 * conciergeServiceId. With neither, the name is empty, the image path is null and the date is
 * formatted with a null target zone.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.capitalizeFirstCharacter
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil

import io.reactivex.disposables.CompositeDisposable

import java.util.TimeZone

/**
 * Booked services as grid cards: the service's first picture and name, the booking start in the
 * service's time zone, and the status. The service is read from the reservation, or else from the
 * local store by its id.
 */
class BookedServicesAdapter(
    val context: Context,
    val data: ArrayList<VendorServiceReservation>,
    val dbHelper: DBHelper,
    compositeDisposable: CompositeDisposable
) : RecyclerView.Adapter<BookedServicesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_booked_service, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val reservation = data[position]
        val service = reservation.conciergeService
            ?: dbHelper.getObjectById(reservation.conciergeServiceId, VendorService())
        holder.tvName?.text = service?.name ?: ""
        // Status text gets a capital first letter; a null status gives an empty text.
        holder.tvStatus?.text = reservation.status?.capitalizeFirstCharacter() ?: ""
        // timeFrom is read as UTC and handed on with the service's time zone as the zone to show
        // in; TimeZone.getTimeZone returns GMT for an id it does not know.
        holder.tvDate?.text = reservation.timeFrom?.let { time ->
            TimeUtil.convertFormatToFormatWithTimezone(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "EEE, MMM d, yyyy",
                time,
                TimeZone.getTimeZone("UTC"),
                service?.timezone?.name?.let { TimeZone.getTimeZone(it) }
            )
        } ?: ""
        // Only the first media entry's path is used; no media gives a null path.
        ViewUtil.loadImage(service?.media?.firstOrNull()?.media?.path, holder.ivService, context, false, holder.progressBar)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivService: ImageView? = itemView.findViewById(R.id.ivService)
        val progressBar: ProgressBar? = itemView.findViewById(R.id.progressBar)
        val tvName: TextView? = itemView.findViewById(R.id.tvName)
        val tvDate: TextView? = itemView.findViewById(R.id.tvDate)
        val tvStatus: TextView? = itemView.findViewById(R.id.tvStatus)
    }
}
