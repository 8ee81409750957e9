/*
 * Shows NotSubscribedErrorEntity sections through the generated ItemPackageToSubscribeToBinding.
 * ListAdapter diffs submitted lists by id, then by equality. Each holder's purchase button reports
 * its section, together with that section's id, to onMinipackDetailsButtonClicked. That function
 * is empty here, so subclasses decide what a purchase tap does.
 */
package com.garderio.genflix.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.NotSubscribedErrorEntity
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.genflix.databinding.ItemPackageToSubscribeToBinding
import timber.log.Timber

open class PackagesToSubscribeToAdapter() :
	ListAdapter<NotSubscribedErrorEntity, PackagesToSubscribeToAdapter.PackagesToSubscribeToViewHolder>(
		DIFF_CALLBACK
	) {


	private object DIFF_CALLBACK : DiffUtil.ItemCallback<NotSubscribedErrorEntity>() {
		override fun areContentsTheSame(
			oldItem: NotSubscribedErrorEntity,
			newItem: NotSubscribedErrorEntity
		): Boolean {
			return oldItem == newItem
		}

		override fun areItemsTheSame(
			oldItem: NotSubscribedErrorEntity,
			newItem: NotSubscribedErrorEntity
		): Boolean {
			// Sections with equal ids are treated as the same row, and equals then decides whether
			// it needs rebinding.
			return oldItem.id == newItem.id
		}
	}


	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): PackagesToSubscribeToViewHolder {
		return PackagesToSubscribeToViewHolder(
			ItemPackageToSubscribeToBinding.inflate(
				LayoutInflater.from(parent.context),
				parent,
				false
			)
		)
	}

	override fun onBindViewHolder(holder: PackagesToSubscribeToViewHolder, position: Int) {
		val item = getItem(position)
		holder.bind(item)
		// Logs every bound section at info level through Timber, once per bind, including rebinds
		// while scrolling.
		Timber.i("item retrieved $item")

	}

	inner class PackagesToSubscribeToViewHolder(
		private val binding: ItemPackageToSubscribeToBinding
	) : RecyclerView.ViewHolder(binding.root) {
		private var adapter: MinipackDetailsAdapter? = null
		private val listLayoutManager: LinearLayoutManager

		init {
			val context = binding.root.context
			listLayoutManager = LinearLayoutManager(
				context,
				LinearLayoutManager.VERTICAL,
				false
			)

			// Wired once per holder, and the row's position is resolved only at click time so the
			// current section is reported.
			binding.btPurchase.setOnClickListener {
				// Clicks on a holder that has no adapter position, for example during removal, are
				// dropped.
				adapterPosition.takeIf { pos -> pos != RecyclerView.NO_POSITION }?.let { pos -> getItem(pos) }?.let {
					// The section's own id is passed as parentPackageId.
					this@PackagesToSubscribeToAdapter.onMinipackDetailsButtonClicked(
						it,
						it.id
					)
				}
			}

		}

		fun bind(sectionEntity: NotSubscribedErrorEntity) {

			// The item layout reads the section's fields through its sectionEntity binding
			// variable, so assigning it updates the bound texts.
			binding.sectionEntity = sectionEntity

			// packages that offer telco SMS methods
			val list = mutableListOf<ProductPackageEntity>()
			sectionEntity.packages.forEach {
				if (it.parseTelcoSMSMethods().isNotEmpty()) {
					list.add(it)
				}
			}

		}
	}

	//Sub classes should override this function
	open fun onMinipackDetailsButtonClicked(item: NotSubscribedErrorEntity, parentPackageId: String) {
	}
}
