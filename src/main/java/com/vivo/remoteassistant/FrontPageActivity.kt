package com.vivo.remoteassistant

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.contacts2.ContactUtils
import app.lorbefen.message.FamilyMemberDeviceData
import app.lorbefen.message.FamilyMemberDeviceResponse
import com.torviria.widget.edittext.VEditText
import com.torviria.widget.recyclerview.VRecyclerView
import com.vivo.remoteassistant.core.contact.FamilyContact
import com.vivo.remoteassistant.core.contact.IContactInfo
import com.vivo.remoteassistant.core.network.body.FamilyGroupData
import com.vivo.remoteassistant.ui.contact.RecentContactAdapter
import com.vivo.remoteassistant.ui.contact.SearchResultAdapter
import com.vivo.remoteassistant.ui.family.FamilyDeviceAdapter
import com.vivo.remoteassistant.ui.family.FamilyGroupAdapter
import com.vivo.remoteassistant.ui.utils.ToastUtil
import com.vivo.remoteassistant.utils.ClickGuard
import com.vivo.remoteassistant.utils.LogUtil2
import com.vivo.remoteassistant.utils.contact.ContactInfo
import com.vivo.remoteassistant.utils.contact.SearchContactInfo
import app.datareport.ErrorReporter
import app.datareport.EventTracker
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FrontPageActivity : BaseActivity<FrontPageViewModel>() {

    override fun attachViewModel(listener: ViewModelStateListener) {
        mViewModel.attachViewModel(this, listener)
    }

    override fun loadData() {
        mViewModel.loadChatList()
    }

    override fun createFactory(): ViewModelProvider.Factory? = null

    override fun getTargetViewModel(): Class<FrontPageViewModel> = FrontPageViewModel::class.java

    public override fun onPostStart() {}

    public override fun onPreDestroy() {}

    public override fun initView() {
        val messageLayoutManager = LinearLayoutManager(this)
        messageLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        binding?.rvRecentContacts?.setLayoutManager(messageLayoutManager)
        binding?.rvRecentContacts?.setAdapter(mRecentContactAdapter)
        // With no item animator, removals, range removals and payload updates apply without
        // animation.
        binding?.rvRecentContacts?.setItemAnimator(null)
        findViewById<VRecyclerView>(R.id.rvFamilyGroup).setAdapter(mFamilyGroupAdapter)

        binding?.tvCall?.setOnClickListener { MainActivity.startAdapt(this) }
        binding?.tvSetting?.setOnClickListener { SettingsActivity.start(this) }
        initViewModel()
    }

    val mBasePermissionList: ArrayList<String> by lazy(BasePermissionList)
    val mContactPermissionList: ArrayList<String> by lazy(ContactPermissionList)

    val mSearchContactAdapter: SearchResultAdapter by lazy {
        val adapter = SearchResultAdapter()
        adapter.setOnResultClickListener(SearchContactListener(this))
        adapter
    }

    public override fun initListener() {
        binding?.tvContactSearchTitle?.visibility = View.GONE
        // Search results are laid out three per row.
        binding?.rvResultContacts?.setLayoutManager(GridLayoutManager(this, 3))
        binding?.rvResultContacts?.setAdapter(mSearchContactAdapter)

        findViewById<VEditText>(R.id.searchView).doAfterTextChanged { s ->
            if (s.isNullOrEmpty()) {
                binding?.tvContactSearchTitle?.visibility = View.GONE
                mSearchContactAdapter.filterList(arrayListOf())
            } else {
                binding?.tvContactSearchTitle?.visibility = View.VISIBLE
                getSearchContact(s.toString())
            }
        }

        // Clearing the text fires doAfterTextChanged with an empty value, which empties the
        // results through the branch above.
        binding?.ivContactClean?.setOnClickListener { fillEditTextSearch() }
        binding?.tvContactCancel?.setOnClickListener { finish() }
    }

    val mRecentContactAdapter: RecentContactAdapter by lazy {
        val adapter = RecentContactAdapter()
        adapter.setRecentContactsCallback(RecentContactListener(this, adapter))
        adapter
    }

    private fun getSearchContact(searchKey: String) {
        lifecycleScope.launch {
            // Contact lookup runs off the main thread
            val allContacts = withContext(Dispatchers.IO) {
                ContactUtils.searchContacts(searchKey)
            }
            // lifecycleScope resumes on the main dispatcher, so the adapter is only updated from
            // the UI thread.
            mSearchContactAdapter.filterList(allContacts)
        }
    }

    private fun initViewModel() {
        lifecycleScope.launch {
            // Each flow gets its own launch because collect suspends for as long as the flow runs,
            // so collectors placed after it in the same coroutine would never start. All five stop
            // when the lifecycle scope is cancelled.
            mViewModel.familyGroupList.collect(FamilyGroupCollector(this@FrontPageActivity))
        }
        lifecycleScope.launch {
            mViewModel.familyDevices.collect(GroupDataCollector(this@FrontPageActivity))
        }
        lifecycleScope.launch {
            mViewModel.familyGroupChanged.collect(ItemChangedCollector(this@FrontPageActivity))
        }
        lifecycleScope.launch {
            mViewModel.recentContactChanged.collect(ItemPayloadCollector(this@FrontPageActivity))
        }
        lifecycleScope.launch {
            mViewModel.recentContactState.collect(StateCollector(this@FrontPageActivity))
        }
    }

    fun showFamilyDevices(groupData: FamilyGroupData?, deviceList: List<FamilyMemberDeviceData>?) {
        // IntRef lets DeviceSelectListener write the chosen index. It stays 0 until a device is
        // tapped.
        val selectedIndex = Ref.IntRef()
        selectedIndex.element = 0

        val dialogView = layoutInflater.inflate(2131492979, null)
        val rv = dialogView.findViewById<VRecyclerView>(2131296374)
        rv.setLayoutManager(LinearLayoutManager(this))

        val deviceAdapter = FamilyDeviceAdapter()
        deviceAdapter.setList(deviceList)

        deviceAdapter.setOnItemClickListener(DeviceSelectListener(selectedIndex))
        rv.setAdapter(deviceAdapter)

        deviceAdapter.notifyDataSetChanged()
    }

    fun trackContactClick(type: Int) {
        // The click type is published under "contact_click": 4 from recent contacts, 2 from
        // search.
        supportFragmentManager.setFragmentResult("contact_click", bundleOf("type" to type))
    }

    fun selectContact(contact: IContactInfo) {
        mViewModel.selectContact(contact)
    }

    fun showPermissionDialog() {
        // One dialog is created lazily and reused. The isShowing check keeps repeated state 3 or 4
        // emissions from stacking dialogs.
        val dialog = permissionDialog ?: ConfirmPrivacyDialog(this).also { permissionDialog = it }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * This always returns false, so a non-empty group list is always shown.
     */
    fun isFamilyGroupHidden(): Boolean {
        return false
    }

    val mFamilyGroupAdapter: FamilyGroupAdapter by lazy {
        val adapter = FamilyGroupAdapter()
        adapter.setOnGroupClickListener(FamilyGroupClickListener(this))
        adapter
    }
    var permissionDialog: ConfirmPrivacyDialog? = null

    /**
     * When the list is empty, the message text depends on network state. The empty-contacts hint
     * is hidden once READ_SMS is granted. Both empty-path branches return, so the visibility block
     * below runs only when rows exist.
     */
    fun refreshEmptyState() {
        if (mRecentContactAdapter.itemCount == 0) {
            binding?.tvNoData?.visibility = View.VISIBLE
            if (NetworkUtils.hasNet) {
                binding?.tvNoData?.text = getString(2131689630)
            } else {
                binding?.tvNoData?.text = getString(2131689536)
            }
            binding?.rvRecentContacts?.visibility = View.GONE
            binding?.tvEmptyContacts?.visibility = View.VISIBLE
            binding?.tvRecentContacts?.visibility = View.GONE
            if (PermissionsUtils.checkPermission(this, "android.permission.READ_SMS")) {
                binding?.tvEmptyContacts?.visibility = View.GONE
                return
            }
            return
        }
        binding?.tvNoData?.visibility = View.GONE
        binding?.rvRecentContacts?.visibility = View.VISIBLE
        binding?.tvEmptyContacts?.visibility = View.GONE
        binding?.tvRecentContacts?.visibility = View.VISIBLE
    }

    private fun fillEditTextSearch() {
        findViewById<VEditText>(R.id.searchView).setText("")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forces every recent-contact row to rebind under the new configuration.
        binding?.rvRecentContacts?.adapter?.notifyDataSetChanged()
    }

    override fun getSceneId(): GuideUtil.SceneName = GuideUtil.SceneName.FRONT_PAGE_FIRST_INTO
}

/**
 * Used through lazy, so invoke runs once per activity and the same list is reused afterwards.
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

object ContactPermissionList : Function0<ArrayList<String>> {
    override fun invoke(): ArrayList<String> {
        val permissions = arrayListOf<String>()
        permissions.add("android.permission.READ_CONTACTS")
        return permissions
    }
}

/**
 * A null response is ignored. A response with no devices shows a toast instead of the device list.
 */
class GroupDataCollector(private val activity: FrontPageActivity) : FlowCollector<FamilyMemberDeviceResponse?> {
    override suspend fun emit(value: FamilyMemberDeviceResponse?) {
        val response = value ?: return
        val data = response.data
        if (data.isNullOrEmpty()) {
            ToastUtil.showToast(2131689625)
        } else {
            activity.showFamilyDevices(response.familyGroupData, response.data)
        }
    }
}

class FamilyGroupCollector(private val activity: FrontPageActivity) : FlowCollector<List<FamilyGroupData>?> {
    override suspend fun emit(value: List<FamilyGroupData>?) {
        // With no groups, the header and list are hidden and the adapter is not refreshed.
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
 * Values 1 and 2 both redraw the list and the empty state. Value 3 asks for permissions only while
 * there are no recent contacts, and 4 always asks. Any other value is ignored.
 */
class StateCollector(private val activity: FrontPageActivity) : FlowCollector<Int> {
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
                if (activity.mViewModel.getRecentContacts().isEmpty()) {
                    activity.showPermissionDialog()
                }
            }
            4 -> {
                activity.showPermissionDialog()
            }
        }
    }
}

