/*
 * Edits the signed-in user's profile on one screen, drawing its data from a ProfileViewModel
 * shared across the activity. Tapping name, bio or password posts that TextView into liveUpdateId
 * and opens a sub-screen through ProfileNavigator; when liveUpdateText emits, the remembered
 * TextView receives the new text. An avatar change runs in this order: dialog, permission check,
 * gallery or camera activity, onActivityResult posts a File to liveAvatarFile, and that observer
 * calls sendDataToServer. sendDataToServer reads name and bio straight from the views and passes
 * them to updateProfile.
 */
package com.garderio.genflix.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.garderio.data.entity.UserEntity
import com.garderio.genflix.BuildConfig
import com.garderio.genflix.R
import com.garderio.genflix.activity.TakePictureActivity
import com.garderio.genflix.analytics.ClevertapUtils
import com.garderio.genflix.camera.GetRealPath
import com.garderio.genflix.navigator.ProfileNavigator
import com.garderio.genflix.ui.widget.AvatarRoundedImageView
import com.garderio.genflix.ui.widget.AvatarUpdateDialogView
import com.garderio.genflix.viewmodel.ProfileViewModel
import com.garderio.shared.ui.helper.loadCenterCropImage
import com.garderio.shared.ui.helper.setVisibleOrGone

import java.io.File

class ProfileUpdateFragment : BaseFragment() {

  companion object {
    private const val ARG_TITLE_RES_ID = "ARG_TITLE_RES_ID"
    private const val ARG_USE_TOOLBAR = "ARG_USE_TOOLBAR"
    /**
     * Each path gets its own request code, so onRequestPermissionsResult knows which permission
     * set to check again and which screen to open.
     */
    private const val REQUEST_CODE_PERMISSIONS_LIBRARY = 10
    private const val REQUEST_CODE_PERMISSIONS_CAMERA = 12
    /**
     * The camera path asks for all three permissions; the library path for the two storage ones.
     */
    private val REQUIRED_PERMISSIONS = arrayOf(
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.CAMERA
    )
    /**
     * copyOfRange(0, 2) keeps indices 0 and 1, the two storage permissions, and leaves CAMERA out.
     */
    private val LIBRARY_PERMISSIONS = REQUIRED_PERMISSIONS.copyOfRange(0, 2)

    const val TYPE_IMAGE = "image/*"
    /**
     * The arguments set here are read lazily through requireArguments(), so a fragment built
     * without this factory throws on first access.
     */
    fun instantiate(useToolbar: Boolean, titleResId: Int = R.string.edit_profile) =
      ProfileUpdateFragment()
        .apply {
          arguments = Bundle().apply {
            putBoolean(ARG_USE_TOOLBAR, useToolbar)
            putInt(ARG_TITLE_RES_ID, titleResId)
          }
        }
  }

  var profileNavigator: ProfileNavigator? = null
  private lateinit var profileViewModel: ProfileViewModel
  /**
   * Snapshot of liveAvatarFile taken in onCreate, compared by identity in updateAvatarObserver.
   */
  private var initialAvatarFile: File? = null

