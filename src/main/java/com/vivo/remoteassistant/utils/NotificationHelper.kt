package com.vivo.remoteassistant.utils

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.vivo.remoteassistant.InviteeActivity
import com.vivo.remoteassistant.MainApplication
import com.vivo.remoteassistant.R
import com.vivo.remoteassistant.receiver.NotificationBroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.datareport.ErrorReporter
import app.datareport.EventTracker

/**
 * 负责处理远程协助的通知显示逻辑，包括常驻通知、锁屏通知、后台与前台、邀请码、连接建立失败等常见通知类型创建。
 * Gestiona notificaciones, incluidas las notificaciones permanentes, la pantalla de bloqueo y más.
 *
 */
object NotificationHelper {

    private val mContext: Context by lazy { MainApplication.applicationInstance }
    private val mNotificationManager: NotificationManager by lazy {
        // The `!!` makes the first use of this property throw if the system returns no
        // NotificationManager, rather than failing later at a notify call.
        MainApplication.applicationInstance.getSystemService(NotificationManager::class.java)!!
    }

    // 读取字符串资源，有参数时按格式化方式读取
    // Lee un recurso de cadena; con argumentos lo formatea.
    private fun getString(resId: Int, vararg args: Any): CharSequence {
        // Without arguments the raw string is returned unformatted, so a literal "%" in a plain
        // resource is not parsed as a format specifier.
        return if (args.isEmpty()) {
            mContext.getString(resId)
        } else {
            mContext.getString(resId, *args)
        }
    }

    // 广播接收器实例，用于注册
    // Instancia del receptor de transmisión para el registro.
    private var notificationReceiver: NotificationBroadcastReceiver? = null

    // Countdown job of the notification with id 2002.
    private var assistTooLongJob: Job? = null
    /**
     * 通知渠道配置。
     * 定义了通知渠道的唯一 ID、名称资源 ID 和重要性级别，简化了 NotificationChannel 的创建流程。
     * Configuración del canal de notificación.
     * Define la ID única del canal, el ID de nombre de recurso y el nivel de importancia para crear notificaciones.
     * 
     * @param channelId 渠道 ID
     * @param channelNameResId 渠道名称的字符串资源 ID
     * @param importance 渠道的重要性 (参见 NotificationManager.IMPORTANCE_*)
     */
    data class NotificationChannel(
        val channelId: String,
        val channelNameResId: Int,
        val importance: Int,
        var created: Boolean = false
    )

    // 前台服务通知渠道配置
    // Configuración del canal de notificación del servicio en primer plano
    private val foregroundChannel = NotificationChannel(
        channelId = "1001",
        channelNameResId = R.string.channel_name_foreground_service,
        importance = NotificationManager.IMPORTANCE_LOW
    )

    // 连接相关通知渠道配置
    // Configuración del canal de notificación relacionado con la conexión
    private val connectionChannel = NotificationChannel(
        channelId = "1002",
        channelNameResId = R.string.channel_name_connection_alert,
        importance = NotificationManager.IMPORTANCE_HIGH
    )

    // 协助相关通知渠道配置
    // Configuración del canal de notificación de asistencia
    private val assistChannel = NotificationChannel(
        channelId = "1003",
        channelNameResId = R.string.channel_name_assist,
        importance = NotificationManager.IMPORTANCE_HIGH
    )

    // 确保前台服务通知渠道已创建
    // Asegúrese de que se haya creado el canal de notificación del servicio en primer plano.
    private fun ensureForegroundChannel() {
        /**
         * From Android O on, a notification posted to a channel that does not exist is not shown,
         * so every show method calls its ensure function before notifying.
         */
        if (!foregroundChannel.created) {
            createNotificationChannel(foregroundChannel)
        }
    }

    // 确保连接相关通知渠道已创建
    // Asegúrese de que se haya creado el canal de notificación relacionado con la conexión.
    private fun ensureConnectionChannel() {
        if (!connectionChannel.created) {
            createNotificationChannel(connectionChannel)
        }
    }


    // 确保协助相关通知渠道已创建
    // Asegúrese de que se haya creado el canal de notificación de asistencia.
    private fun ensureAssistChannel() {
        if (!assistChannel.created) {
            createNotificationChannel(assistChannel)
        }
    }

