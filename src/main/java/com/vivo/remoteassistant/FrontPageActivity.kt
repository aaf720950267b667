/*
 * Runs the start screen from which a remote assistance session is begun. It gates everything
 * behind a privacy dialog and runtime permission requests. The user can type a number, search
 * device contacts, use the system contact picker, reuse a recent contact or choose a family
 * member's device; the screen then builds an InviterSession, records the contact, opens
 * WaitingActivity and sends the invite. Permission prompts answer asynchronously, so nextPermsTodo
 * chooses which list isNeedRequestPermission asks for, and requestSource, the mCurrent* fields and
 * mPushId let onRequestPermissionsResult resume the interrupted assist. FrontPageViewModel flows
 * are collected in initViewModel through the collector classes at the end of the file, which call
 * back into the activity's public members, while the small listener classes there route adapter
 * clicks into the same dialogs and flows.
 */
package com.vivo.remoteassistant

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.os.bundleOf
import android.view.inputmethod.InputMethodManager
import com.airbnb.lottie.LottieAnimationView
import com.bbk.account.base.BBKAccountManager
import com.torviria.core.utils.VThemeIconUtils
import com.torviria.widget.blank.VBlankView
import com.torviria.widget.button.VButton
import com.torviria.widget.dividerline.VDivider
import com.torviria.widget.edittext.VEditText
import com.torviria.widget.privacycompliance.ClickableSpanTextView
import com.torviria.widget.recyclerview.VRecyclerView
import com.torviria.widget.toolbar.VToolbar
import com.vivo.remoteassistant.core.InviteSession
import com.vivo.remoteassistant.core.InviterSession
import com.vivo.remoteassistant.core.RemoteAssistantManager
import com.vivo.remoteassistant.core.contact.FamilyContact
import com.vivo.remoteassistant.core.contact.IContactInfo
import com.vivo.remoteassistant.core.network.body.FamilyGroupData
import com.vivo.remoteassistant.ui.BaseActivity
import com.vivo.remoteassistant.ui.contact.ContactDeleteAnim
import com.vivo.remoteassistant.ui.contact.RecentContactAdapter
import com.vivo.remoteassistant.ui.contact.SearchResultAdapter
import com.vivo.remoteassistant.ui.contact.SpaceDecoration
import com.vivo.remoteassistant.ui.family.FamilyDeviceAdapter
import com.vivo.remoteassistant.ui.family.FamilyGroupAdapter
import com.vivo.remoteassistant.ui.spanned.AssistTipsTagHandler
import com.vivo.remoteassistant.ui.spanned.SelectionClearingMovementMethod
import com.vivo.remoteassistant.ui.spanned.TagHandlerDispatcher
import com.vivo.remoteassistant.ui.utils.AnimUtil
import com.vivo.remoteassistant.ui.utils.DensityUtils
import com.vivo.remoteassistant.ui.utils.DimenUtils
import com.vivo.remoteassistant.ui.utils.NightModeCompatTarget
import com.vivo.remoteassistant.ui.utils.ToastUtil
import com.vivo.remoteassistant.ui.isChineseLocale
import com.vivo.remoteassistant.ui.disableWindowSlide
import com.vivo.remoteassistant.ui.getButton
import com.vivo.remoteassistant.ui.setMessage
import com.vivo.remoteassistant.ui.loadContactAvatar
import com.vivo.remoteassistant.ui.loadImageUrl
import com.vivo.remoteassistant.ui.isTouchExplorationEnabled
import com.vivo.remoteassistant.utils.AlertDialogHelper
import com.vivo.remoteassistant.utils.AssistUtil
import com.vivo.remoteassistant.utils.ClickGuard
import com.vivo.remoteassistant.utils.DeviceUtil
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.NetworkUtil
import com.vivo.remoteassistant.utils.PermissionUtil
import com.vivo.remoteassistant.utils.PrivacyUtils
import com.vivo.remoteassistant.utils.TelephonyUtils
import com.vivo.remoteassistant.utils.contact.ContactInfo
import com.vivo.remoteassistant.utils.contact.SearchContactInfo
import com.vivo.remoteassistant.viewmodel.FrontPageViewModel
import com.vivo.remoteassistant.viewmodel.FrontPageViewModelFactory
import app.contacts2.ContactUtils
import app.contacts2.PinyinSearchUtils
import app.lorbefen.message.FamilyMemberDeviceData
import app.lorbefen.message.FamilyMemberDeviceResponse
import drawable.corner.CornerRadiusUtils
import dialog.DialogBuilder
import popup.ListItemInfo
import popup.ListPopup
import privacy.dialog.PrivacyDialog
import app.datareport.ErrorReporter
import app.datareport.EventTracker
import update.UpdateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