class ItemPayloadCollector(private val activity: FrontPageActivity) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Payload 2 lets the adapter do a partial bind of this row instead of a full rebind.
        activity.mRecentContactAdapter.notifyItemChanged(value, 2)
    }
}

class ItemChangedCollector(private val activity: FrontPageActivity) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        activity.mFamilyGroupAdapter.notifyItemChanged(value)
    }
}

class RecentContactListener(
    private val activity: FrontPageActivity,
    private val adapter: RecentContactAdapter
) : RecentContactAdapter.OnContactActionListener {
    /**
     * The view model drops the contact before the adapter is told about the row at this position.
     */
    override fun onContactRemoved(contact: IContactInfo, position: Int) {
        ErrorReporter.reportClick(9)
        activity.mViewModel.removeRecentContact(contact)
        adapter.notifyItemRemoved(position)
    }

    override fun onContactClicked(contact: IContactInfo, type: Int) {
        // Taps on recent contacts within 1000 ms of an allowed one are dropped and only logged.
        // The guard key differs from the family-group list's key.
        if (!ClickGuard.getInstance().isAllowed("mRecentContactAdapter_item", 1000)) {
            LogUtil2.logDebug("FrontPageActivity", "mRecentContactAdapter doubleClick")
            return
        }
        ErrorReporter.reportClick(4)
        activity.trackContactClick(4)
        // The last argument is 1 for a family contact here and 0 from FamilyGroupClickListener.
        // Contacts that are neither FamilyContact nor ContactInfo are ignored.
        if (contact is FamilyContact) {
            activity.mViewModel.requestFamilyDevices(
                contact.openId,
                FamilyGroupData(
                    contact.openId,
                    contact.avatar,
                    contact.relation,
                    contact.nickName,
                    contact.account,
                    contact.online
                ),
                1
            )
        } else if (contact is ContactInfo) {
            activity.selectContact(contact)
        }
    }

    override fun onRangeRemoved(count: Int) {
        // The removed range always starts at position 0, so the removed items must be the first
        // count rows.
        adapter.notifyItemRangeRemoved(0, count)
    }
}