    /**
     * 创建并返回一个通知实例。
     * 允许自定义通知内容并设置渠道。
     * Crear y devolver una instancia de notificación.
     * Permite personalizar el contenido de la notificación y configurar el canal.
     * 
     * @param channel 通知渠道配置
     * @param customizeNotification 用于自定义 `NotificationCompat.Builder` 的内容
     * @return 一个构建好的 `Notification` 对象
     */
    fun createNotification(
        channel: NotificationChannel,
        customizeNotification: NotificationCompat.Builder.() -> Unit = {}
    ): Notification {
        // The caller's lambda runs after the defaults in createNotificationBuilder, so it can
        // override them, for example setAutoCancel.
        return createNotificationBuilder(channel) { customizeNotification() }.build()
    }

    /**
     * 根据通知 ID 取消相应的通知。
     * Cancelar la notificación correspondiente según la ID de la notificación.
     * 
     * @param notificationId 要取消的通知 ID
     */
    fun cancelNotification(notificationId: Int) {
        mNotificationManager.cancel(notificationId)
    }

    /** Takes every notification of the app away. */
    fun cancelAllNotifications() {
        mNotificationManager.cancelAll()
    }

    /**
     * 取消描述“协助已过长时间”的通知。
     * Cancelar la notificación de "asistencia demasiado larga".
     */
    // 这是一个特定于通知 ID 2002 的取消函数
    // Esta es una función de cancelación específica para la ID de notificación 2002
    fun cancelAssistTooLongNotification() {
        assistTooLongJob?.cancel()
        assistTooLongJob = null
        cancelNotification(2002)
    }

    /**
     * 取消与连接状态相关的通知，默认是 ID 为 1002 的通知。
     * Cancelar la notificación relacionada con el estado de la conexión
     * 
     * @param notificationId 通知 ID，默认为 1002
     */
    fun cancelConnectionNotification(notificationId: Int = 1002) {
        // The default 1002 is the same id that showBackToFrontNotification posts with by default,
        // so a no-argument call removes that notification. Channel ids such as "1002" are strings
        // in a separate namespace from notification ids.
        cancelNotification(notificationId)
    }

    /**
     * 取消锁屏通知。
     * Cancelar la notificación de bloqueo de pantalla.
     */
    // 这是一个特定于通知 ID 3002 的取消函数
    // Esta es una función de cancelación específica para la ID de notificación 3002
    fun cancelScreenLockNotification() {
        cancelNotification(3002)
    }

    /**
     * 创建一个前台服务通知。
     * 此通知用于在应用处于前台或后台时，告知用户远程协助会话正在进行中。
     * crear una notificación de servicio en primer plano.
     * Esta notificación se utiliza para informar al usuario que hay una sesión de asistencia remota en progreso cuando la aplicación se encuentra en primer plano o en segundo plano.
     * 
     * @return 一个构建好的 `Notification` 对象，用于前台服务
     */
    fun createForegroundServiceNotification(
        peerName: String?,
        peerPhoneNumber: String
    ): Notification {
        ensureForegroundChannel()
        return createNotification(foregroundChannel) {
            // 使用好友备注名或号码作为通知标题
            // Utilizar el nombre del usuario o el número como título de la notificación
            val buddyNameOrPhone = peerName.takeUnless { it.isNullOrEmpty() } ?: peerPhoneNumber
            // An empty peerName counts as missing, so a blank nickname falls back to the phone
            // number.
            setContentTitle(getString(R.string.remote_assistant_with, buddyNameOrPhone))
            setContentText(getString(R.string.remote_assistant_in_progress))
            setOngoing(true) // 设置为常驻通知
        }
    }

    // 创建一个预配置的 NotificationCompat.Builder 实例。
    // 预设了小图标、自动取消和摘要图标等属性。
    private fun createNotificationBuilder(
        channel: NotificationChannel,
        customBuilder: NotificationCompat.Builder.() -> Unit = {}
    ): NotificationCompat.Builder {
        return NotificationCompat.Builder(mContext, channel.channelId).apply {
            setSmallIcon(R.drawable.icon_small)
            setAutoCancel(true) // 默认点击后自动取消通知
            val extras = Bundle()
            // setExtras replaces the whole bundle. A custom block that calls setExtras again drops
            // this entry, while addExtras merges into it.
            extras.putInt("vivo.summaryIconRes", R.drawable.summary_icon)
            setExtras(extras)
            // This runs last, so its settings win over the defaults above.
            customBuilder() // 应用用户自定义的构建逻辑
        }
    }