@SuppressLint("NotifyDataSetChanged")
class FrontPageActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Alias for the activity, used inside lambdas, anonymous objects and apply blocks, where this
     * would refer to the inner receiver.
     */
    private val self: FrontPageActivity = this

    /**
     * Created lazily through FrontPageViewModelFactory on first access. It is public because the
     * listener and collector classes below reach it through the activity.
     */
    val mViewModel by lazy {
        ViewModelProvider(this, FrontPageViewModelFactory())[FrontPageViewModel::class.java]
    }

    // 0 表示无 SIM 卡，2 表示双卡
    private var simState: Int = 0

    /**
     * Privacy dialog built once by showPrivacyDialog and reused afterwards; onDestroy dismisses it
     * if it is still showing.
     */
    private var contactPermissionDialog: PrivacyDialog? = null
    /**
     * Settings-redirect dialog shown when a permission is denied for good. It is created on first
     * use; later uses only replace its message.
     */
    private var phonePermissionDialog: Dialog? = null
    /**
     * The device-choice dialog from showFamilyDialog, kept so that opening a new family dialog can
     * dismiss the previous one.
     */
    private var familyDialog: Dialog? = null

    /**
     * Set by the window insets listener from the IME visibility. showSearchContactList reads it to
     * decide whether search results or the recent contacts are shown.
     */
    private var mKeyboardIsVisible = false
    /**
     * True while search results replace the recent contact list. When the keyboard hides, the
     * insets listener restores the contact sections only if this is false.
     */
    private var isSearching = false
    /**
     * Records the SIM row last chosen in the contact dialog.
     */
    private var simPos: Int? = null
    /**
     * Slot for the pending assist, where -1 means no explicit slot. It is kept with
     * mCurrentContactInfo so that tryStartAssist can run again with the same values after the
     * assist permission prompt is granted.
     */
    private var mCurrentSimPos = -1
    private var mCurrentContactInfo: IContactInfo? = null
    /**
     * mCurrentInviteeInfo and mPushId are read with non-null assertions when requestSource is 1,
     * so showFamilyDialog assigns both before it sets requestSource.
     */
    private var mCurrentInviteeInfo: FamilyGroupData? = null
    private var mPushId: String? = null
    /**
     * Selects the permission set that the next isNeedRequestPermission call checks. Callers assign
     * it right before hasPermission; it starts with the base set used at launch.
     */
    private var nextPermsTodo = PERMISSION_TYPE_BASE
    /**
     * Scratch list, refilled on every isNeedRequestPermission call with the permissions still
     * missing.
     */
    private val todoPermissionList = mutableListOf<String>()

    // 授权后继续的操作：0 联系人协助，1 家人协助
    private var requestSource = -1
    /**
     * Entry code reported with each assist attempt: 1 is restored when the search text changes, 2
     * marks a search result, 3 the system contact picker, 4 a recent contact and 5 a family
     * device. requestSource, just above, stays -1 until an assist flow sets it to 0 or 1, and
     * onRequestPermissionsResult resumes only on those two values.
     */
    private var mContactSource = 1

    /**
     * Built over the view model's contactInfos list, so the adapter shows whatever the view model
     * keeps there. RecentContactListener receives this adapter so it can animate single removals.
     */
    val mRecentContactAdapter by lazy {
        RecentContactAdapter(mViewModel.contactInfos).apply {
            setClickListener(RecentContactListener(self, this))
        }
    }

    /**
     * First access also wires rvSearchShow with a vertical layout manager and this adapter, so
     * that list has no adapter until showSearchContactList first runs.
     */
    private val mSearchContactAdapter by lazy {
        SearchResultAdapter(emptyList()).apply {
            findViewById<VRecyclerView>(R.id.rvSearchShow).layoutManager =
                LinearLayoutManager(self, RecyclerView.VERTICAL, false)
            findViewById<VRecyclerView>(R.id.rvSearchShow).adapter = this
            setListener(SearchContactListener(self))
        }
    }

    /**
     * Like the search adapter, first access attaches this adapter to rvFamilyGroup with a
     * horizontal layout and 3 dp item spacing. That happens when the first family group list or
     * status update arrives.
     */
    val mFamilyGroupAdapter by lazy {
        FamilyGroupAdapter(mViewModel.familyGroups).apply {
            findViewById<VRecyclerView>(R.id.rvFamilyGroup).layoutManager =
                LinearLayoutManager(self, RecyclerView.HORIZONTAL, false)
            findViewById<VRecyclerView>(R.id.rvFamilyGroup).addItemDecoration(SpaceDecoration(
                DimenUtils.dpToPx(3f).toInt()))
            findViewById<VRecyclerView>(R.id.rvFamilyGroup).adapter = this
            setOnGroupClickListener(FamilyGroupClickListener(self))
        }
    }

    /**
     * Overflow menu. The order of the two items fixes positions 0 (settings) and 1 (feedback),
     * which onItemClick switches on.
     */
    private val mPopupWindow by lazy {
        ListPopup(self).apply {
            setItemInfos(
                arrayListOf(
                    ListItemInfo(resources.getString(R.string.setting)),
                    ListItemInfo(resources.getString(R.string.feedback)),
                ))
            setAnimateDirection(0)
            resetDefaultOffsets()
            setOnItemClickListener(self)
        }
    }

    /**
     * Registered as a property initializer because activity result callers must be registered
     * before the activity is started. A picked row's URI is resolved to a contact, and if
     * resolution gives null no dialog is shown.
     */
    private val startForResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // 新选中的电话联系人
                val uri = try {
                    // Reading the returned intent's data is wrapped so that a failure yields no
                    // URI instead of ending the callback with an exception.
                    result.data?.data
                } catch (e: Exception) {
                    null
                }
                uri?.let {
                    val contactInfo = ContactUtils.getContactFromUri(self, it) ?: return@let
                    EventTracker.newSingleEvent("A676|10065").report()
                    showContactDialog(contactInfo)
                    // mContactSource is read only when the dialog's buttons start the assist, so
                    // assigning it after showContactDialog still tags this attempt with 3.
                    mContactSource = 3
                }
            }
        }

    /**
     * Full set needed to start an assist: the base list plus contacts and microphone access. It is
     * checked when nextPermsTodo is PERMISSION_TYPE_ASSIST.
     */
    private val mAssistPermissionList by lazy {
        ArrayList<String>().apply {
            addAll(mBasePermissionList)
            add(Manifest.permission.READ_CONTACTS)
            add(Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * Phone state and call permissions, followed by whatever BasePermissionList returns; calling
     * the object runs its invoke.
     */
    private val mBasePermissionList by lazy {
        listOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
        ) + BasePermissionList()
    }

    /**
     * Contacts access only, checked before search and before the contact picker opens.
     */
    private val mContactPermissionList by lazy {
        listOf(
            Manifest.permission.READ_CONTACTS,
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_front_page
    }

    /**
     * AnimUtil.applyCloseTransition runs after super.finish on every finish path, including the
     * toolbar navigation click.
     */
    override fun finish() {
        super.finish()
        AnimUtil.applyCloseTransition(this)
    }

    /**
     * While the recent list is in delete mode, back leaves delete mode instead of closing the
     * screen; clearSearchInput resets the delete button and the adapter.
     */
    override fun onBackPressed() {
        if (mRecentContactAdapter.isDeleteMode()) {
            clearSearchInput()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The search state is redrawn from the current text with clear=false, so mContactSource is not
     * reset. Margins and highlight colours are applied again and the recent list rebinds.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtil.logDebug(TAG, "onConfigurationChanged")
        val inputString: String =
            findViewById<VEditText>(R.id.searchView).text.toString().trim()
        showSearchContactList(inputString, false)
        adjustLayoutMargins()
        initSystemColor()
        findViewById<VRecyclerView>(R.id.recentContact).adapter?.notifyDataSetChanged()
    }

    /**
     * Positions match the two popup items built in mPopupWindow. The popup is dismissed whichever
     * item was chosen.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (position) {
            0 -> {
                ErrorReporter.reportClick(6)
                startActivity(Intent(self, SettingsActivity::class.java))
            }
            1 -> {
                ErrorReporter.reportClick(7)
                startActivity(Intent(self, HelpAndFeedbackActivity::class.java))
            }
        }
        mPopupWindow.dismiss()
    }

    /**
     * Views must exist before initViewModel starts collecting, because the collectors touch them.
     * The SIM receiver registered here is unregistered in onDestroy. Without prior privacy consent
     * only the privacy dialog appears; with consent, missing base permissions are requested, and
     * the home step runs here only if nothing had to be asked.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        initSystemColor()
        initViewModel()
        val filter = IntentFilter("android.intent.action.SIM_STATE_CHANGED")
        self.registerReceiver(mSimStateReceiver, filter)

        if (PrivacyUtils.isPrivacyAgreed()) {
            // 询问过隐私政策，不再弹对话框
            LogUtil.logInfo(TAG, "AuthorityDialog no need show")
            // When a request is made instead, onRequestPermissionsResult calls openContactsHome
            // once every base permission has been granted.
            if (!isNeedRequestPermission()) {
                openContactsHome()
            }
        } else {
            LogUtil.logInfo(TAG, "request authority first!")
            showPrivacyDialog()
        }
    }

    /**
     * Dismisses a still-showing privacy dialog so it does not outlive the activity, and balances
     * the registerReceiver call from onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        contactPermissionDialog?.let { if (it.isShowing) it.dismiss() }
        unregisterReceiver(mSimStateReceiver)
    }

    /**
     * Each request code maps to a continuation. Base permissions open the contacts home, contact
     * permission reloads data, and assist permissions resume whichever flow requestSource names. A
     * result containing any denial falls through to the loop below.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result arrives when the request was interrupted, and nothing is resumed then.
        if (grantResults.isEmpty()) {
            LogUtil.logDebug(TAG, "grantResults isEmpty")
            return
        }
        val allGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            // Each branch returns only when every permission was granted. Otherwise the when does
            // nothing and the denial loop runs.
            PERMISSION_REQUEST_CODE -> if (allGranted) {
                if (PrivacyUtils.isPrivacyAgreed()) openContactsHome()
                return
            }

            CONTACT_PERMISSION_REQUEST_CODE -> if (allGranted) {
                if (PrivacyUtils.isPrivacyAgreed()) mViewModel.loadData()
                return
            }

            ASSIST_PERMISSION_REQUEST_CODE -> if (allGranted) {
                // requestSource 0 resumes a contact assist with the stored slot and contact; 1
                // resumes a family assist with the stored invitee and push id.
                if (requestSource == 0) {
                    tryStartAssist(mCurrentSimPos, mCurrentContactInfo)
                } else if (requestSource == 1) {
                    startFamilyAssist(mCurrentInviteeInfo!!, mPushId!!)
                }
                return
            }
        }
        // Finds the first denied permission for which shouldShowRequestPermissionRationale is
        // false, meaning the system will not prompt again, and offers the app settings dialog. The
        // contact request uses the contacts label and every other code uses the assist label.
        // Denials the system may still prompt for get no dialog.
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                val shouldShow =
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])
                if (!shouldShow) {
                    // 用户勾选了 “不在提示”
                    if (requestCode == CONTACT_PERMISSION_REQUEST_CODE) {
                        val permissionName: String = getString(R.string.permission_label_contact)
                        val text: String =
                            PermissionUtil.getPermissionDescription(this, permissionName)
                        showPermissionDialog(text)
                    } else {
                        val permissionName: String = getString(R.string.permission_label_assist)
                        val text: String =
                            PermissionUtil.getPermissionDescription(this, permissionName)
                        showPermissionDialog(text)
                    }
                    return
                }
            }
        }
    }

    /**
     * Reloads data on every resume while consent and contacts access both hold, so returning from
     * settings after granting contacts refreshes the lists.
     */
    override fun onResume() {
        super.onResume()
        if (PrivacyUtils.isPrivacyAgreed()) {
            PermissionUtil.hasPermission(Manifest.permission.READ_CONTACTS).apply {
                if (this) {
                    mViewModel.loadData()
                }
            }
        }
    }

    /* ------------------------------------ private methods ------------------------------------ */


    private fun initToolbar() {
        // When launched from the launcher, the toolbar acts as a top-level heading with no
        // navigation view; otherwise its navigation click closes the screen.
        if (intent.getBooleanExtra("is_from_launcher", false)) {
            findViewById<VToolbar>(R.id.titleView).setHeadingLevel(1)
            findViewById<VToolbar>(R.id.titleView).setNavigationViewVisiable(View.GONE)
        } else {
            findViewById<VToolbar>(R.id.titleView).setNavigationIcon(3859)
            findViewById<VToolbar>(R.id.titleView).setNavigationOnClickListener {
                finish()
            }
        }
        findViewById<VToolbar>(R.id.titleView).setTitle(resources.getString(R.string.app_name))
        findViewById<VToolbar>(R.id.titleView).setTitleDividerVisibility(false)
        findViewById<VToolbar>(R.id.titleView).V(true)
        // MENU_ITEM_MORE is the menu item id matched in the click listener below.
        findViewById<VToolbar>(R.id.titleView).setMenuItemContentDescription(VToolbar.MENU_ITEM_MORE, getString(R.string.more))
        findViewById<VToolbar>(R.id.titleView).V(true)
        findViewById<VToolbar>(R.id.titleView).setMenuItemClickListener { item ->
            when (item.itemId) {
                VToolbar.MENU_ITEM_MORE -> {
                    ErrorReporter.reportClick(5)
                    // The popup is anchored to the toolbar's popup view each time before it is
                    // shown. The listener returns false for every item.
                    mPopupWindow.setAnchorView(findViewById<VToolbar>(R.id.titleView).popupView)
                    mPopupWindow.show()
                }
            }
            false
        }
    }


    /**
     * The first call builds the dialog. Its decline action closes the activity; its accept action
     * requests base permissions (opening home when none are missing) and loads data if contacts
     * can already be read. Later calls dismiss the dialog if it is showing, then show the same
     * instance again.
     */
    private fun showPrivacyDialog() {
        contactPermissionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        if (contactPermissionDialog == null) {
            contactPermissionDialog = AlertDialogHelper.showPrivacyDialog(self, lifecycleScope,
                {
                    finish()
                }, {
                    if (!isNeedRequestPermission()) {
                        openContactsHome()
                    }
                    if (PermissionUtil.hasPermission(Manifest.permission.READ_CONTACTS)) {
                        mViewModel.loadData()
                    }
                })
        } else {
            contactPermissionDialog?.show()
        }
    }

    /**
     * Sets up a two-state help area: a play icon with a description, and a Lottie animation.
     * Tapping the icon cross-fades to the animation and plays it. When playback ends, the reverse
     * cross-fade brings back the icon and description and rewinds the animation. Tapping the
     * animation while it plays pauses it. All four fades last 250 ms on the same curve.
     */
    private fun initVideoAnimation() {
        with(findViewById<LottieAnimationView>(R.id.videoView)) {
            setAnimation("number_input.json")
            setOnClickListener {
                if (findViewById<LottieAnimationView>(R.id.videoView).isAnimating) {
                    findViewById<LottieAnimationView>(R.id.videoView).pauseAnimation()
                }
            }
        }
        val easeOutInterpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)

        val switchPlayViewAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val alpha = it.animatedValue as Float
                findViewById<LottieAnimationView>(R.id.videoView).alpha = alpha
            }
            interpolator = easeOutInterpolator
            duration = 250
        }
        val recoverDesAnim = ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener {
                val alpha = it.animatedValue as Float
                findViewById<LinearLayout>(R.id.llHelpDes).alpha = alpha
                findViewById<ImageView>(R.id.igPlayView).alpha = alpha
            }
            interpolator = easeOutInterpolator
            duration = 250
        }

        val recoverPlayViewAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val alpha = it.animatedValue as Float
                findViewById<LinearLayout>(R.id.llHelpDes).alpha = alpha
                findViewById<ImageView>(R.id.igPlayView).alpha = alpha
            }
            interpolator = easeOutInterpolator
            duration = 250
        }

        val switchDesAnim = ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener {
                val alpha = it.animatedValue as Float
                findViewById<LottieAnimationView>(R.id.videoView).alpha = alpha
            }
            interpolator = easeOutInterpolator
            duration = 250
        }

        // Fades the video in while the description and icon fade out. desToPlayViewAnim below runs
        // the exact reverse.
        val playViewToAnimation = AnimatorSet().apply {
            playTogether(switchPlayViewAnim, recoverDesAnim)
        }
        val desToPlayViewAnim = AnimatorSet().apply {
            playTogether(recoverPlayViewAnim, switchDesAnim)
        }


        playViewToAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The icon leaves the layout once it is invisible. Playback starts only if the
                // activity is not finishing, since the fade can end while the screen is closing.
                findViewById<ImageView>(R.id.igPlayView).visibility = View.GONE
                if (!isFinishing) {
                    findViewById<LottieAnimationView>(R.id.videoView).playAnimation()
                }
            }
        })

        desToPlayViewAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // The icon must be visible again before its alpha climbs back from 0, or the
                // fade-in could not be seen.
                findViewById<ImageView>(R.id.igPlayView).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                // Rewinds the animation so the next tap plays it from the first frame.
                findViewById<LottieAnimationView>(R.id.videoView).progress = 0f
            }
        })


        // Fires when Lottie playback completes and starts the reverse cross-fade.
        findViewById<LottieAnimationView>(R.id.videoView).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                desToPlayViewAnim.start()
            }
        })
        // Passes the fade-to-video set to the icon's click listener.
        findViewById<ImageView>(R.id.igPlayView).setOnClickListener(AnimatorClickListener(playViewToAnimation))
    }


    /**
     * On phones the content column gets the page margin on both sides, and the layout params are
     * reassigned so the change is applied. Large screens keep the margins from the layout.
     */
    private fun adjustLayoutMargins() {
        if (DeviceUtil.isLargeScreen()) return
        val layoutParams: FrameLayout.LayoutParams =
            findViewById<LinearLayout>(R.id.llShow).layoutParams as FrameLayout.LayoutParams
        val marginEnd = resources.getDimension(R.dimen.page_margin).toInt()
        layoutParams.marginStart = marginEnd
        layoutParams.marginEnd = marginEnd
        findViewById<LinearLayout>(R.id.llShow).layoutParams = layoutParams
    }


    //添加请求权限
    private fun isNeedRequestPermission(): Boolean {
        // Collects the missing permissions of the set that nextPermsTodo selects and, if there are
        // any, requests them with that set's code (assist 102, contact 101, base 100). Example:
        // with PERMISSION_TYPE_CONTACT and contacts not granted, it requests [READ_CONTACTS] with
        // 101 and returns true, and the outcome arrives later in onRequestPermissionsResult. It
        // returns false, with no request, when everything is already granted.
        todoPermissionList.clear()
        var requestCode = PERMISSION_REQUEST_CODE
        when (nextPermsTodo) {
            PERMISSION_TYPE_ASSIST -> {
                for (permission in mAssistPermissionList) {
                    if (!PermissionUtil.hasPermission(permission)) {
                        todoPermissionList.add(permission)
                    }
                }
                requestCode = ASSIST_PERMISSION_REQUEST_CODE
            }
            PERMISSION_TYPE_CONTACT -> {
                for (permission in mContactPermissionList) {
                    if (!PermissionUtil.hasPermission(permission)) {
                        todoPermissionList.add(permission)
                    }
                }
                requestCode = CONTACT_PERMISSION_REQUEST_CODE
            }
            PERMISSION_TYPE_BASE -> {
                for (permission in mBasePermissionList) {
                    if (!PermissionUtil.hasPermission(permission)) {
                        todoPermissionList.add(permission)
                    }
                }
            }
        }
        val needRequest = todoPermissionList.isNotEmpty()
        if (needRequest) {
            ActivityCompat.requestPermissions(this, todoPermissionList.toTypedArray(), requestCode)
        }
        return needRequest
    }


    /**
     * Wires every control on the screen once, from onCreate, ending with each path that depends on
     * network state and locale.
     */
    private fun initViews() {
        initToolbar()
        initVideoAnimation()
        adjustLayoutMargins()
        // Tags in the tip string are passed through the dispatcher to AssistTipsTagHandler, and
        // the movement method handles the resulting spans in the text view.
        with(findViewById<ClickableSpanTextView>(R.id.tvTip)) {
            text = Html.fromHtml(resources.getString(R.string.tip),
                Html.FROM_HTML_MODE_LEGACY,
                null,
                TagHandlerDispatcher.Builder().addHandler(AssistTipsTagHandler(self, lifecycleScope))
                    .build())
            movementMethod = SelectionClearingMovementMethod()
        }

        findViewById<VEditText>(R.id.searchView).apply {
            setViewRadius(CornerRadiusUtils.getInstance().dpToPx(16f))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                // Every edit runs the search display again with clear=true, which also resets
                // mContactSource to 1 while the keyboard is up.
                override fun afterTextChanged(editable: Editable?) {
                    editable?.let {
                        val s = editable.toString()
                        showSearchContactList(s, true)
                    }
                }
            })
        }

        // The picker opens only when contacts permission and a SIM are present. Otherwise
        // hasPermission either starts a permission request or shows the no-SIM toast.
        findViewById<ImageView>(R.id.addContact).setOnClickListener {
            ErrorReporter.reportClick(3)
            nextPermsTodo = PERMISSION_TYPE_CONTACT
            if (!hasPermission(false)) {
                LogUtil.logDebug(TAG, "addContact hasPermission return false")
                return@setOnClickListener
            }
            val intent = Intent(Intent.ACTION_PICK).apply {
                type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            }
            startForResultLauncher.launch(intent)
        }

        // A two-step control. The first tap switches the recent list into delete mode and relabels
        // the button; the second tap removes every recent record and leaves delete mode.
        findViewById<TextView>(R.id.deleteContact).setOnClickListener {
            if (mRecentContactAdapter.isDeleteMode()) {
                ErrorReporter.reportClick(10)
                // 点击“全部删除”
                mRecentContactAdapter.clearDeleteMode()
                mViewModel.removeAllRecentContactRecord()
            } else {
                ErrorReporter.reportClick(8)
                // 点击“删除”
                findViewById<TextView>(R.id.deleteContact).text = getString(R.string.delete_all)
                findViewById<TextView>(R.id.deleteContact).contentDescription =
                    getString(R.string.delete_all)
                mRecentContactAdapter.setDeleteMode(true)
            }
        }
        with(findViewById<VRecyclerView>(R.id.recentContact)) {
            layoutManager = LinearLayoutManager(self, RecyclerView.HORIZONTAL, false)
            addItemDecoration(SpaceDecoration(DimenUtils.dpToPx(3f).toInt()))
            adapter = mRecentContactAdapter
            itemAnimator = ContactDeleteAnim()
        }
        // Sets the delete button's look and enabled state from whether the view model holds any
        // recent contacts.
        updateDeleteButton()

        // With two active SIMs the typed number goes through the contact dialog so a slot can be
        // chosen. Otherwise the assist starts directly with slot -1.
        findViewById<VButton>(R.id.startAssist).setOnClickListener {
            if (simState == 2) {
                showContactDialog(
                    ContactInfo(null, findViewById<VEditText>(R.id.searchView).text.toString().trim(), null))
            } else {
                startAssistFlow(-1,
                    ContactInfo(null, findViewById<VEditText>(R.id.searchView).text.toString().trim(), null))
            }
        }

        // DISPATCH_MODE_STOP stops dispatch of the animation at the decor view instead of passing
        // it on to children. The callback lifts the content block while the keyboard animates in
        // and lowers it while it animates out.
        val windowInsetsCallback = object : WindowInsetsAnimationCompat.Callback(
            WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
            // lastBottomInset of -1 means no height has been seen yet. translationViewY keeps the
            // offset reached while opening, which closing starts from. The maximum lift is 110 dp
            // in pixels.
            private var lastBottomInset: Int = -1
            private var translationViewY = -1f
            private val defaultMaxTranslationY = CornerRadiusUtils.getInstance().dpToPx(110f)

            override fun onStart(
                animation: WindowInsetsAnimationCompat,
                bounds: WindowInsetsAnimationCompat.BoundsCompat,
            ): WindowInsetsAnimationCompat.BoundsCompat {
                // On large screens the title divider is shown while the keyboard moves, and onEnd
                // hides it again once the content is back at rest.
                if (DeviceUtil.isLargeScreen()) {
                    findViewById<VToolbar>(R.id.titleView).setTitleDividerVisibility(true)
                }
                return super.onStart(animation, bounds)
            }

            override fun onEnd(animation: WindowInsetsAnimationCompat) {
                // An animation that stopped short of completion counts as interrupted: the content
                // snaps back and the next progress call starts fresh.
                if (animation.fraction != 1.0f) {
                    findViewById<LinearLayout>(R.id.llShow).translationY = 0f
                    lastBottomInset = -1
                }
                if (findViewById<LinearLayout>(R.id.llShow).translationY == 0f) {
                    if (DeviceUtil.isLargeScreen()) {
                        findViewById<VToolbar>(R.id.titleView).setTitleDividerVisibility(false)
                    }
                }
            }

            /**
             * 在窗口 Inset 动画过程中被调用，允许你对 Insets（屏幕边缘的空间，如软键盘区域）做出响应。
             */
            override fun onProgress(
                insets: WindowInsetsCompat,
                runningAnimations: MutableList<WindowInsetsAnimationCompat>,
            ): WindowInsetsCompat {
                // 获取当前底部 Inset 的高度（比如软键盘高度）
                val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                // Worked example: at fraction 0.5 while the inset grows, translationY becomes -55
                // dp. While the inset shrinks, the value is translationViewY plus fraction times
                // 110 dp, so starting from -110 dp it reaches 0 at fraction 1.
                val currentBottom = imeInsets.bottom
                // 若当前键盘高度大于上一次记录的高度（即键盘正在弹出）
                if (lastBottomInset < currentBottom) {
                    // 根据动画的进行程度（runningAnimations[0].fraction）逐步上移 llShow
                    findViewById<LinearLayout>(R.id.llShow).translationY =
                        -runningAnimations[0].fraction * defaultMaxTranslationY
                    translationViewY = findViewById<LinearLayout>(R.id.llShow).translationY
                }
                // 若当前键盘高度小于上一次记录的高度（即键盘正在收起）
                if (lastBottomInset > currentBottom) {
                    // 将 llShow 逐步恢复到初始位置（加上之前保存的 translationViewY）
                    findViewById<LinearLayout>(R.id.llShow).translationY =
                        translationViewY + runningAnimations[0].fraction * defaultMaxTranslationY
                    // 当键盘完全收起时（currentBottom == 0），隐藏标题栏的分隔线
                    if (currentBottom == 0) {
                        findViewById<VToolbar>(R.id.titleView).setTitleDividerVisibility(false)
                    }
                }
                // 更新上一次的底部 Inset 值
                lastBottomInset = currentBottom
                // 返回处理后的 Insets
                return insets
            }
        }
        ViewCompat.setWindowInsetsAnimationCallback(window.decorView, windowInsetsCallback)

        // Tracks keyboard visibility and swaps sections to match. While offline it returns early
        // and leaves the network error layout set up below untouched. When the keyboard shows, the
        // recent and family sections hide and the search display is redrawn. When it hides, those
        // sections return unless results are showing: the family row only if groups exist, and the
        // assist button only for a valid mobile number.
        window.decorView.setOnApplyWindowInsetsListener { v, insets ->

            if (!NetworkUtil.isNetworkAvailable(this@FrontPageActivity)) {
                return@setOnApplyWindowInsetsListener insets
            }
            val windowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets, v)
            val oldState = mKeyboardIsVisible
            // oldState keeps the visibility from before this pass so the focus check below can
            // tell that the keyboard has just closed.
            mKeyboardIsVisible = windowInsetsCompat.isVisible(WindowInsetsCompat.Type.ime())
            if (mKeyboardIsVisible) {
                findViewById<VRecyclerView>(R.id.recentContact).visibility = View.GONE
                findViewById<VRecyclerView>(R.id.rvFamilyGroup).visibility = View.GONE
                findViewById<TextView>(R.id.tvFamilyGroup).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llContact).visibility = View.GONE
                showSearchContactList(findViewById<VEditText>(R.id.searchView).text.toString()
                    .trim(), false)
            } else {
                if (!isSearching) {
                    if (!mViewModel.familyGroups.isNullOrEmpty()) {
                        findViewById<VRecyclerView>(R.id.rvFamilyGroup).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvFamilyGroup).visibility = View.VISIBLE
                    } else {
                        findViewById<VRecyclerView>(R.id.rvFamilyGroup).visibility = View.GONE
                        findViewById<TextView>(R.id.tvFamilyGroup).visibility = View.GONE
                    }
                    findViewById<VRecyclerView>(R.id.recentContact).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llContact).visibility = View.VISIBLE
                }

                findViewById<VButton>(R.id.startAssist).visibility =
                    if (ContactUtils.isMobileNumber(findViewById<VEditText>(R.id.searchView).text.toString()
                            .trim())
                    ) View.VISIBLE else View.GONE

                // Only a keyboard that was open before this pass clears the field's focus, so
                // closing it also ends editing.
                if (oldState) {
                    findViewById<VEditText>(R.id.searchView).clearFocus()
                }
            }
            insets
        }

        // The first touch on the search field checks contacts permission and a SIM. Returning true
        // consumes the touch, so the field takes no focus and raises no keyboard while either is
        // missing.
        findViewById<VEditText>(R.id.searchView).setOnTouchListener { _, event ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                ErrorReporter.reportClick(2)
                nextPermsTodo = PERMISSION_TYPE_CONTACT
                if (!hasPermission(false)) {
                    return@setOnTouchListener true
                }
            }
            false
        }

        // With touch exploration on, activation arrives as a click instead of the touch handled
        // above, so the same check runs here and focus is dropped on failure.
        findViewById<VEditText>(R.id.searchView).setOnClickListener {
            if (self.isTouchExplorationEnabled) {
                ErrorReporter.reportClick(2)
                nextPermsTodo = PERMISSION_TYPE_CONTACT
                if (!hasPermission(false)) {
                    findViewById<VEditText>(R.id.searchView).clearFocus()
                }
            }
        }

        // Offline placeholder with two buttons. The first restores the normal content only if the
        // network has come back; the second opens wireless settings. Both report which button was
        // tapped.
        VBlankView.Builder(findViewById<VBlankView>(R.id.networkErrorView)).setCenterButtons(getString(R.string.see_help),
            getString(R.string.open_network),
            {
                if (NetworkUtil.isNetworkAvailable(self)) {
                    findViewById<VBlankView>(R.id.networkErrorView).hideImmediately()
                    findViewById<Group>(R.id.normalView).visibility = View.VISIBLE
                    findViewById<VDivider>(R.id.bottomLine).visibility = View.VISIBLE
                    findViewById<VButton>(R.id.startAssist).visibility = View.VISIBLE
                }
                EventTracker.newSingleEvent("A676|10021")
                    .putInt("is_click", 1)
                    .report()
            },
            {
                startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                EventTracker.newSingleEvent("A676|10021")
                    .putInt("is_click", 2)
                    .report()
            }).build()

        // Offline at creation, the normal content, bottom line and assist button are hidden behind
        // the placeholder.
        if (!NetworkUtil.isNetworkAvailable(self)) {
            findViewById<VBlankView>(R.id.networkErrorView).showAnimated()
            findViewById<Group>(R.id.normalView).visibility = View.GONE
            findViewById<VDivider>(R.id.bottomLine).visibility = View.GONE
            findViewById<VButton>(R.id.startAssist).visibility = View.GONE
        }

        // Outside Chinese locales the help texts get fixed sizes: 16 dp for the content, and
        // text_tip scaled through a density-adjusted context for the heading.
        if (!self.isChineseLocale) {
            findViewById<TextView>(R.id.tvHelpContent).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                16f)
            val newContext = DensityUtils.adjustContext(self)
            val sizePx = DimenUtils.pxToScaledPx(newContext, resources.getDimension(R.dimen.text_tip), 3)
            findViewById<TextView>(R.id.tvHelp).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                sizePx)
        }

        // Both controls are excluded from NightModeCompatTarget's night handling.
        NightModeCompatTarget.disableNightMode(findViewById<ImageView>(R.id.addContact))
        NightModeCompatTarget.disableNightMode(findViewById<TextView>(R.id.deleteContact))
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
     * minimum size first or the icon would not appear. An empty list gives alpha 77 instead of the
     * full 255 and disables the button; otherwise the icon gets full alpha and the button is
     * enabled.
     */
    private fun updateDeleteButton() {
        val deleteIcon: Drawable? = getDrawable(R.drawable.icon_clear)
        if (mViewModel.contactInfos.isEmpty()) {
            deleteIcon?.alpha = 77
            deleteIcon?.setBounds(0,
                0,
                deleteIcon.minimumWidth,
                deleteIcon.minimumHeight)
            findViewById<TextView>(R.id.deleteContact).setCompoundDrawables(deleteIcon,
                null,
                null,
                null)
            findViewById<TextView>(R.id.deleteContact).isEnabled = false
        } else {
            deleteIcon?.alpha = 255
            deleteIcon?.setBounds(0,
                0,
                deleteIcon.minimumWidth,
                deleteIcon.minimumHeight)
            findViewById<TextView>(R.id.deleteContact).setCompoundDrawables(deleteIcon,
                null,
                null,
                null)
            findViewById<TextView>(R.id.deleteContact).isEnabled = true
        }
    }

    /**
     * Leaves delete mode. It empties the delete button's label, restores its description, turns
     * delete mode off in the adapter and recomputes the button's enabled state. It is used by back
     * and when the last contact disappears during delete mode.
     */
    private fun clearSearchInput() {
        findViewById<TextView>(R.id.deleteContact).text = ""
        findViewById<TextView>(R.id.deleteContact).contentDescription =
            getString(R.string.delete_contact)
        mRecentContactAdapter.setDeleteMode(false)
        updateDeleteButton()
    }

    /**
     * Decides which lower section shows for the given text. Empty text hides results, stops
     * searching and shows the assist button only while the keyboard is down. Non-empty text shows
     * and refreshes results only while the keyboard is up; with the keyboard down the recent list
     * returns. Text that ContactUtils.isMobileNumber accepts always shows the assist button,
     * enabled only when simState is not 0. Other text disables the button and hides it while
     * typing. clear is true only for edits and then resets mContactSource to 1.
     */
    private fun showSearchContactList(inputString: String, clear: Boolean) {
        LogUtil.logDebug(TAG,
            "showSearchContactList  clear:$clear,mKeyboardIsVisible:$mKeyboardIsVisible")
        if (TextUtils.isEmpty(inputString)) {
            findViewById<TextView>(R.id.searchRemind).visibility = View.GONE
            findViewById<VRecyclerView>(R.id.rvSearchShow).visibility = View.GONE
            isSearching = false
            mSearchContactAdapter.setResults(emptyList())
            if (mKeyboardIsVisible) {
                findViewById<VButton>(R.id.startAssist).visibility = View.GONE
                findViewById<VDivider>(R.id.bottomLine).visibility = View.GONE
            } else {
                findViewById<VButton>(R.id.startAssist).visibility = View.VISIBLE
                findViewById<VDivider>(R.id.bottomLine).visibility = View.VISIBLE
            }
        } else {
            if (mKeyboardIsVisible) {
                findViewById<TextView>(R.id.searchRemind).visibility = View.VISIBLE
                findViewById<VRecyclerView>(R.id.rvSearchShow).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llContact).visibility = View.GONE
                findViewById<VRecyclerView>(R.id.recentContact).visibility = View.GONE
                if (clear) mContactSource = 1
                getSearchContact(inputString)
                isSearching = true
            } else {
                findViewById<TextView>(R.id.searchRemind).visibility = View.GONE
                findViewById<VRecyclerView>(R.id.rvSearchShow).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llContact).visibility = View.VISIBLE
                findViewById<VRecyclerView>(R.id.recentContact).visibility = View.VISIBLE
                isSearching = false
            }
            if (ContactUtils.isMobileNumber(inputString)) {
                findViewById<VButton>(R.id.startAssist).visibility = View.VISIBLE
                findViewById<VDivider>(R.id.bottomLine).visibility = View.VISIBLE
                findViewById<VButton>(R.id.startAssist).isEnabled =
                    (simState != 0 && ContactUtils.isMobileNumber(
                        inputString))
            } else {
                if (mKeyboardIsVisible) {
                    findViewById<VButton>(R.id.startAssist).visibility = View.GONE
                    findViewById<VDivider>(R.id.bottomLine).visibility = View.GONE
                }
                findViewById<VButton>(R.id.startAssist).isEnabled = false
            }
        }
    }

    /**
     * Runs the contact search on the IO dispatcher and applies the results on the main thread. The
     * search-results event is reported only when the list goes from empty to non-empty.
     */
    private fun getSearchContact(keyword: String) {
        lifecycleScope.launch {
            val allContacts = withContext(Dispatchers.IO) {
                ContactUtils.searchContacts(keyword)
            }
            LogUtil.logInfo(TAG, "allContacts = ${allContacts.size}")
            if (mSearchContactAdapter.itemCount == 0) {
                if (allContacts.isNotEmpty())
                    EventTracker.newSingleEvent("A676|10063").report()
            }
            mSearchContactAdapter.setResults(allContacts)
        }
    }

    /**
     * Fallback value for PinyinSearchUtils.highlightColor, used when the theme callback supplies
     * no colour array.
     */
    private fun setSystemColorDefault() {
        PinyinSearchUtils.highlightColor =
            ContextCompat.getColor(self, R.color.common_text_primary_color)
    }

    /**
     * Takes index 1 of the theme's colour array in night mode and index 2 in day mode. A null
     * array leaves the current colour in place.
     */
    private fun setSystemColorRom14(isNightMode: Boolean, iArr: IntArray?) {
        LogUtil.logDebug(TAG, "setSystemColorRom14 $isNightMode")
        if (iArr != null) {
            if (isNightMode) {
                PinyinSearchUtils.highlightColor = iArr[1]
            } else {
                PinyinSearchUtils.highlightColor = iArr[2]
            }
        }
    }

    /**
     * Confirms the assist target. With two active SIMs the dialog hides its positive button and
     * shows both local numbers as rows; tapping a row records the slot, starts the flow with slot
     * 0 or 1 and dismisses the dialog. With fewer SIMs the positive button starts the flow with
     * slot -1. The avatar, name and number come from contactInfo in both cases.
     */
    fun showContactDialog(contactInfo: IContactInfo) {
        val dialogView = View.inflate(self, R.layout.dialog_invite_infos, null)
        val builder = DialogBuilder(self, -2)
        val scrollView = dialogView.findViewById<ScrollView>(R.id.scrollView)
        scrollView.setOnTouchListener { _, event ->
            // 返回 true 消费触摸事件，禁用滚动
            return@setOnTouchListener true
        }
        builder.setView(dialogView)
        if (simState == 2) {
            val sim1Tv = dialogView.findViewById<TextView>(R.id.sim1Number)
            sim1Tv.text = ContactUtils.normalizePhoneNumber(TelephonyUtils.getPhoneNumberBySlot(0))
            val sim2Tv = dialogView.findViewById<TextView>(R.id.sim2Number)
            sim2Tv.text = ContactUtils.normalizePhoneNumber(TelephonyUtils.getPhoneNumberBySlot(1))
        }
        // The positive button is added only when no SIM choice is needed.
        if (simState != 2) {
            builder.setPositiveButton(R.string.app_name) { _, _ ->
                startAssistFlow(-1, contactInfo)
            }
        }
        builder.setNegativeButton(R.string.cancel_text) { _, _ ->
            LogUtil.logDebug(TAG, "showContactDialog cancel click")
        }
        val dialog = builder.show()
        dialog.setCanceledOnTouchOutside(true)
        dialog.disableWindowSlide()
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        if (simState == 2) {
            button?.visibility = View.GONE
            dialogView.findViewById<View>(R.id.llChooseSim).visibility = View.VISIBLE
            val sim1Layout = dialogView.findViewById<RelativeLayout>(R.id.sim1)
            sim1Layout.setOnClickListener {
                simPos = 0
                startAssistFlow(0, contactInfo)
                dialog.dismiss()
            }
            val sim2Layout = dialogView.findViewById<RelativeLayout>(R.id.sim2)
            sim2Layout.setOnClickListener {
                simPos = 1
                startAssistFlow(1, contactInfo)
                dialog.dismiss()
            }
            button?.visibility = View.GONE
        } else {
            button?.visibility = View.VISIBLE
            dialogView.findViewById<View>(R.id.llChooseSim).visibility = View.GONE
            // Pushes the single positive button 16 dp below the content.
            val layoutParams = button?.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = DimenUtils.dpToPx(16f).toInt()
        }
        val avatarView = dialogView.findViewById<ImageView>(R.id.ivAvatar)
        NightModeCompatTarget.disableNightMode(avatarView)
        avatarView.loadContactAvatar(this, contactInfo)
        dialogView.findViewById<TextView>(R.id.tvName).text = contactInfo.displayName
        dialogView.findViewById<TextView>(R.id.tvAccount).text = contactInfo.displayNumber
    }

    /**
     * Shows a family member and lets the user pick one of their devices. curSelected starts at 0
     * and DeviceSelectListener overwrites it, so a single device is used without a choice. The
     * list shows only for two or more devices and has a fixed 150 dp height from three: one device
     * hides it, two wrap their content, three scroll inside 150 dp. The positive button skips the
     * SIM check through hasPermission(true).
     */
    fun showFamilyDialog(
        inviteeInfo: FamilyGroupData,
        deviceModels: List<FamilyMemberDeviceData>,
    ) {
        familyDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        val curSelected = Ref.IntRef()
        val dialogView = View.inflate(self, R.layout.dialog_invite_infos, null)
        val models = deviceModels.map { it.deviceModel }
        val heightSpec = LinearLayout.LayoutParams.WRAP_CONTENT
        val builder = DialogBuilder(self, -2)
        dialogView.findViewById<VRecyclerView>(R.id.lvDevice).apply {
            // The adapter gets only the model names and reports the index of the picked row back
            // through the listener.
            adapter = FamilyDeviceAdapter(models.toTypedArray(), DeviceSelectListener(curSelected))
            layoutManager = LinearLayoutManager(self, RecyclerView.VERTICAL, false)
        }
        builder.setView(dialogView)
        builder.setPositiveButton(R.string.app_name) { _, _ ->
            if (deviceModels.isNotEmpty()) {
                nextPermsTodo = PERMISSION_TYPE_ASSIST
                LogUtil.logDebug(TAG,
                    "showDeviceDialog  $nextPermsTodo")
                // Kept so the ASSIST_PERMISSION_REQUEST_CODE result can resume startFamilyAssist after a
                // permission prompt.
                mCurrentInviteeInfo = inviteeInfo
                // The chosen device's push id is read now, before any permission prompt, so a
                // later resume uses that same device.
                mPushId = deviceModels[curSelected.element].devicePushId
                requestSource = 1
                if (hasPermission(true)) startFamilyAssist(inviteeInfo,
                    deviceModels[curSelected.element].devicePushId)
            }
        }
        builder.setNegativeButton(R.string.cancel_text) { _, _ ->
            LogUtil.logDebug(TAG, "showDeviceDialog cancel click")
        }
        familyDialog = builder.show()
        familyDialog?.let {
            it.setCanceledOnTouchOutside(true)
            val button = it.getButton(DialogInterface.BUTTON_POSITIVE)
            (button?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = DimenUtils.dpToPx(16f).toInt()
            if (deviceModels.size > 1) {
                dialogView.findViewById<VRecyclerView>(R.id.lvDevice).visibility = View.VISIBLE
                dialogView.findViewById<TextView>(R.id.tvDeviceHint).visibility = View.VISIBLE
            } else {
                dialogView.findViewById<VRecyclerView>(R.id.lvDevice).visibility = View.GONE
                dialogView.findViewById<TextView>(R.id.tvDeviceHint).visibility = View.GONE
            }
            dialogView.findViewById<VRecyclerView>(R.id.lvDevice).layoutParams.height =
                if (deviceModels.size > 2) DimenUtils.dpToPx(150f).toInt() else heightSpec
            val avatarView = dialogView.findViewById<ImageView>(R.id.ivAvatar)
            NightModeCompatTarget.disableNightMode(avatarView)
            avatarView.loadImageUrl(this, inviteeInfo.avatar)
            val relation = inviteeInfo.relation
            // A missing or empty relation shows only the nickname. Otherwise the name reads as
            // relation followed by the nickname in parentheses; relation R and nickname N give
            // "R(N)".
            if (relation?.isNotEmpty() != true) {
                dialogView.findViewById<TextView>(R.id.tvName).text = inviteeInfo.nickName
            } else {
                dialogView.findViewById<TextView>(R.id.tvName).text =
                    inviteeInfo.relation + "(" + inviteeInfo.nickName + ")"
            }
            dialogView.findViewById<TextView>(R.id.tvAccount).text = inviteeInfo.account
        }
    }

    /**
     * Hands off to UpdateManager.launch with 0, once consent is given and the base permissions are
     * held.
     */
    private fun openContactsHome() {
        UpdateManager.launch(self, 0)
    }

    /**
     * The dialog's action opens this app's details page in system settings. The dialog is built
     * once; later calls only replace its message before showing it again.
     */
    private fun showPermissionDialog(permissionName: String) {
        phonePermissionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        if (phonePermissionDialog == null) {
            phonePermissionDialog = AlertDialogHelper.createPermissionReqDialog(self,
                permissionName) {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", packageName, null)
                }
                startActivity(intent)
            }
        } else {
            // The reused dialog keeps its settings action, so only its text changes between
            // permission kinds.
            phonePermissionDialog?.let { it.setMessage(permissionName) }
        }
        phonePermissionDialog?.show()
    }

    /**
     * simState changes only here: each SIM state broadcast recounts the active subscriptions.
     * Until one arrives, simState stays 0, which hasPermission treats as no SIM.
     */
    private val mSimStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == "android.intent.action.SIM_STATE_CHANGED") {
                simState = TelephonyUtils.getActiveSubCount(self)
            }
        }
    }

    /**
     * Gate used before contact and assist actions. It first requests whatever permissions
     * nextPermsTodo selects; a pending request returns false, and the action is then resumed or
     * dropped in onRequestPermissionsResult. Unless isBypass is true, a simState of 0 then shows
     * the no-SIM toast and returns false. Only showFamilyDialog passes true.
     */
    private fun hasPermission(isBypass: Boolean): Boolean {
        if (isNeedRequestPermission()) {
            LogUtil.logDebug(TAG, "hasPermission isNeedRequestPermission return true")
            return false
        } else if (!isBypass) {
            if (simState == 0) {
                LogUtil.logDebug(TAG, "there is no sim card!")
                ToastUtil.showShort(getString(R.string.no_simcard_toast))
                return false
            }
        }
        return true
    }

    /**
     * Stores the slot, the contact and requestSource 0 before the permission check, so a granted
     * assist prompt can call tryStartAssist with the same values. With nothing to request, the
     * assist proceeds at once.
     */
    @SuppressLint("MissingPermission")
    private fun startAssistFlow(simPos: Int, contactInfo: IContactInfo?) {
        nextPermsTodo = PERMISSION_TYPE_ASSIST
        mCurrentSimPos = simPos
        mCurrentContactInfo = contactInfo
        requestSource = 0
        if (!hasPermission(false)) {
            LogUtil.logDebug(TAG, "tryStartAssist hasPermission return false")
            return
        }
        tryStartAssist(simPos, contactInfo)
    }

    /**
     * Builds an invite for a phone number. The target number is set with a first argument of true.
     * When phone state can be read, the local number (the default line for slot -1, otherwise that
     * slot's number) is added with false. From API 33 the builder gets setEnabled(false). On
     * earlier versions it gets setEnabled(false) when the account's phone number equals the local
     * number, and otherwise setEnabled(true) plus the account's openId and token where present.
     * Without phone state access, only the mode and target number are set.
     */
    private fun createInviterSession(sim: Int, phoneNum: String): InviterSession? {
        val accInviteBuilder = InviteSession.OpenIdInviteBuilder()
        accInviteBuilder.setMode(sim)
        accInviteBuilder.setPhoneNumber(true, phoneNum)
        if (PermissionUtil.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            val phone: String? = if (sim == -1) {
                ContactUtils.normalizePhoneNumber(TelephonyUtils.getPhoneNumber(self))
            } else {
                ContactUtils.normalizePhoneNumber(TelephonyUtils.getPhoneNumberBySlot(sim))
            }
            if (phone != null && phone.isNotEmpty()) {
                accInviteBuilder.setPhoneNumber(false, phone)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                accInviteBuilder.setEnabled(false)
            } else {
                val bbkAccountManager = BBKAccountManager.getInstance()
                if (bbkAccountManager.phonenum == phone) { // 账户手机号与本机号码相同
                    accInviteBuilder.setEnabled(false)
                } else {
                    val openId = bbkAccountManager.openid
                    if (openId != null) {
                        accInviteBuilder.setInviterOpenId(openId)
                    }
                    val userToken = bbkAccountManager.getvivoToken()
                    if (userToken != null) {
                        accInviteBuilder.setAuthToken(userToken)
                    }
                    accInviteBuilder.setEnabled(true)
                }
            }
        }
        // Callers treat a null session as nothing to do.
        return RemoteAssistantManager.createInviterSession(accInviteBuilder.build())
    }

    /**
     * Builds an invite addressed to a family member's openId and device push id, adding the
     * signed-in account's openId as inviter when there is one.
     */
    private fun createFamilyInviterSession(openId: String, pushId: String): InviterSession? {
        val acc = InviteSession.AssistedInviteBuilder()
        acc.setBeAssistedOpenId(openId).setBeAssistedPushId(pushId)
        val bbkAccountManager = BBKAccountManager.getInstance()
        bbkAccountManager.openid?.let {
            acc.setInviterOpenId(it)
        }
        return RemoteAssistantManager.createInviterSession(acc.build())
    }

    /**
     * Tags the attempt with source 5, reports it and stops if AssistUtil.shouldBlockAssist
     * objects. With a session, the member is added to recent contacts as a FamilyContact,
     * WaitingActivity opens with the group data, and only then is the invite sent.
     */
    private fun startFamilyAssist(inviteeInfo: FamilyGroupData, pushId: String) {
        mContactSource = 5
        ErrorReporter.reportSimCardSelect(simState,
            mContactSource,
            RemoteAssistantManager.isAssisting(),
            false)
        if (AssistUtil.shouldBlockAssist(self, true, null, null)) return
        val inviterSession = createFamilyInviterSession(inviteeInfo.openId, pushId)
        if (inviterSession != null) {
            LogUtil.logInfo(TAG, "create family inviter session successful, to waiting!")
            // 创建联系人实体并加入最近联系人
            val contactInfo = FamilyContact(inviteeInfo.openId, inviteeInfo.avatar,
                inviteeInfo.relation, inviteeInfo.nickName, inviteeInfo.account,
                inviteeInfo.online)
            mViewModel.addRecentContactRecord(contactInfo)

            val waitingIntent = Intent(this, WaitingActivity::class.java)
            waitingIntent.putExtra("invitee_info", inviteeInfo)
            startActivity(waitingIntent)

            inviterSession.invite()
        }
    }

    /**
     * Reports the attempt, normalises the number and lets AssistUtil.shouldBlockAssist stop it. If
     * no session comes back, nothing else happens. Otherwise the recent record and the
     * WaitingActivity extra use the matching device contact when there is one, WaitingActivity
     * opens, and the invite is sent after it.
     */
    @SuppressLint("MissingPermission")
    private fun tryStartAssist(simPos: Int, contactInfo: IContactInfo?) {
        LogUtil.logInfo(TAG, "tryStartAssist mContactFrom = $mContactSource")
        ErrorReporter.reportSimCardSelect(simState,
            mContactSource,
            RemoteAssistantManager.isAssisting(), false)
        val phoneNumber = ContactUtils.normalizePhoneNumber(contactInfo?.displayNumber)
        if (AssistUtil.shouldBlockAssist(self, false, simPos, phoneNumber)) {
            return
        }
        EventTracker.newSingleEvent("A676|10095").report()
        val inviterSession = createInviterSession(simPos, phoneNumber)
        if (inviterSession != null) {
            LogUtil.logInfo(TAG, "create inviter session successful, to waiting!")
            // 优先使用已有联系人信息
            val inviteeInfo = mViewModel.contactList.firstOrNull {
                // Both sides pass through normalizePhoneNumber, so the match is made on the
                // normalised forms.
                ContactUtils.normalizePhoneNumber(it.number) == phoneNumber
            } ?: ContactInfo(null, phoneNumber, null)
            // A number with no matching contact is recorded as a bare ContactInfo that holds only
            // the number.
            mViewModel.addRecentContactRecord(inviteeInfo)
            val intent = Intent(this, WaitingActivity::class.java)
            intent.putExtra("invitee_info", inviteeInfo)
            startActivity(intent)
            inviterSession.invite()
        }
    }

    /**
     * Five collectors, each in its own coroutine tied to the activity's lifecycle. They handle
     * family groups, family device lists that open the device dialog, single family item updates
     * by index, recent contact changes that also refresh the delete button, and operation results.
     */
    private fun initViewModel() {
        lifecycleScope.launch {
            mViewModel.familyGroupFlow.collect(FamilyGroupCollector(self))
        }
        //展示家人设备数据
        lifecycleScope.launch {
            mViewModel.deviceDataFlow.collect(GroupDataCollector(self))
        }
        lifecycleScope.launch {
            mViewModel.familyStatusFlow.collect {
                mFamilyGroupAdapter.notifyItemChanged(it)
            }
        }
        lifecycleScope.launch {
            mViewModel.contactStatusFlow.collect {
                mRecentContactAdapter.notifyDataSetChanged()
                updateDeleteButton()
            }
        }
        lifecycleScope.launch {
            val stateCollector = StateCollector(self)
            mViewModel.operationResultFlow.collect {
                // Leaves delete mode first when the last recent contact is gone, then lets
                // StateCollector redraw the list and the empty state.
                if (mRecentContactAdapter.isDeleteMode() && mViewModel.contactInfos.isEmpty()) {
                    clearSearchInput()
                }
                stateCollector.emit(it)
            }
        }
    }

    /**
     * Publishes the contact entry type under the key contact_click on the activity's fragment
     * manager, for any listener registered there.
     */
    fun trackContactClick(type: Int) {
        supportFragmentManager.setFragmentResult("contact_click", bundleOf("type" to type))
    }

    /**
     * source is the entry reported with the assist attempt (see mContactSource).
     */
    fun selectContact(contact: IContactInfo, source: Int) {
        // The source is stored before the dialog opens because the dialog's buttons read
        // mContactSource when they start the assist.
        mContactSource = source
        showContactDialog(contact)
    }

    /**
     * Always returns false, so FamilyGroupCollector shows the family row whenever groups exist.
     */
    fun isFamilyGroupHidden(): Boolean {
        return false
    }

    /**
     * With an empty recent list it shows tvNoData with a network-dependent message, hides the list
     * and its heading, and shows tvEmptyContacts unless READ_SMS is granted. With a non-empty list
     * the same four views get the opposite visibility.
     */
    fun refreshEmptyState() {
        updateDeleteButton()
        if (mRecentContactAdapter.itemCount == 0) {
            findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
            if (NetworkUtil.isNetworkAvailable(self)) {
                findViewById<TextView>(R.id.tvNoData).text = getString(R.string.no_recent_contacts)
            } else {
                findViewById<TextView>(R.id.tvNoData).text = getString(R.string.no_network_hint)
            }
            findViewById<VRecyclerView>(R.id.recentContact).visibility = View.GONE
            findViewById<TextView>(R.id.tvEmptyContacts).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRecentContacts).visibility = View.GONE
            if (PermissionUtil.hasPermission(Manifest.permission.READ_SMS)) {
                findViewById<TextView>(R.id.tvEmptyContacts).visibility = View.GONE
                return
            }
            return
        }
        findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
        findViewById<VRecyclerView>(R.id.recentContact).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvEmptyContacts).visibility = View.GONE
        findViewById<TextView>(R.id.tvRecentContacts).visibility = View.VISIBLE
    }

    /**
     * Registers theme colour callbacks. The day and night arrays go to setSystemColorRom14, and
     * both fallback callbacks use the default primary text colour.
     */
    private fun initSystemColor() {
        VThemeIconUtils.setSystemColorOS4(self,
            true,
            object : VThemeIconUtils.ISystemColorRom14 {
                override fun setSystemColorByDayModeRom14(colorArr: IntArray?) {
                    setSystemColorRom14(false, colorArr)
                }

                override fun setSystemColorNightModeRom14(colorArr: IntArray?) {
                    setSystemColorRom14(true, colorArr)
                }

                override fun setSystemColorRom13AndLess(primaryColor: Float) {
                    LogUtil.logDebug(TAG, "setSystemColorRom13AndLess")
                    setSystemColorDefault()
                }

                override fun setViewDefaultColor() {
                    LogUtil.logDebug(TAG, "setSystemColorRom13AndLess")
                    setSystemColorDefault()
                }
            })
    }

    companion object {
        private const val TAG = "FrontPageActivity"

        /**
         * Values for nextPermsTodo. isNeedRequestPermission maps them to the request codes below:
         * BASE to 100, CONTACT to 101 and ASSIST to 102.
         */
        private const val PERMISSION_TYPE_BASE = 0
        private const val PERMISSION_TYPE_CONTACT = 1
        private const val PERMISSION_TYPE_ASSIST = 2

        private const val PERMISSION_REQUEST_CODE = 100
        private const val CONTACT_PERMISSION_REQUEST_CODE = 101
        private const val ASSIST_PERMISSION_REQUEST_CODE = 102
    }
}

