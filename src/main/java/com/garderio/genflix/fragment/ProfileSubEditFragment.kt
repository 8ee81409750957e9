/*
 * Edits one profile field (name, bio or password) in a single reusable fragment, choosing
 * behaviour by comparing the title argument with string resources. instantiate packs the toolbar
 * mode, title, hint and value into arguments, which lazy properties read back. onCreate binds the
 * activity-scoped ProfileViewModel and its error stream. onViewCreated wires the toolbar or the
 * inline buttons. When a value is given for a password title, it also reveals the password fields
 * and watches the account to decide what forgot-password does. Saving observes updateResult and
 * dispatches to the view model. On success it publishes the new text through liveUpdateText and
 * pops the back stack.
 */
package com.garderio.genflix.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.garderio.data.entity.CSWhatsapp
import com.garderio.data.entity.UserEntity
import com.garderio.genflix.R
import com.garderio.genflix.navigator.ProfileNavigator
import com.garderio.genflix.viewmodel.ProfileViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.ui.helper.clearEditText
import com.garderio.shared.ui.helper.setVisibleOrGone
import timber.log.Timber

class ProfileSubEditFragment : BaseFragment() {

    /**
     * Assigned in onCreate from the activity's provider, so fragments of the same activity share
     * one instance; touching it earlier throws.
     */
    internal lateinit var profileViewModel: ProfileViewModel
    /**
     * Nullable and cleared in onDetach; while it is null, the forgot-password click for email
     * accounts does nothing.
     */
    var profileNavigator: ProfileNavigator? = null

    companion object {
        const val ARG_SHOW_TOOLBAR = "ARG_SHOW_TOOLBAR"
        const val ARG_VALUE = "ARG_VALUE"
        const val ARG_TITLE_TEXT = "ARG_TITLE_TEXT"
        const val ARG_HINT_TEXT = "ARG_HINT_TEXT"

        /**
         * The title later selects the save action and analytics, so it must match the current text
         * of change_password, bio or name exactly. Any other title makes saving a no-op.
         */
        fun instantiate(showToolbar: Boolean, titleText: String, hintText: String, value: String): ProfileSubEditFragment {
            val fragment = ProfileSubEditFragment()
            val bundle = Bundle()
            bundle.apply {
                putBoolean(ARG_SHOW_TOOLBAR, showToolbar)
                putString(ARG_VALUE, value)
                putString(ARG_TITLE_TEXT, titleText)
                putString(ARG_HINT_TEXT, hintText)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lazy, so arguments are read on first use; requireArguments throws if the fragment was built
     * without arguments.
     */
    private val argShowToolbar by lazy {
        requireArguments().getBoolean(ARG_SHOW_TOOLBAR)
    }

    private val argHint by lazy {
        requireArguments().getString(ARG_HINT_TEXT)
    }

    private val argValue by lazy {
        requireArguments().getString(ARG_VALUE)
    }

    private val argTitle by lazy {
        requireArguments().getString(ARG_TITLE_TEXT)
    }

    /**
     * A user with an account email gets the forgot-password screen. A null user, account or email
     * makes the click request a support number instead.
     */
    private val accountObserver = Observer<UserEntity> {
        if (it != null && it.account != null && it.account!!.email != null) {
            requireView().findViewById<TextView>(R.id.forgotPassword).setOnClickListener {
                profileNavigator?.openForgotPassword()
            }
        } else {
            //CS whatsapp
            profileViewModel.let { viewModel ->
                viewModel.csWhatsapp.observe(this, openWhatsappObserver)
            }
            // The csWhatsapp observer is registered just above, so the number fetched on click
            // reaches openWhatsappObserver.
            requireView().findViewById<TextView>(R.id.forgotPassword).setOnClickListener {
                profileViewModel.getWhatsappNumber()
            }
        }
    }

    /**
     * The emitted value is parsed as a URI and opened with ACTION_VIEW by whichever app handles
     * it.
     */
    internal val openWhatsappObserver = Observer<CSWhatsapp> {
        Timber.e("Whatsapp cs ${it.value}")
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.value)))
    }

    private val onBackClicked = View.OnClickListener {
        activity?.supportFragmentManager?.popBackStackImmediate()
    }

