// Stands for the vivo tips SDK's statistics reporter: no statistics server here, events are logged.
package statistics;

import android.content.Context;

import com.vivo.tipshelper.util.common.SLog;

import java.util.Map;

public class TipsStatisticsReporter {
    private static final TipsStatisticsReporter INSTANCE = new TipsStatisticsReporter();

    public static TipsStatisticsReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, String eventId, int type, Map<String, String> params) {
        SLog.d("TipsStatistics", eventId + " type " + type + " " + params);
    }
}