/**
 * Supplies the extra base permissions as a fresh list on each invoke. Implementing Function0 lets
 * mBasePermissionList call the object like a function.
 */
object BasePermissionList : Function0<ArrayList<String>> {
    override fun invoke(): ArrayList<String> {
        val permissions = arrayListOf<String>()
        permissions.add("android.permission.READ_SMS")
        permissions.add("android.permission.SEND_SMS")
        permissions.add("android.permission.READ_PHONE_STATE")
        return permissions
    }
}

/**
 * Receives the device lists requested by family clicks. A null emission is ignored, and a response
 * with no devices shows a toast instead of the dialog.
 */
class GroupDataCollector(private val activity: FrontPageActivity) : FlowCollector<FamilyMemberDeviceResponse?> {
    override suspend fun emit(value: FamilyMemberDeviceResponse?) {
        val response = value ?: return
        val data = response.data
        if (data.isNullOrEmpty()) {
            ToastUtil.showResString(R.string.family_member_no_device)
        } else {
            activity.showFamilyDialog(response.familyGroupData, data)
        }
    }
}

/**
 * Hides the family heading and row when there are no groups; otherwise it shows them and rebinds
 * every item. The first non-empty emission is what attaches the lazy family adapter to its list.
 */
class FamilyGroupCollector(private val activity: FrontPageActivity) : FlowCollector<List<FamilyGroupData>?> {
    override suspend fun emit(value: List<FamilyGroupData>?) {
        if (value.isNullOrEmpty()) {
            activity.findViewById<TextView>(R.id.tvFamilyGroup).visibility = View.GONE
            activity.findViewById<VRecyclerView>(R.id.rvFamilyGroup).visibility = View.GONE
        } else {
            if (activity.isFamilyGroupHidden()) {
                activity.findViewById<TextView>(R.id.tvFamilyGroup).visibility = View.GONE
                activity.findViewById<VRecyclerView>(R.id.rvFamilyGroup).visibility = View.GONE
            } else {
                activity.findViewById<TextView>(R.id.tvFamilyGroup).visibility = View.VISIBLE
                activity.findViewById<VRecyclerView>(R.id.rvFamilyGroup).visibility = View.VISIBLE
            }
            activity.mFamilyGroupAdapter.notifyDataSetChanged()
        }
    }
}

