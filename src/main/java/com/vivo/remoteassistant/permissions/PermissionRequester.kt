package com.vivo.remoteassistant.permissions

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.vivo.remoteassistant.utils.PermissionUtil
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object PermissionRequester {
    /** Asks for the permissions not yet granted; true when all are granted. */
    suspend fun request(activity: FragmentActivity, vararg permissions: String): Boolean {
        if (PermissionUtil.hasAllPermissions(*permissions)) return true
        return suspendCancellableCoroutine { cont ->
            val launcher = activity.activityResultRegistry.register(
                "permissions", ActivityResultContracts.RequestMultiplePermissions()
            ) { result -> cont.resume(result.isNotEmpty() && result.values.all { it }) }
            cont.invokeOnCancellation { launcher.unregister() }
            launcher.launch(arrayOf(*permissions))
        }
    }
}
