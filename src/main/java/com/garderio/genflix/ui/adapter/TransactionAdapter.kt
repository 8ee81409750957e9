/*
 * Shows a paged list of payment records, with a trailing loading row while the base paging adapter
 * says more is coming. append updates the base paging state, then submits a rebuilt list to an
 * AsyncListDiffer whose current list drives item count, view types and binding. Each
 * TransactionItemVH gets the click listener when it is created and, on every bind, the tab id
 * fixed at construction, which defaults to the diamond tab.
 */
package com.garderio.genflix.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.PaymentInfoEntity
import com.garderio.data.model.Result
import com.garderio.data.model.page
import com.garderio.genflix.R
import com.garderio.genflix.fragment.TransactionHistoryContainerFragment
import com.garderio.genflix.ui.viewholder.TransactionItemVH
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.paging.LinearPagingAdapter
import com.garderio.shared.ui.widget.OnListingItemClickListener

open class TransactionAdapter(
    onClickTransactionItem: OnListingItemClickListener<in PaymentInfoEntity>,
    private val itemLayoutRes: Int,
    private val transactionType: TransactionHistoryContainerFragment.TabId = TransactionHistoryContainerFragment.TabId.diamond,
    pageSize: Int = -1,
) : LinearPagingAdapter<RecyclerView.ViewHolder, PaymentInfoEntity>(pageSize, true, false) {

    // convert to the right type
    private val onClickTransactionItem: OnListingItemClickListener<PaymentInfoEntity> =
        onClickTransactionItem as OnListingItemClickListener<PaymentInfoEntity>
    /**
     * Open to subclasses; after submitList it updates asynchronously, and every other method reads
     * it.
     */
    protected val listDiffer = AsyncListDiffer(this, DIFF_CALLBACK)

    enum class ViewType {
        Transaction,
        Loading
    }

    object DIFF_CALLBACK : DiffUtil.ItemCallback<PaymentInfoEntity>() {
        override fun areItemsTheSame(oldItem: PaymentInfoEntity, newItem: PaymentInfoEntity): Boolean {
            // Records match by id, and their contents match by the entity's equals.
            return oldItem.id  == newItem.id
        }

        override fun areContentsTheSame(oldItem: PaymentInfoEntity, newItem: PaymentInfoEntity): Boolean {
            return oldItem == newItem
        }
    }

    fun getTransactions(): List<PaymentInfoEntity> = listDiffer.currentList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the ordinal from getItemViewType, so it maps back to the enum by index.
        return when (ViewType.values()[viewType]) {
            ViewType.Transaction -> TransactionItemVH(parent.inflate(itemLayoutRes), onClickTransactionItem)
            ViewType.Loading -> object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_loading)) {}
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 5 records and the loading row shown, getItemCount is 6 and position 5 gets the
        // Loading type.
        return if (position < listDiffer.currentList.size) ViewType.Transaction.ordinal else ViewType.Loading.ordinal
    }


    override fun getItemCount(): Int {
        return if (shouldShowLoadingNextView()) listDiffer.currentList.size + 1 else listDiffer.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading row is left unbound.
        if (holder is TransactionItemVH)
            holder.bind(listDiffer.currentList[position], transactionType)

    }

    override fun append(pageData: Result<Pair<List<PaymentInfoEntity>, Int>>) {
        super.append(pageData)

        if (pageData is Result.Success<*>) {
            val pair = pageData.data as Pair<List<PaymentInfoEntity>, Int>
            // Page 1 starts from an empty list and later pages copy the current one and add to it;
            // a new instance is needed for the differ to run a diff.
            val list = if (pair.page() == 1) ArrayList<PaymentInfoEntity>() else ArrayList<PaymentInfoEntity>(listDiffer.currentList)
            list.addAll(pair.first)
            listDiffer.submitList(list)
        }
    }


}