    /**
     * Re-registering the same observer with the same owner on later clicks is ignored by LiveData,
     * so results are not handled twice.
     */
    private val onSaveUpdateProfile = View.OnClickListener {
        profileViewModel.updateResult.observe(this, onUpdateResultObserver)

        // For passwords, the arguments go in the order current, new (etSubEdit), confirm.
        when {
            argTitle == getString(R.string.change_password) -> profileViewModel.changePassword(requireView().findViewById<EditText>(R.id.etSubCurrentPassword).text.toString(), requireView().findViewById<EditText>(R.id.etSubEdit).text.toString(), requireView().findViewById<EditText>(R.id.etSubConfirmPassword).text.toString())
            argTitle == getString(R.string.bio) -> profileViewModel.updateProfile(name = null, bio = requireView().findViewById<EditText>(R.id.etSubEdit).text.toString())
            argTitle == getString(R.string.name) -> profileViewModel.updateProfile(name = requireView().findViewById<EditText>(R.id.etSubEdit).text.toString(), bio = null)
            else -> {
            }
        }
    }

    /**
     * A false result leaves the screen open. On success, the text is read before popping, while
     * the view still exists.
     */
    private val onUpdateResultObserver = Observer<Boolean> {
        if (it) {
            profileViewModel.liveUpdateText.value = requireView().findViewById<EditText>(R.id.etSubEdit).text.toString()
            activity?.supportFragmentManager?.popBackStackImmediate()
        }
    }

    fun getTitle(): String? {
        return argTitle
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_subedit, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Binding
        profileViewModel = run {
            ViewModelProviders.of(requireActivity(), viewModelFactory).get(ProfileViewModel::class.java)
        }

        profileViewModel.error.observe(this, EventObserver {
            showErrorAlert(it)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both modes attach the same save and back listeners; only the controls differ.
        if (argShowToolbar) {
            requireView().findViewById<ImageView>(R.id.btToolbarBack).setOnClickListener(onBackClicked)
            requireView().findViewById<ImageView>(R.id.btToolbarBack).setImageResource(R.drawable.ic_back_arrow)
            requireView().findViewById<TextView>(R.id.tvDone).setText(R.string.save)
            requireView().findViewById<TextView>(R.id.tvToolbarTitle).text = argTitle
            requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener(onSaveUpdateProfile)
        } else {
            requireView().findViewById<Button>(R.id.btnSaveProfile).setOnClickListener(onSaveUpdateProfile)
            requireView().findViewById<Button>(R.id.btnCancelProfile).setOnClickListener(onBackClicked)

        }

        requireView().findViewById<TextView>(R.id.tvSubEdit).text = argTitle

        requireView().findViewById<EditText>(R.id.etSubEdit).hint = argHint

        // With a null value, neither the password setup nor the prefill runs, leaving only the
        // title and hint.
        if (argValue != null) {
            //Show change password function field
            if (argTitle == getString(R.string.change_password)) {
                //new password
                requireView().findViewById<EditText>(R.id.etSubEdit).transformationMethod = PasswordTransformationMethod.getInstance()
                //confirm new password
                requireView().findViewById<EditText>(R.id.etSubConfirmPassword).setVisibleOrGone(true)
                requireView().findViewById<TextView>(R.id.tvSubConfirmPassword).setVisibleOrGone(true)
                //current password
                requireView().findViewById<EditText>(R.id.etSubCurrentPassword).setVisibleOrGone(true)
                requireView().findViewById<TextView>(R.id.tvSubCurrentPassword).setVisibleOrGone(true)
                //forgot password
                requireView().findViewById<TextView>(R.id.forgotPassword).setVisibleOrGone(true)

                // Until this emits, the forgot-password view is visible but has no click listener.
                profileViewModel.liveUserAccount.observe(this, accountObserver)


            } else
                requireView().findViewById<EditText>(R.id.etSubEdit).setText(argValue)
        }
        onClearText()
    }

    override fun onResume() {
        super.onResume()

        // Tracked on every resume, so returning to this screen logs again; unknown titles log
        // nothing.
        when {
            argTitle == getString(R.string.name) -> analyticsManager.trackScreenView("SubEditProfileName")
            argTitle == getString(R.string.bio) -> analyticsManager.trackScreenView("SubEditProfileBio")
            argTitle == getString(R.string.change_password) -> analyticsManager.trackScreenView("SubEditProfilePassword")
            else -> {
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // The host must set the navigator again after any re-attach.
        profileNavigator = null
    }

    private fun onClearText() {
        requireView().findViewById<EditText>(R.id.etSubEdit).clearEditText()
        requireView().findViewById<EditText>(R.id.etSubConfirmPassword).clearEditText()
    }
}