    /**
     * 创建一个通知渠道。
     * 这是 `NotificationManagerCompat` 的一个辅助方法，用于简化渠道的创建过程。
     * Crear un canal de notificación.
     * Es un método auxiliar de `NotificationManagerCompat` que simplifica el proceso de creación del canal.
     * 
     * @param channel 要创建的通知渠道配置
     */
    private fun createNotificationChannel(channel: NotificationChannel) {
        NotificationManagerCompat.from(mContext).createNotificationChannel(
            NotificationChannelCompat.Builder(channel.channelId, channel.importance)
                .setName(getString(channel.channelNameResId))
                .build()
        )
        // The flag lives only in memory, so after a process restart the channel is created again.
        // Re-creating an existing channel id is allowed; Android only updates its name and keeps
        // user-changed settings.
        channel.created = true
    }

    /**
     * 显示“连接建立失败”的通知。
     * Mostrar notificación de "fallo de conexión"
     * 
     * @param peerName 好友名称
     * @param peerPhoneNumber 好友手机号
     * @param reasonResId 通知内容文本资源 ID
     * @param pendingIntent 点击通知后触发的 `PendingIntent`
     */
    fun showConnectNotEstablishNotification(
        peerName: String? = null,
        peerPhoneNumber: String,
        reasonResId: Int,
        pendingIntent: PendingIntent? = null,
    ) {
        ensureConnectionChannel()
        val buddyNameOrPhone = peerName.takeUnless { it.isNullOrEmpty() } ?: peerPhoneNumber
        val title = getString(R.string.connection_establish_failed, buddyNameOrPhone)
        val notification = createNotification(connectionChannel) {
            setContentTitle(title)
            setContentText(getString(reasonResId))
            if (pendingIntent != null) {
                setContentIntent(pendingIntent)
            }
        }
        // The fixed id 3001 means a new failure replaces the previous failure notification instead
        // of stacking.
        mNotificationManager.notify(3001, notification)
    }

    /** Tells of an invitation from [phoneNumber] that was not taken up, why in [contentResId]. */
    fun showNotification(phoneNumber: String, contentResId: Int) {
        ensureConnectionChannel()
        mNotificationManager.notify(3003, createNotification(connectionChannel) {
            setContentTitle(getString(R.string.remote_assistant_invite_from, phoneNumber))
            setContentText(getString(contentResId))
        })
    }

    /**
     * 显示一个“协助过长时间”的通知。
     * Mostrar una notificación de "asistencia demasiado larga".
     * 
     * @param inviter 是否是邀请方，用于上报不同的埋点数据
     * @param scope 用于倒计时的协程作用域
     * @param onEnd 倒计时结束后的回调
     */
    fun showAssistTooLongNotification(
        inviter: Boolean,
        scope: CoroutineScope,
        onEnd: () -> Unit
    ) {
        ensureAssistChannel()
        // 上报通知曝光
        // Informe sobre la exposición a las notificaciones.
        EventTracker.newSingleEvent("A676|10062")
            .putString("role", if (inviter) "assist" else "be_assisted")
            .report()

        val notificationBuilder = createNotificationBuilder(assistChannel) {
            setContentTitle(getString(R.string.assist_time_limit_reached))
            // The initial 40 must match totalTime below, or the first tick shows a jump.
            setContentText(getString(R.string.command_execution_unstable, 40))
            setContentIntent(
                createClickPendingIntent(
                    eventId = "A676|10060",
                    role = if (inviter) "assist" else "be_assisted"
                )
            )
            setAutoCancel(true)
        }
        // The builder is kept and rebuilt on each tick under the same id 2002, which updates the
        // notification in place. cancelAssistTooLongNotification removes it and stops the countdown.
        mNotificationManager.notify(2002, notificationBuilder.build())

        // 开启倒计时任务
        // Activar la tarea de cuenta regresiva
        assistTooLongJob?.cancel()
        assistTooLongJob = scope.countDownJob(
            seconds = 40,
            onTick = { time ->
                notificationBuilder.setContentText(getString(R.string.command_execution_unstable, time))
                mNotificationManager.notify(2002, notificationBuilder.build())
            },
            onEnd = onEnd
        )
    }

