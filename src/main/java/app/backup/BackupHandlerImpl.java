/*
 * Exposes the app's assistant-range setting to a cloud backup SDK as a single module, and carries
 * it through the SDK's backup and restore steps. For backup, onInitBackup serializes the current
 * range with Gson into mBackupDataBytes. The SDK then pulls that payload through repeated onBackup
 * calls, each copying the next chunk into the caller's buffer until -1 marks the end. For restore,
 * onInitRestore opens mRestoreDataBytesBos and onRestore appends each received chunk to it.
 * onDataWriteAfterRestore then decodes the accumulated bytes as UTF-8 JSON and writes the range
 * back through restoreData. The instance fields carry state between these callbacks, so the code
 * depends on the SDK calling init, then the transfer calls, then the finishing call.
 */
package app.backup;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bbk.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig;
import com.bbk.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig;
import com.bbk.cloud.backupsdk.commondatabean.data.AttachmentInfo;
import com.bbk.cloud.backupsdk.commondatabean.data.DataCompatInfo;
import com.bbk.cloud.backupsdk.commondatabean.data.DataSummaryInfo;
import com.bbk.cloud.backupsdk.open.BackupAttachmentInfoCallback;
import com.bbk.cloud.backupsdk.open.BackupConfigCallback;
import com.bbk.cloud.backupsdk.open.BackupDataSummaryCallback;
import com.bbk.cloud.backupsdk.open.IBackupRestoreHandler;
import com.bbk.cloud.backupsdk.open.RestoreAttachmentInfoCallback;
import com.bbk.cloud.backupsdk.open.RestoreConfigCallback;
import com.bbk.cloud.backupsdk.open.ResultCallBack;
import com.google.gson.Gson;
import com.vivo.remoteassistant.R;
import com.vivo.remoteassistant.cloud.CloudBackupBean;
import com.vivo.remoteassistant.repository.PersistRepository;
import com.vivo.remoteassistant.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BackupHandlerImpl implements IBackupRestoreHandler {

    private static final String TAG = "BackupHandlerImpl";

    /**
     * Only calls carrying this module ID do backup or restore work; the same value is reported in
     * the backup config, the restore config and the summary.
     */
    private static final int MODULE_ID = 123201;

    public final Context mContext;
    /**
     * The whole serialized payload, set by onInitBackup and sliced by onBackup.
     */
    public byte[] mBackupDataBytes;
    /**
     * Index of the next byte onBackup will send; reset to 0 once everything has been sent.
     */
    public int mBackupPosition = 0;
    /**
     * Accumulates restored chunks. It is created in onInitRestore, or lazily in onRestore, and is
     * closed and set to null in onDataWriteAfterRestore.
     */
    public ByteArrayOutputStream mRestoreDataBytesBos;

    public BackupHandlerImpl(Context cxt) {
        this.mContext = cxt;
    }

    // 构建待备份数据
    public final byte[] buildBackupData() {
        // Wraps the current range in a CloudBackupBean and turns it into JSON; the resulting bytes
        // are the complete payload for one backup run.
        CloudBackupBean backupBean = new CloudBackupBean(PersistRepository.getAssistantRange());
        String backupsStr = new Gson().toJson(backupBean);
        LogUtil.logInfo(TAG, "backupsStr:" + backupsStr);
        return backupsStr.getBytes();
    }

    /**
     * 模块化还原
     *
     * @param jsonStr 从云侧拉取的还原的json数据
     */
    public void restoreData(String jsonStr) {
        LogUtil.logInfo(TAG, "restoreDataToDB jsonStr:" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        // 本地DB中数据保存
        // 先解析云侧拉下来的数据备份
        Gson gson = new Gson();
        // If Gson returns null the local range is left unchanged; malformed JSON makes Gson throw
        // out of this method.
        CloudBackupBean backupBean = gson.fromJson(jsonStr, CloudBackupBean.class);
        if (backupBean != null) {
            PersistRepository.getAssistantRange();
            // Overwrites the locally stored range with the value carried by the backup.
            PersistRepository.setAssistantRange(backupBean.getRange());
        }
    }

    @Override
    public int onBackup(int moduleId, byte[] bytes) throws IOException {
        // Chunking example: with a 2500-byte payload and a 1024-byte buffer, the first two calls
        // each return 1024. The third call finds 452 bytes left, which is less than 1024, so it
        // copies 452 and returns 452. The fourth call sees position 2500 >= 2500, resets the
        // position to 0 and returns -1.
        if (moduleId == MODULE_ID) {
            LogUtil.logInfo(TAG, "onBackup mBackupDataBytes.length:"
                    + (mBackupDataBytes == null ? 0 : mBackupDataBytes.length) + " bytes.length:" + bytes.length);
            // If onInitBackup produced no payload, the transfer fails with an IOException instead
            // of ending normally with -1.
            if (mBackupDataBytes == null || mBackupDataBytes.length == 0) {
                LogUtil.logWarning(TAG, "onBackup no data bytes");
                throw new IOException("onBackup fail, no data bytes");
            }
            if (mBackupPosition >= mBackupDataBytes.length) {
                LogUtil.logInfo(TAG, "onBackup position is longer than data bytes");
                mBackupPosition = 0;
                return -1;
            }
            // The chunk size is capped by both the caller's buffer and the payload size, then
            // trimmed below to the bytes still unsent.
            int length = Math.min(bytes.length, mBackupDataBytes.length);
            try {
                int restLength = mBackupDataBytes.length - mBackupPosition;
                if (restLength > 0 && restLength < length) {
                    length = restLength;
                } else if (restLength <= 0) {
                    return -1;
                }
                System.arraycopy(mBackupDataBytes, mBackupPosition, bytes, 0, length);
                mBackupPosition += length;
                LogUtil.logInfo(TAG, moduleId + " onBackup length = " + length);
                return length;
            } catch (Exception e) {
                LogUtil.logError(TAG, "onBackup error: " + e.getMessage());
                throw new IOException("onBackup exception", e);
            }
        }
        return mBackupPosition;
    }

    @Override
    public void onDataWriteAfterRestore(int moduleId, @NonNull ResultCallBack resultCallBack) {
        LogUtil.logInfo(TAG, "onDataWriteAfterRestore moduleId: " + moduleId);
        if (moduleId == MODULE_ID) {
            if (mRestoreDataBytesBos != null) {
                // The bytes are taken before the stream is closed and cleared, so a repeated call
                // finds null and reports 0.
                byte[] bytes = mRestoreDataBytesBos.toByteArray();
                try {
                    mRestoreDataBytesBos.close();
                } catch (IOException e) {
                    LogUtil.logError(TAG, e.getMessage());
                }
                mRestoreDataBytesBos = null;
                restoreData(new String(bytes, StandardCharsets.UTF_8));
                // Result 1 is reported even when the decoded text is empty and restoreData does
                // nothing; 0 is sent only when no restore stream exists.
                resultCallBack.onFinish(1);
            } else {
                LogUtil.logError(TAG, "onDataWriteAfterRestore: mRestoreDataBytesBos is null");
                resultCallBack.onFinish(0);
            }
        }
    }

    @Override
    public void onGetConfigForBackup(@NonNull BackupConfigCallback backupCfg) {
        LogUtil.logInfo(TAG, "onGetConfigForBackup");
        List<SubModuleBackupConfig> backupConfigs = new ArrayList<>();
        // Exactly one sub-module is declared, carrying the module ID, the server tag, the app name
        // as the module name, and the package name.
        backupConfigs.add(new SubModuleBackupConfig.Builder()
                // backup module id
                .setModuleId(MODULE_ID)
                // bizTag of server
                .setBizTag("WP_LORBEFEN")
                // module name
                .setModuleName(mContext.getResources().getString(R.string.app_name))
                .setSupportCode(1)
                .setPkgName(mContext.getPackageName())
                .build());
        backupCfg.onConfigFinish(backupConfigs);
    }

    @Override
    public void onGetConfigForRestore(int moduleId, @NonNull DataSummaryInfo dataSummaryInfo, @NonNull RestoreConfigCallback restoreCfg) {
        LogUtil.logInfo(TAG, "onGetConfigForRestore ");
        // 检验备份兼容性
        int supportStatus = 1;
        // The backup states the lowest restore-side version it accepts, and 1000 is the version
        // this module reports in its summary. A minimum of 1001 yields support code -1008; a
        // minimum of 1000 or less keeps 1.
        if (1000 < dataSummaryInfo.getDataCompatInfo().getMinRsvVerWhenRestore()) {
            supportStatus = -1008;
        }
        SubModuleRestoreConfig restoreConfig = new SubModuleRestoreConfig.Builder()
                .setModuleId(MODULE_ID)
                .setModuleName(mContext.getResources().getString(R.string.app_name))
                .setSupportCode(supportStatus)
                .build();
        restoreCfg.onConfigFinish(restoreConfig);
    }

    @Override
    public void onGetDownloadAttachmentInRestore(int moduleId, @NonNull List<AttachmentInfo> serverAttachmentInfos, @NonNull RestoreAttachmentInfoCallback attachmentInfoCallback) {
        LogUtil.logInfo(TAG, "onGetDownloadAttachmentInRestore");
        if (moduleId == MODULE_ID) {
            // An empty list means no attachments are downloaded for this module.
            attachmentInfoCallback.onAttachmentInfoFinish(new ArrayList<>());
        }
    }

    @Override
    public void onGetSummaryForBackup(int moduleId, @NonNull BackupDataSummaryCallback summaryCallback) {
        LogUtil.logInfo(TAG, "onGetSummaryForBackup");
        DataSummaryInfo summaryInfo = null;
        // For any other module ID, summaryInfo stays null and is passed to the callback as null.
        if (moduleId == MODULE_ID) {
            // The data count is fixed at 1 and the size at 1000 bytes; neither is measured from
            // the real payload.
            final String existModule = "1";
            DataCompatInfo dataCompatInfo = new DataCompatInfo.Builder()
                    .setResolveVersion(1000)
                    .build();
            summaryInfo = new DataSummaryInfo.Builder()
                    // set module ID
                    .setModuleId(MODULE_ID)
                    // whether data has attachment data
                    .setHasAttachment(false)
                    // the size of exist module
                    .setDataCount(Integer.parseInt(existModule))
                    // data size in byte unit
                    .setDataSize(1000L)
                    .setDataCompatInfo(dataCompatInfo)
                    .build();
        }
        summaryCallback.onDataSummaryFinish(summaryInfo);
    }

    @Override
    public void onGetUploadAttachmentInBackup(int moduleId, @NonNull BackupAttachmentInfoCallback attachmentInfoCallback) {
        LogUtil.logInfo(TAG, "onGetUploadAttachmentInBackup");
        // Passing null reports that there are no attachments to upload.
        attachmentInfoCallback.onAttachmentFinish(null);
    }

    @Override
    public void onInitBackup(int moduleId, @NonNull ResultCallBack resultCallBack) {
        LogUtil.logInfo(TAG, "onInitBackup moduleId:" + moduleId);
        if (moduleId == MODULE_ID) {
            // prepare data for backup
            mBackupDataBytes = buildBackupData();
        }
        // Success is reported for every module ID, not only this module's.
        resultCallBack.onFinish(1);
    }

    @Override
    public void onInitRestore(int moduleId, ResultCallBack resultCallback) {
        LogUtil.logInfo(TAG, "onInitRestore");
        // A fresh stream is opened for any module ID, discarding any partial data from an earlier
        // restore.
        mRestoreDataBytesBos = new ByteArrayOutputStream();
        resultCallback.onFinish(1);
    }

    @Override
    public void onRestore(int moduleId, byte[] bytes, int position, int length) {
        if (moduleId == MODULE_ID) {
            LogUtil.logInfo(TAG, "onRestore bytes.length: " + bytes.length);
            try {
                // Creating the stream here lets chunks still be collected if onInitRestore was
                // never called.
                if (mRestoreDataBytesBos == null) {
                    mRestoreDataBytesBos = new ByteArrayOutputStream();
                }
                // A length of -1 means this call carries no data. Write errors are only logged, so
                // a lost chunk would surface later as unparsable JSON.
                if (length != -1) {
                    mRestoreDataBytesBos.write(bytes, position, length);
                }
            } catch (Exception e) {
                LogUtil.logError(TAG, "onRestore error: " + e.getMessage());
            }
        }
    }
}
