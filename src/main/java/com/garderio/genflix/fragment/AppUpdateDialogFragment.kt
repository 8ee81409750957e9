/*
 * Shows an app update prompt built from the AppUpdateInfo stored in the fragment arguments, with a
 * layout and message chosen by whether the update is forced or optional. The message and the
 * button labels are read from the info's appVersionSettings map. The optional variant adds a later
 * button, which records the current time, and a skip button, which records the latest version;
 * both go through the injected use case and then dismiss the dialog. The update button opens the
 * store page for this app. An EventListener receives show and dismiss callbacks whether it is set
 * before or after the dialog is created.
 */
package com.garderio.genflix.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garderio.data.entity.AppSettingsKeys
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.shared.model.AppUpdateAction
import com.garderio.shared.model.AppUpdateInfo
import com.garderio.shared.ui.helper.openAppStoreDetails
import com.garderio.shared.usecase.AppVersionStatusUsecase
import javax.inject.Inject

/**
 * Dialog handling forced update and optional update.
 * Both offer a confirm (update) action; the optional update can also be postponed or skipped.
 */
class AppUpdateDialogFragment : DialogFragment() {

    companion object {

        const val ARG_UPDATE_INFO = "ARG_UPDATE_INFO"

        /**
         * Passes the info as a parcelable argument rather than a field, so the fragment manager
         * can restore it when it recreates the fragment with the no-arg constructor.
         */
        fun instantiate(updateInfo: AppUpdateInfo): AppUpdateDialogFragment {
            val fragment = AppUpdateDialogFragment()

            val bundle = Bundle()
            bundle.putParcelable(ARG_UPDATE_INFO, updateInfo)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Joins the show and dismiss callbacks so that one object can follow the dialog's whole
     * visible span.
     */
    interface EventListener : DialogInterface.OnDismissListener, DialogInterface.OnShowListener

    private var eventListener: EventListener? = null

    @Inject lateinit var appVersionStatusUsecase: AppVersionStatusUsecase

    /**
     * If the dialog already exists it gets the listener now; otherwise onCreateDialog attaches the
     * stored listener later.
     */
    fun setEventListener(listener: EventListener) {
        this.eventListener = listener
        dialog?.setOnShowListener(listener)
    }

    /**
     * Resolved once, on first access, and throws if the argument is absent, so instances should
     * come from instantiate.
     */
    private val argUpdateInfo: AppUpdateInfo by lazy {
        requireArguments().getParcelable<AppUpdateInfo>(ARG_UPDATE_INFO)!!
    }

    /**
     * Injection here runs before onCreateView, whose click handlers use appVersionStatusUsecase.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as MainApp).appComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A null eventListener here leaves the dialog with no show listener until setEventListener
        // is called.
        dialog.setOnShowListener(eventListener)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        eventListener?.onDismiss(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Any action other than the two update kinds makes onCreateView return null, so the dialog
        // has no content view.
        val layout = when(argUpdateInfo.appUpdateAction) {
            AppUpdateAction.ForcedUpdate -> R.layout.dialog_force_update
            AppUpdateAction.OptionalUpdate -> R.layout.dialog_optional_update
            else -> {return null}
        }

        val view = inflater.inflate(layout, container, false)
        val tvMessage = view.findViewById<TextView>(com.lorrero.genflix.R.id.tvMessage)

        when(argUpdateInfo.appUpdateAction) {
            AppUpdateAction.ForcedUpdate -> {
                tvMessage.text = argUpdateInfo.appVersionSettings[AppSettingsKeys.forceUpdateMessage]
            }
            AppUpdateAction.OptionalUpdate -> {
                tvMessage.text = argUpdateInfo.appVersionSettings[AppSettingsKeys.optionalUpdateMessage]

                val btCancel = view.findViewById<Button>(R.id.btLater)
                btCancel.text = argUpdateInfo.appVersionSettings[AppSettingsKeys.cancelUpdateAction]
                btCancel.setOnClickListener {
                    // Records the click time in milliseconds as the moment the update was
                    // postponed.
                    appVersionStatusUsecase.setDelayedUpdateTime(System.currentTimeMillis())
                    dismiss()
                }

                val btSkip = view.findViewById<Button>(R.id.btSkip)
                btSkip.text = argUpdateInfo.appVersionSettings[AppSettingsKeys.skipUpdateAction]
                btSkip.setOnClickListener {
                    // Marks the version under androidLatestVersion in the settings as skipped.
                    appVersionStatusUsecase.setSkippedVersion(
                            argUpdateInfo.appVersionSettings[AppSettingsKeys.androidLatestVersion] as String)
                    dismiss()
                }
            }
            else -> {}
        }

        val btUpdate = view.findViewById<Button>(R.id.btUpdate)
        btUpdate.text = argUpdateInfo.appVersionSettings[AppSettingsKeys.confirmUpdateAction]
        // Opens the store listing for this app's own package name. This handler does not dismiss
        // the dialog, so it stays up in both variants.
        btUpdate.setOnClickListener {
            requireContext().openAppStoreDetails(requireContext().packageName)
        }

        return view
    }

}
