/*
 * Holds the front page's contact and family-group data and reports changes through shared flows.
 * loadData is the entry point: on the IO dispatcher it reads system contacts and refreshes
 * recent-contact names. It then either clears family data when no account openid exists, or calls
 * getFamilyGroupList, which fetches a token and the group list. getDeviceList reuses that stored
 * token and feeds updateFamilyMemberStatus, which sets online flags and emits the changed row
 * index. The flows have no replay, so a value emitted while nobody collects is dropped.
 */
package com.vivo.remoteassistant.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contacts2.ContactUtils
import app.lorbefen.message.FamilyGroupBody
import app.lorbefen.message.FamilyMemberDeviceBody
import app.lorbefen.message.FamilyMemberDeviceResponse
import app.util.ContextUtil
import com.bbk.account.base.BBKAccountManager
import com.vivo.remoteassistant.core.contact.FamilyContact
import com.vivo.remoteassistant.core.contact.IContactInfo
import com.vivo.remoteassistant.core.network.NetworkService
import com.vivo.remoteassistant.core.network.body.FamilyGroupData
import com.vivo.remoteassistant.repository.PersistRepository
import com.vivo.remoteassistant.utils.DeviceUtil
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.remoteassistant.utils.contact.ContactInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class FrontPageViewModel : ViewModel() {

    companion object {
        private const val TAG = "FrontPageViewModel"

        /**
         * dataType values for updateFamilyMemberStatus and getDeviceList; any other value matches
         * neither branch, so nothing is updated.
         */
        private const val DATA_TYPE_FAMILY = 0
        private const val DATA_TYPE_CONTACT = 1

    }

    /**
     * Set only by getFamilyGroupList; while it is null, getDeviceList sends no request and emits
     * nothing.
     */
    var accessToken: String? = null
    // 最近通讯录联系人
    val contactInfos = PersistRepository.getSyncedRecentContacts()
    // 家庭群组数据
    val familyGroups = mutableListOf<FamilyGroupData>()
    // 系统通讯录联系人
    val contactList = mutableListOf<ContactInfo>()
    /**
     * Receives the familyGroups list itself rather than a copy, or null when there is no openid or
     * the server returned no data.
     */
    val familyGroupFlow = MutableSharedFlow<List<FamilyGroupData>?>()
    /**
     * Each value is an index into familyGroups whose online flag changed; contactStatusFlow does
     * the same for contactInfos.
     */
    val familyStatusFlow = MutableSharedFlow<Int>()
    val contactStatusFlow = MutableSharedFlow<Int>()
    /**
     * Emits the response from getDeviceList as is, including null when the body is missing.
     */
    val deviceDataFlow = MutableSharedFlow<FamilyMemberDeviceResponse?>()
    // 操作结果返回，1为家庭成员数据刷新结果，2为添加最近联系人记录结果，3为移除最近联系人记录结果，4为移除所有最近联系人记录结果
    val operationResultFlow = MutableSharedFlow<Int>()

    override fun onCleared() {
        super.onCleared()
    }

    fun updateFamilyMemberStatus(
        openId: String,
        isOnline: Boolean,
        dataType: Int,
    ) {
        // The lists are copied under their locks, but the entries are shared, so setting online
        // changes the objects collectors already hold. Every matching entry is updated and
        // emitted: if rows 1 and 3 share the openId, indices 1 then 3 are emitted.
        viewModelScope.launch(Dispatchers.IO) {
            when (dataType) {
                DATA_TYPE_FAMILY -> {
                    val groups = synchronized(familyGroups) { familyGroups.toList() }
                    groups.forEachIndexed { index, data ->
                        if (data.openId == openId) {
                            data.online = isOnline
                            familyStatusFlow.emit(index)
                        }
                    }
                }
                DATA_TYPE_CONTACT -> {
                    synchronized(contactInfos) { contactInfos.toList() }.forEachIndexed { index, contactInfo ->
                        if (contactInfo is FamilyContact && contactInfo.openId == openId) {
                            contactInfo.online = isOnline
                            contactStatusFlow.emit(index)
                            // Saves once per matching contact, so two matches write twice.
                            PersistRepository.saveRecentContacts()
                        }
                    }
                }
            }
        }
    }

    fun addRecentContactRecord(contactInfo: IContactInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            PersistRepository.addRecentContact(contactInfo)
            operationResultFlow.emit(2)
        }
    }

    fun removeRecentContactRecord(contactInfo: IContactInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            PersistRepository.removeRecentContact(contactInfo)
            operationResultFlow.emit(3)
        }
    }

    fun removeAllRecentContactRecord() {
        viewModelScope.launch(Dispatchers.IO) {
            PersistRepository.clearRecentContacts()
            operationResultFlow.emit(4)
        }
    }

    /**
     * 获取家庭成员的在线状态
     */
    fun getDeviceList(
        beAssistedOpenId: String,
        familyGroupData: FamilyGroupData,
        dataType: Int
    ) {
        val openId = BBKAccountManager.getInstance().openid
        viewModelScope.launch(Dispatchers.IO) {
            try {
                accessToken?.let { token ->
                    val ret = NetworkService.getHttpApi().getDeviceList(
                        token,
                        FamilyMemberDeviceBody(deviceId = DeviceUtil.getVaid(), assistOpenId = openId, beAssistedOpenId = beAssistedOpenId)
                    ).execute().body()
                    if (ret?.data == null) {
                        LogUtil.logInfo(TAG, "familyDeviceData null,code：" + ret?.code + ",msg：" + ret?.msg)
                    }
                    // A non-empty device list means online; a null response, null data or an empty
                    // list all mark the member offline. Only the online case attaches
                    // familyGroupData to the response.
                    if (ret?.data != null && ret.data.isNotEmpty()) {
                        // updateFamilyMemberStatus launches its own coroutine, so its status emit
                        // may arrive after the deviceDataFlow emit below.
                        updateFamilyMemberStatus(familyGroupData.openId, true, dataType)
                        ret.familyGroupData = familyGroupData
                    } else {
                        updateFamilyMemberStatus(familyGroupData.openId, false, dataType)
                    }
                    deviceDataFlow.emit(ret)
                }
            } catch (e: Exception) {
                // Failures are logged only; no flow emits for this call.
                LogUtil.logError(TAG, "getDeviceList", e)
            }
        }
    }

    /**
     * 获取家庭成员信息
     */
    fun getFamilyGroupList(scope: CoroutineScope, openId: String) {
        // From loadData this scope is the IO coroutine, so the blocking execute() calls stay off
        // the main thread; other callers must supply a suitable dispatcher.
        scope.launch {
            try {
                // Replaces any earlier token; a null token skips the whole block and no flow
                // emits.
                accessToken = NetworkService.getToken(ContextUtil.getApplication())
                accessToken?.let { token ->
                    val ret = NetworkService.getHttpApi().getMemberList(
                        token,
                        FamilyGroupBody(deviceId = DeviceUtil.getVaid(), openId = openId)
                    ).execute().body()
                    
                    if (ret?.data == null) {
                        LogUtil.logInfo(TAG, "familyGroupData null,code：" + ret?.code + ",msg：" + ret?.msg)
                        familyGroupFlow.emit(null)
                        // Unlike loadData's no-openid path, this path skips the family-record
                        // refresh and result code 1.
                        return@launch
                    }
                    
                    familyGroups.let {
                        // Clearing and refilling under the same lock that updateFamilyMemberStatus
                        // takes for its copy means that copy never sees a half-filled list.
                        synchronized(it) {
                            it.clear()
                            it.addAll(ret.data)
                        }
                    }
                    LogUtil.logInfo(TAG, "mFamilyGroupDataFlow")
                    familyGroupFlow.emit(familyGroups)
                    // 刷新家庭成员
                    PersistRepository.refreshRecentFamilyRecords(familyGroups)
                    operationResultFlow.emit(1)
                }
            } catch (e: Exception) {
                LogUtil.logError(TAG, "getFamilyGroupList", e)
            }
        }
    }

    fun loadData() {
        // 查询所有的联系人，在子线程执行
        viewModelScope.launch(Dispatchers.IO) {
            val allContacts = ContactUtils.getContacts()
            // contactList is cleared and refilled without a lock, unlike familyGroups.
            contactList.clear()
            contactList.addAll(allContacts)
            // 刷新最近联系人名称
            PersistRepository.refreshRecentContactNames(allContacts)
            // 获取家庭群组信息
            val openId = BBKAccountManager.getInstance().openid
            // With no openid, the family list is reported as null and recent family records are
            // refreshed with null, yet result 1 is still emitted.
            if (openId.isNullOrEmpty()) {
                familyGroupFlow.emit(null)
                // 刷新家庭成员
                PersistRepository.refreshRecentFamilyRecords(null)

                operationResultFlow.emit(1)
            } else {
                // Passing this makes the request a child of the current coroutine, so it inherits
                // Dispatchers.IO and is cancelled with viewModelScope.
                getFamilyGroupList(this, openId)
            }
        }
    }
}