/**
 * Results 1 (family refresh) and 2 (contact added) redraw the list and the empty state; 3 (one
 * removed) and 4 (all removed) redraw the empty state once the rows are gone.
 */
class StateCollector(private val activity: FrontPageActivity) : FlowCollector<Int> {
    /**
     * Values other than 1 to 4 are ignored. Case 3 skips a full rebind because
     * RecentContactListener.onDeleteClick has already notified the single removal that
     * ContactDeleteAnim animates.
     */
    override suspend fun emit(value: Int) {
        when (value) {
            1 -> {
                activity.mRecentContactAdapter.notifyDataSetChanged()
                activity.refreshEmptyState()
            }
            2 -> {
                activity.mRecentContactAdapter.notifyDataSetChanged()
                activity.refreshEmptyState()
            }
            3 -> {
                activity.refreshEmptyState()
            }
            4 -> {
                activity.mRecentContactAdapter.notifyDataSetChanged()
                activity.refreshEmptyState()
            }
        }
    }
}

/**
 * Handles taps on recent contacts. It holds the adapter so that a deletion can be notified at its
 * position.
 */
class RecentContactListener(
    private val activity: FrontPageActivity,
    private val adapter: RecentContactAdapter
) : RecentContactAdapter.OnContactActionListener {
    /**
     * The record is removed through the view model and the row removal is notified at once; the
     * later result 3 only redraws the empty state.
     */
    override fun onDeleteClick(iContactInfo: IContactInfo, position: Int) {
        ErrorReporter.reportClick(9)
        activity.mViewModel.removeRecentContactRecord(iContactInfo)
        adapter.notifyItemRemoved(position)
    }

    override fun onItemClick(iContactInfo: IContactInfo, position: Int) {
        // With this guard key, taps on recent contacts that come within 1000 ms of an allowed tap
        // are dropped.
        if (!ClickGuard.getInstance().isAllowed("mRecentContactAdapter_item", 1000)) {
            LogUtil.logDebug("FrontPageActivity", "mRecentContactAdapter doubleClick")
            return
        }
        ErrorReporter.reportClick(4)
        activity.trackContactClick(4)
        // A family contact is turned back into FamilyGroupData to request its device list, and the
        // answer opens the device dialog through GroupDataCollector. A plain contact opens the
        // contact dialog with source 4. Other IContactInfo types do nothing.
        if (iContactInfo is FamilyContact) {
            activity.mViewModel.getDeviceList(
                iContactInfo.openId,
                FamilyGroupData(
                    iContactInfo.openId,
                    iContactInfo.avatar,
                    iContactInfo.relation,
                    iContactInfo.nickName,
                    iContactInfo.account,
                    iContactInfo.online
                ),
                1
            )
        } else if (iContactInfo is ContactInfo) {
            activity.selectContact(iContactInfo, 4)
        }
    }

    /**
     * Any change in the adapter's item count redraws the empty state.
     */
    override fun onCountChanged(count: Int) {
        activity.refreshEmptyState()
    }
}