    /**
     * 显示“锁屏通知”。
     * Mostrar "notificación de bloqueo de pantalla".
     * 
     * @param scope 用于倒计时的协程作用域
     * @param peerName 好友名称
     * @param peerPhoneNumber 好友手机号
     * @param clickIntent 点击通知操作按钮后触发的 `PendingIntent`
     * @param onEnd 倒计时结束后的回调
     */
    fun showScreenLockNotification(
        scope: CoroutineScope,
        peerName: String?,
        peerPhoneNumber: String,
        clickIntent: PendingIntent,
        onEnd: () -> Unit
    ): Job {
        ensureAssistChannel()
        // toString is needed because String.format takes a String. The text is read without
        // arguments, so it still holds its format specifier.
        val cancelText = getString(R.string.click_to_unlock).toString()
        // The starting value 50 matches totalTime below. The countdown text updates only because
        // onTick changes this Action's title in place and rebuilds; that relies on the builder
        // holding this same Action instance.
        val action = NotificationCompat.Action.Builder(
            null,
            String.format(cancelText, 50),
            clickIntent
        ).build()
        val notificationBuilder = createNotificationBuilder(assistChannel) {
            val buddyNameOrPhone = peerName.takeUnless { it.isNullOrEmpty() } ?: peerPhoneNumber
            setContentTitle(getString(R.string.remote_assistant_with, buddyNameOrPhone))
            setContentText(getString(R.string.sensitive_operation_to_unlock))
            // PUBLIC shows the full title and text on a secure lock screen, not a redacted
            // version.
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setShowWhen(true)
            setOngoing(true)
            val extras = Bundle().apply {
                putBoolean("custom_force_show_notification_on_keyguard", true)
                putBoolean("custom_ongoing_notification_on_keyguard", true)
                putBoolean("custom_always_expand", true)
            }
            // addExtras merges these keys with the summary icon extra set in
            // createNotificationBuilder.
            addExtras(extras)
            addAction(action)
            // This overrides the setAutoCancel(true) default, so tapping does not dismiss it. It
            // stays until cancelScreenLockNotification removes id 3002.
            setAutoCancel(false) // 设置为 false，不自动取消 / Establecerse en falso, no se cancela automáticamente
        }
        // The returned Job lets the caller stop the countdown, for example after an unlock, before
        // onEnd runs.
        mNotificationManager.notify(3002, notificationBuilder.build())
        // 启动倒计时任务并返回其 Job
        // Inicie la tarea de cuenta regresiva y devuelva su trabajo.
        return scope.countDownJob(
            seconds = 50,
            onTick = { time ->
                action.title = String.format(cancelText, time)
                mNotificationManager.notify(3002, notificationBuilder.build())
            },
            onEnd = onEnd
        )
    }

    /**
     * 显示一个连接中断的通知。
     * Mostrar notificación de interrupción de conexión.
     * 
     * @param contentTextResId 通知内容文本的资源 ID，默认为 `R.string.command_execution_exception`
     */
    fun showConnectionInterruptNotification(contentTextResId: Int = R.string.command_execution_exception) {
        ensureConnectionChannel()
        val disconnectText = getString(contentTextResId)
        val notification = createNotification(connectionChannel) {
            setContentTitle(getString(R.string.connection_disconnected))
            setContentText(disconnectText)
            // The text is set both as content and as BigTextStyle, so a long reason shows in full
            // when the notification is expanded.
            setStyle(NotificationCompat.BigTextStyle().bigText(disconnectText))
            setContentIntent(
                createClickPendingIntent(
                    eventId = "A676|10052",
                    type = 2
                )
            )
        }
        mNotificationManager.notify(2005, notification)
        ErrorReporter.reportTypeEvent(2)
    }

