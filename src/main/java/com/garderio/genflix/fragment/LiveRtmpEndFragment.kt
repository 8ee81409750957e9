/*
 * Non-cancelable blur dialog shown when an RTMP live stream ends, displaying the live duration and
 * total gen cash that instantiate stores as strings in the arguments. The lazy fields read those
 * strings once. onCreateView prepares the dialog window before inflating, and onViewCreated binds
 * the texts and the two buttons. Closing dismisses the dialog and finishes the host activity,
 * while the profile button opens ProfileActivity and leaves the dialog in place.
 */
package com.garderio.genflix.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import com.garderio.genflix.R
import com.garderio.genflix.activity.ProfileActivity

class LiveRtmpEndFragment : BaseBlurDialogFragment() {

    private val liveTime by lazy {
        arguments?.getString(ARG_TIME)
    }

    private val genCash by lazy {
        arguments?.getString(ARG_GEN_CASH)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestFeature has to run before the window gets its content, which is why it sits
            // here ahead of inflation. dialog is null when the fragment is not shown as a dialog,
            // and then this block is skipped.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return inflater.inflate(R.layout.live_rtmp_end_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false

        requireView().findViewById<RelativeLayout>(R.id.dialogLiveEndClose).setOnClickListener {
            dismiss()
            requireActivity().finish()
        }

        requireView().findViewById<RelativeLayout>(R.id.dialogLiveEndGoProfile).setOnClickListener {
            requireActivity().startActivity(Intent(requireContext(), ProfileActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.tvTimeLive).text = liveTime
        requireView().findViewById<TextView>(R.id.tvTotalGenCash).text = String.format(getString(R.string.total_gen_cash), genCash)
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("LiveShowStreamEnd")
    }

    companion object {
        const val ARG_TIME = "ARG_TIME"
        const val ARG_GEN_CASH = "ARG_GEN_CASH"
        fun instantiate(time: String?, genCash: String?) = LiveRtmpEndFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TIME, time)
                putString(ARG_GEN_CASH, genCash)
            }
        }
    }
}