/**
 * Writes the chosen row into the IntRef that showFamilyDialog's positive button reads.
 */
class DeviceSelectListener(private val selection: Ref.IntRef) : FamilyDeviceAdapter.OnItemClickListener {
    override fun onItemSelected(position: Int) {
        selection.element = position
    }
}

class SearchContactListener(private val activity: FrontPageActivity) : SearchResultAdapter.OnResultClickListener {
    /**
     * A number that is not a mobile number gets a toast, and nothing else happens. Otherwise the
     * keyboard is told to hide, and the contact dialog opens 50 ms later through
     * selectContactAfterDelay.
     */
    override fun onResultClick(contactInfo: SearchContactInfo) {
        if (!ContactUtils.isMobileNumber(contactInfo.number.toString())) {
            ToastUtil.showShort(activity.getString(R.string.not_mobile_number))
            return
        }
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.findViewById<VEditText>(R.id.searchView).windowToken, 0)
        activity.findViewById<VEditText>(R.id.searchView).postDelayed({
            selectContactAfterDelay(activity, contactInfo)
        }, 50L)
    }

    companion object {
        /**
         * Reports the selection, opens the contact dialog tagged with source 2 and publishes
         * contact click type 2.
         */
        fun selectContactAfterDelay(activity: FrontPageActivity, contact: SearchContactInfo) {
            EventTracker.newSingleEvent("A676|10064").report()
            activity.selectContact(contact, 2)
            activity.trackContactClick(2)
        }
    }
}

class FamilyGroupClickListener(private val activity: FrontPageActivity) : FamilyGroupAdapter.OnGroupClickListener {
    /**
     * Uses its own guard key, so a family group tap is not blocked by a recent contact tap. The
     * device list is requested with 0, where a recent family contact uses 1, and the answer
     * reaches GroupDataCollector.
     */
    override fun onGroupClick(group: FamilyGroupData, position: Int) {
        if (!ClickGuard.getInstance().isAllowed("FamilyGroupAdapter_item", 1000)) {
            LogUtil.logDebug("FrontPageActivity", "FamilyGroupAdapter doubleClick")
            return
        }
        ErrorReporter.reportClick(11)
        activity.mViewModel.getDeviceList(group.openId, group, 0)
    }
}

/**
 * Attached to the play icon. Each tap reports an event and starts the fade-to-video set.
 */
class AnimatorClickListener(private val animatorSet: AnimatorSet) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventTracker.newSingleEvent("A676|10092").report()
        animatorSet.start()
    }
}