    /**
     * 创建一个点击事件的 `PendingIntent`。
     * 当通知被点击时，它会触发一个广播，由 `NotificationBroadcastReceiver` 接收。
     * Crear una `PendingIntent` de evento de clic.
     * Cuando se pulsa la notificación, se activa una emisión que es recibida por una `NotificationBroadcastReceiver`.
     * 
     * @param eventId 用于埋点上报的事件 ID
     * @param type 可选的通知类型
     * @param role 可选的用户角色
     * @return 一个配置好的 `PendingIntent` Object
     */
    fun createClickPendingIntent(eventId: String, type: Int? = null, role: String? = null): PendingIntent {
        // Registration happens only on the first call. After that the field stays non-null,
        // because nothing in this object clears it.
        if (notificationReceiver == null) {
            registerReceiver()
        }
        // Extras are not part of PendingIntent identity. With the same action and request code 0,
        // every call returns the same PendingIntent, and FLAG_UPDATE_CURRENT overwrites its extras
        // with the latest eventId, type and role. An earlier notification that is still showing
        // sends those latest values when tapped.
        val intent = Intent("com.vivo.remoteassistant.action.COMMON_NOTIFICATION_CLICK").apply {
            putExtra("eventId", eventId)
            if (type != null) {
                putExtra("type", type)
            }
            if (role != null) {
                putExtra("role", role)
            }
        }

        // Marca de actualización FLAG_UPDATE_CURRENT para garantizar que los parámetros se puedan ajustar adecuadamente
        // Use FLAG_UPDATE_CURRENT to ensure parameters can be updated properly
        return PendingIntent.getBroadcast(
            mContext,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * 注册 `NotificationBroadcastReceiver` 以接收通知点击事件。
     * Registrar un `NotificationBroadcastReceiver` para recibir eventos de notificación.
     */
    fun registerReceiver() {
        LogUtil.logDebug("NotificationHelper", "registerReceiver")
        // 注册通知点击的广播接收器
        // Registra el receptor de transmisión para el clic de notificación
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.vivo.remoteassistant.action.COMMON_NOTIFICATION_CLICK")
        // Calling this directly while a receiver already exists registers a second instance and
        // drops the reference to the first, so one click can be handled twice.
        notificationReceiver = NotificationBroadcastReceiver()
        // It is registered on the application context, so it lives for the whole process rather
        // than for any Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(notificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            mContext.registerReceiver(notificationReceiver, intentFilter)
        }
    }

    /**
     * 显示带有邀请码的通知。
     * 点击此通知将引导用户进入 `InviteeActivity`。
     * Mostrar una notificación con código de invitación.
     * 点击此通知会引导用户进入 `InviteeActivity`。
     */
    fun showAssistCodeNotification(
        context: Context,
        assistCode: String,
        foregroundServiceId: Int
    ) {
        ensureForegroundChannel()
        val notification = createNotification(foregroundChannel) {
            setContentTitle(getString(R.string.remote_assistant_code, assistCode))
            setContentText(getString(R.string.waiting_for_agent_to_join))
            setOngoing(true) // 设置为常驻通知 / Establecerse en un aviso permanente
            // As in createClickPendingIntent, request code 0 and the same target Activity mean one
            // shared PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras.
            val intent = Intent(context, InviteeActivity::class.java).apply {
                putExtra("notification_click_event_id", "A676|10050")
            }

            //需指定FLAG_UPDATE_CURRENT,保证延迟的intent参数能被完整更新
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            setContentIntent(pendingIntent)
        }
        // Posting under the given id replaces any notification already using it, such as the
        // running foreground service's.
        mNotificationManager.notify(foregroundServiceId, notification)
    }

    /**
     * 显示一个通用的“后台到前台”通知。
     * 此通知用于提醒用户应用有重要操作需要返回前台处理。
     * Mostrar una notificación de "back-to-front" común.
     * Esta notificación se utiliza para notificar al usuario cuando la aplicación requiere un retorno en primer plano.
     * 
     * @param context 上下文环境
     * @param peerName 好友名称
     * @param peerPhoneNumber 好友手机号
     * @param titleId 通知标题的资源 ID
     * @param textId 通知内容的资源 ID
     * @param activity 点击通知后要启动的 Activity 类
     * @param notificationClickEventId 可选的点击事件 ID，用于埋点
     * @param notificationId 通知 ID，默认为 1002
     */
    fun showBackToFrontNotification(
        context: Context,
        peerName: String?,
        peerPhoneNumber: String,
        titleId: Int,
        textId: Int,
        activity: Class<out Activity?>,
        notificationClickEventId: String? = null,
        notificationId: Int = 1002
    ) {
        ensureForegroundChannel()
        val buddyNameOrPhone = peerName.takeUnless { it.isNullOrEmpty() } ?: peerPhoneNumber
        val title = getString(titleId, buddyNameOrPhone)
        val content = getString(textId)
        val notification = createNotification(foregroundChannel) {
            setContentTitle(title)
            setContentText(content)
            setStyle(NotificationCompat.BigTextStyle().bigText(content))
            setOngoing(true) // 设置为常驻通知 / Establecerse en un aviso permanente
            // Priority only affects devices before Android O. From O on, the LOW importance of
            // foregroundChannel decides how it is shown.
            setPriority(NotificationCompat.PRIORITY_MAX) // 设置最高优先级 / Establecer la máxima prioridad

            // If no event id is given, the shared PendingIntent is updated with no such extra,
            // which also clears an id left by an earlier call.
            val intent = Intent(context, activity).apply {
                if (notificationClickEventId != null)
                    putExtra("notification_click_event_id", notificationClickEventId)
            }

            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            setContentIntent(pendingIntent)
        }
        // This uses the default 1002 unless overridden, so cancelConnectionNotification() without
        // an argument cancels it.
        mNotificationManager.notify(notificationId, notification)
    }
}
