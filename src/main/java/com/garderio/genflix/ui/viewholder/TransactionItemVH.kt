/*
 * A RecyclerView row for one payment in a transaction history list. bind stores the payment,
 * clears the title, invoice and date texts, then refills them with wording chosen by the tab id
 * passed in. A tap goes through setSafeOnClickListener to onClick, which passes the adapter
 * position and the last bound payment to the listener. bind must run before any tap, because
 * boundTransaction is lateinit.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.PaymentInfoEntity
import com.garderio.genflix.R
import com.garderio.genflix.fragment.TransactionHistoryContainerFragment
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.widget.OnListingItemClickListener

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer

class TransactionItemVH(override val containerView: View,
                        private val onClickTransactionItem: OnListingItemClickListener<in PaymentInfoEntity>) :
        RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {

    /**
     * Set by bind and read by onClick and by the date lines; reading it before the first bind
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var boundTransaction: PaymentInfoEntity
    /**
     * The pattern is given no locale, so month names and the am/pm marker follow the device's
     * default locale.
     */
    private val dateFormat = SimpleDateFormat("dd MMM yyyy, hh:mm aaa")

    init {
        itemView.setSafeOnClickListener(this)
    }

    override fun onClick(v: View?) {
        onClickTransactionItem.onListingItemClick(adapterPosition, boundTransaction)
    }

    fun bind(transaction: PaymentInfoEntity, transactionType: TransactionHistoryContainerFragment.TabId?) {
        boundTransaction = transaction
        // The three fields are cleared first so a recycled row keeps no text from an earlier
        // payment when a later branch writes nothing.
        containerView.findViewById<TextView>(R.id.tvTransactionTitle).text = ""
        containerView.findViewById<TextView>(R.id.tvTransactionInvoice).text = ""
        containerView.findViewById<TextView>(R.id.tvTransactionDate).text = ""
        // With no pack nothing more is written, so the row stays blank.
        transaction.pack?.let { product ->
            when (transactionType) {
                TransactionHistoryContainerFragment.TabId.diamond -> {
                    // The price is cut at its last dot and then parsed as an Int. For example,
                    // "15000.00" becomes "15000" and is shown as 15,000, with grouping from the
                    // default locale. A price with no dot is parsed whole, and a part that is not
                    // an integer throws NumberFormatException.
                    containerView.findViewById<TextView>(R.id.tvTransactionTitle).text = "Pembelian ${String.format(Locale.getDefault(), "%,d", product.amount)} " +
                            "Diamonds - ${product.currency} ${String.format(Locale.getDefault(), "%,d", product.price.substringBeforeLast(".").toInt())}"
                    containerView.findViewById<TextView>(R.id.tvTransactionInvoice).text = product.id.toString()
                    // The date comes from the payment's updatedAt, not from the pack.
                    containerView.findViewById<TextView>(R.id.tvTransactionDate).text = dateFormat.format(boundTransaction.updatedAt)
                }
                TransactionHistoryContainerFragment.TabId.cashout -> {
                    // The same formatting as the diamond branch, with the pack amount labelled as
                    // Gencash and the price as the payout.
                    containerView.findViewById<TextView>(R.id.tvTransactionTitle).text = "Cash out ${String.format(Locale.getDefault(), "%,d", product.amount)} " +
                            "Gencash to ${product.currency} ${String.format(Locale.getDefault(), "%,d", product.price.substringBeforeLast(".").toInt())}"
                    containerView.findViewById<TextView>(R.id.tvTransactionInvoice).text = product.id.toString()
                    containerView.findViewById<TextView>(R.id.tvTransactionDate).text = dateFormat.format(boundTransaction.updatedAt)
                }
                else -> {
                    // Any other tab (or none) is shown as a subscription purchase
                    boundTransaction.subscription?.product?.let {
                        // Without a subscription product the row stays blank.
                        containerView.findViewById<TextView>(R.id.tvTransactionTitle).text = "Pembelian ${it.name} Subscription at " +
                                "${product.currency} ${String.format(Locale.getDefault(), "%,d", product.price.substringBeforeLast(".").toInt())}"
                        // Every branch shows the pack id in the invoice field.
                        containerView.findViewById<TextView>(R.id.tvTransactionInvoice).text = product.id.toString()
                        containerView.findViewById<TextView>(R.id.tvTransactionDate).text = dateFormat.format(boundTransaction.updatedAt)
                    }
                }
            }
        }
    }
}