  private val argUseToolbar by lazy { requireArguments().getBoolean(ARG_USE_TOOLBAR) }
  private val argTitleResId by lazy { requireArguments().getInt(ARG_TITLE_RES_ID) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Scoping to the activity gives the sub-update screen the same instance, which is how
    // liveUpdateId and liveUpdateText cross screens.
    profileViewModel =
      ViewModelProviders.of(requireActivity(), viewModelFactory).get(ProfileViewModel::class.java)
    profileViewModel.liveUserAccount.observe(this, accountObserver)
    profileViewModel.liveUpdateText.observe(this, updateTextDataObserver)
    // The snapshot comes before observe() because LiveData hands an observer its current value
    // once started. A File already there is then skipped rather than uploaded again.
    initialAvatarFile = profileViewModel.liveAvatarFile.value
    profileViewModel.liveAvatarFile.observe(this, updateAvatarObserver)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    return inflater.inflate(R.layout.fragment_profile_update, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<TextView>(R.id.tvChangePP).visibility = View.VISIBLE
    requireView().findViewById<LinearLayout>(R.id.wrapper_profile_name).visibility = View.GONE
    // The Done button starts hidden. Its listener below takes effect only once something shows it.
    requireView().findViewById<TextView>(R.id.tvDone).setVisibleOrGone(false)

    if (argUseToolbar) {
      view.findViewById<View>(R.id.profile_update_toolbar).also { toolbar ->
          toolbar.visibility = View.VISIBLE
          view.findViewById<TextView>(com.lorrero.genflix.R.id.tvToolbarTitle).setText(argTitleResId)
          view.findViewById<ImageView>(com.lorrero.genflix.R.id.btToolbarBack).setOnClickListener {
            // Only on the "sushiroll" flavor does back re-show the activity's solid toolbar
            // wrapper before popping this fragment.
            if (BuildConfig.FLAVOR == "sushiroll") {
              profileNavigator?.profileActivity?.findViewById<FrameLayout>(R.id.solid_toolbar_wrapper)
                ?.setVisibleOrGone(true)
            }
            activity?.supportFragmentManager?.popBackStackImmediate()
          }
        }
    }

    (requireView().findViewById<TextView>(R.id.tvChangePP)).setOnClickListener {
      AvatarUpdateDialogView(requireContext(), updateAvatarListener).show()
    }

    requireView().findViewById<TextView>(R.id.etName).setOnClickListener {
      // postValue delivers on the main thread later, not at once; the tapped TextView is what
      // updateTextDataObserver will later write into.
      profileViewModel.liveUpdateId.postValue(requireView().findViewById<TextView>(R.id.etName))
      profileNavigator?.openSubUpdateProfile(
        getString(R.string.name),
        getString(R.string.enter_name),
        requireView().findViewById<TextView>(R.id.etName).text.toString()
      )
    }

    (requireView().findViewById<TextView>(R.id.etBio)).setOnClickListener {
      profileViewModel.liveUpdateId.postValue(requireView().findViewById<TextView>(R.id.etBio))
      profileNavigator?.openSubUpdateProfile(
        getString(R.string.bio),
        getString(R.string.enter_bio),
        requireView().findViewById<TextView>(R.id.etBio).text.toString()
      )
    }

    requireView().findViewById<TextView>(R.id.etChangePassword).setOnClickListener {
      profileViewModel.liveUpdateId.postValue(requireView().findViewById<TextView>(R.id.etChangePassword))
      profileNavigator?.openSubUpdateProfile(
        getString(R.string.change_password),
        getString(R.string.password),
        requireView().findViewById<TextView>(R.id.etChangePassword).text.toString()
      )
    }

    requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener(onSubmitToServer)
  }

  override fun onResume() {
    super.onResume()
    analyticsManager.trackScreenView("EditProfile")
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Clearing the stored TextView keeps a later liveUpdateText emission from writing into a view
    // that no longer exists.
    profileViewModel.liveUpdateId.value = null
  }

  /**
   * Listeners
   */
  private val onSubmitToServer = View.OnClickListener {
    // The update is requested before popping, while requireView() still returns this fragment's
    // views.
    sendDataToServer()
    (activity)?.supportFragmentManager?.popBackStackImmediate()
  }

  /**
   * Values come from the views, not the view model, so text written by updateTextDataObserver is
   * what reaches updateProfile.
   */
  private fun sendDataToServer() {
    val name = requireView().findViewById<TextView>(R.id.etName).text.toString()
    val bio = requireView().findViewById<TextView>(R.id.etBio).text.toString()

    profileViewModel.updateProfile(name, bio)
  }


  private val updateAvatarListener = object : AvatarUpdateDialogView.ClickListener {
    override fun openCamera() {
      // Camera requires all three permissions; if any is missing, all three are requested.
      if (allPermissionsGranted()) {
        navigateToCamera()
      } else {
        requestPermissions(
          REQUIRED_PERMISSIONS,
          REQUEST_CODE_PERMISSIONS_CAMERA
        )
      }
    }

    override fun openLibrary() {
      if (allPermissionsGranted(LIBRARY_PERMISSIONS)) {
        navigateToLibrary()
      } else {
        requestPermissions(
          LIBRARY_PERMISSIONS,
          REQUEST_CODE_PERMISSIONS_LIBRARY
        )
      }
    }
  }

  private fun navigateToLibrary() {
    val intent = Intent(Intent.ACTION_PICK)
    intent.type = TYPE_IMAGE
    // 8292 marks a gallery result and 8291 a camera result in onActivityResult.
    startActivityForResult(intent, 8292)
  }

  private fun navigateToCamera() {
    val intent = Intent(context, TakePictureActivity::class.java)
    startActivityForResult(intent, 8291)
  }

  /**
   * all() is true for an empty array. With no context attached, this throws NullPointerException
   * rather than returning false.
   */
  private fun allPermissionsGranted(required: Array<String> = REQUIRED_PERMISSIONS) = required.all { permission ->
    ActivityCompat.checkSelfPermission(
      context ?: throw NullPointerException(),
      permission
    ) == PackageManager.PERMISSION_GRANTED
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    // This checks the path's permissions again and ignores grantResults. A partial grant ends in
    // the toast, not in navigation.
    if (allPermissionsGranted(if (requestCode == REQUEST_CODE_PERMISSIONS_LIBRARY) LIBRARY_PERMISSIONS else REQUIRED_PERMISSIONS)) {
      permissionsResult(requestCode)
    } else {
      showToast(getString(R.string.permissions_not_granted))
    }
  }

  /**
   * Codes other than these two fall through and do nothing.
   */
  private fun permissionsResult(requestCode: Int) {
    when (requestCode) {
      REQUEST_CODE_PERMISSIONS_LIBRARY ->
        navigateToLibrary()
      REQUEST_CODE_PERMISSIONS_CAMERA ->
        navigateToCamera()
    }
  }

  /**
   * Observers
   */
  private val accountObserver = Observer<UserEntity> { userProfile ->
    context?.let {
      if (userProfile != null) {
        ClevertapUtils.onUserUpdateProfile(it, userProfile)
      }
    }
    updateProfileStateUI(userProfile)
  }

  private val updateTextDataObserver = Observer<String> {
    // A null or non-TextView value in liveUpdateId means the text is dropped.
    val oldTextView = profileViewModel.liveUpdateId.value
    if (oldTextView is TextView) {
      oldTextView.text = it
    }
  }

  private val updateAvatarObserver = Observer<File> {
    // Identity, not path equality: every File(path) posted from onActivityResult is a new object,
    // so it triggers an update even for the same path.
    if (it !== initialAvatarFile) {
      sendDataToServer()
    }
  }

  /**
   * UI update
   */

  private fun updateProfileStateUI(userProfile: UserEntity?) {
    // A null user leaves every view as it was.
    if (userProfile != null) {
      val account = userProfile.account
      val profile = userProfile.profile
      val telco = userProfile.telco
      requireView().findViewById<TextView>(R.id.etName).setText(
        if (profile.name == null) {
          account.name
        } else {
          profile.name
        }
      )

      //avatar section
      val profileAvatar = requireView().findViewById<AvatarRoundedImageView>(R.id.arivAvatar)
      // Fallback order is avatar, profile name, account name, then mobile as a string. Example: no
      // avatar and profile name "Ana" gives setValues("Ana").
      val imgUrl = profile.avatar ?: profile.name ?: account.name ?: account.mobile.toString()
      profileAvatar.setValues(imgUrl)

      //avatar cover
      requireView().findViewById<ImageView>(R.id.ivCoverPage).setVisibleOrGone(profile.avatar != null)

      // With an avatar the container turns dark and the cover grows to cover_view_size. Without
      // one it shrinks to profile_image_size.
      if (profile.avatar != null) {
        requireView().findViewById<LinearLayout>(R.id.llProfileContainer)
          .setBackgroundResource(R.color.colorPrimaryDark)
        (requireView().findViewById(R.id.clCoverPage) as ConstraintLayout).layoutParams.height =
          resources.getDimensionPixelSize(R.dimen.cover_view_size)
        val ivCoverImage = requireView().findViewById<ImageView>(R.id.ivCoverPage)
        // Inside this branch profile.avatar is non-null, so the chain always resolves to the
        // avatar.
        val path2 = profile.avatar ?: profile.name ?: account.name ?: account.mobile.toString()
        ivCoverImage.loadCenterCropImage(path2)
      } else {
        requireView().findViewById<LinearLayout>(R.id.llProfileContainer)
          .setBackgroundResource(R.color.profile_background)
        (requireView().findViewById(R.id.clCoverPage) as ConstraintLayout).layoutParams.height =
          resources.getDimensionPixelSize(R.dimen.profile_image_size)
      }

      requireView().findViewById<TextView>(R.id.etEmail).text = account.email
      requireView().findViewById<TextView>(R.id.etBio).text = profile.bio
      requireView().findViewById<TextView>(R.id.etMobileNumber).text = account.mobile

      requireView().findViewById<TextView>(R.id.etChangePassword).setText(R.string.password)
      // Password row and its label show only when telco is null.
      requireView().findViewById<TextView>(R.id.etChangePassword).setVisibleOrGone(telco == null /* if not telco user show password*/)
      requireView().findViewById<TextView>(R.id.tvChangePassword)
        .setVisibleOrGone(telco == null /* if not telco user show password*/)
    }
  }


  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Cancelled or failed results leave the cover and avatar untouched. On success the cover is
    // shown and enlarged before the request code is checked, even if no path comes back.
    if (resultCode == Activity.RESULT_OK) {
      requireView().findViewById<ImageView>(R.id.ivCoverPage).setVisibleOrGone(true)

      (requireView().findViewById(R.id.clCoverPage) as ConstraintLayout).layoutParams.height =
        resources.getDimensionPixelSize(R.dimen.cover_view_size)
      when (requestCode) {
        8292 -> {
          // GetRealPath turns the returned content URI into a path string; a null path stops here
          // with nothing posted.
          val path = GetRealPath.getPath(context, data?.data)
          if (path != null) {
            // Posting a new File fires updateAvatarObserver, which then calls sendDataToServer.
            profileViewModel.liveAvatarFile.postValue(File(path))
            requireView().findViewById<AvatarRoundedImageView>(R.id.arivAvatar)
              .setValues(path)
            val coverImage = requireView().findViewById<ImageView>(R.id.ivCoverPage)
            coverImage.loadCenterCropImage(path)
          }
        }

        8291 -> {
          if (data != null) {
            val extras = data.extras
            if (extras != null) {
              // TakePictureActivity's result path is read from the "RESULT_CODE" extra; a missing
              // key posts nothing.
              extras["RESULT_CODE"]?.let {
                profileViewModel.liveAvatarFile.postValue(File(it.toString()))
                requireView().findViewById<AvatarRoundedImageView>(R.id.arivAvatar)
                  .setValues(it.toString())
                val coverImage = requireView().findViewById<ImageView>(R.id.ivCoverPage)
                coverImage.loadCenterCropImage(it.toString())
              }
            }

          }
        }

      }
    }
  }

  override fun onDetach() {
    super.onDetach()
    // Dropping the navigator keeps a detached fragment from calling into the activity's
    // navigation.
    profileNavigator = null
  }
}
