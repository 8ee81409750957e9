/*
 * Shows one step of a live game's instructions from a LiveGameStepInfoEntity. instantiate packs
 * the entity into the arguments, and the lazy stepInfo reads it back on first use. onViewCreated
 * fills the title and description, sets the image only when one is given, and marks the icon row
 * visible only when iconDesc is set. If the arguments hold no entity, the inflated layout is left
 * untouched.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garderio.data.entity.LiveGameStepInfoEntity
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.setVisibleOrGone

class LiveGameStepInfoFragment: BaseFragment() {

    private val stepInfo by lazy {
        arguments?.getParcelable<LiveGameStepInfoEntity>(ARG_STEP_INFO)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_game_step_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        stepInfo?.let {
            view.findViewById<TextView>(R.id.tvTitle).text = it.title
            view.findViewById<TextView>(R.id.tvDescription).text = it.description

            it.image?.let { image ->
                view.findViewById<ImageView>(R.id.ivStep).setImageResource(image)
            }
            // iconDesc is a drawable resource id placed at the left of tvWithIcon by the
            // compound-drawable call; the three 0 arguments leave the top, right and bottom slots
            // empty. descAfterIcon fills tvDescription2.
            it.iconDesc?.let { drawable ->
                arrayOf(view.findViewById<TextView>(R.id.tvDescription2), view.findViewById<TextView>(R.id.tvWithIcon)).setVisibleOrGone(true)
                view.findViewById<TextView>(R.id.tvDescription2).text = it.descAfterIcon
                view.findViewById<TextView>(R.id.tvWithIcon).text = it.textIcon
                view.findViewById<TextView>(R.id.tvWithIcon).setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
            }

        }
    }

    companion object {
        const val ARG_STEP_INFO = "ARG_STEP_INFO"
        fun instantiate(stepInfo: LiveGameStepInfoEntity) = LiveGameStepInfoFragment().apply {
            this.arguments = Bundle().apply {
                putParcelable(ARG_STEP_INFO, stepInfo)
            }
        }
    }
}