class DeviceSelectListener(private val selection: Ref.IntRef) : FamilyDeviceAdapter.OnItemClickListener {
    override fun onItemSelected(index: Int) {
        selection.element = index
    }
}

class SearchContactListener(private val activity: FrontPageActivity) : SearchResultAdapter.OnResultClickListener {
    override fun onContactSelected(contact: SearchContactInfo) {
        // Numbers that fail the mobile check only show a toast. The keyboard stays up and no
        // contact is selected.
        if (!ContactUtils.isMobileNumber(contact.number.toString())) {
            ToastUtil.showToast(activity.getString(2131689535))
            return
        }
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.findViewById<VEditText>(R.id.searchView).windowToken, 0)
        // Selection waits 50 ms after the keyboard hide request, so the IME can begin hiding
        // before the next step runs.
        activity.findViewById<VEditText>(R.id.searchView).postDelayed({
            selectContactAfterDelay(activity, contact)
        }, 50L)
    }

    companion object {
        fun selectContactAfterDelay(activity: FrontPageActivity, contact: SearchContactInfo) {
            EventTracker.newSingleEvent("A676|10064").report()
            activity.selectContact(contact)
            activity.trackContactClick(2)
        }
    }
}

class FamilyGroupClickListener(private val activity: FrontPageActivity) : FamilyGroupAdapter.OnGroupClickListener {
    override fun onGroupClick(data: FamilyGroupData, position: Int) {
        if (!ClickGuard.getInstance().isAllowed("FamilyGroupAdapter_item", 1000)) {
            LogUtil2.logDebug("FrontPageActivity", "FamilyGroupAdapter doubleClick")
            return
        }
        ErrorReporter.reportClick(11)
        activity.mViewModel.requestFamilyDevices(data.openId, data, 0)
    }
}

/**
 * This loops the set: it restarts on both end and cancel, so cancel() alone will not stop it. The
 * listener has to be removed from the set first.
 */
class AnimatorLoopListener(private val animatorSet: AnimatorSet) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        EventTracker.newSingleEvent("A676|10093").report()
        animatorSet.start()
    }

    override fun onAnimationCancel(animation: Animator) {
        animatorSet.start()
    }
}

class AnimatorClickListener(private val animatorSet: AnimatorSet) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventTracker.newSingleEvent("A676|10092").report()
        animatorSet.start()
    }
}
