// Stands for the VCode SDK's event state reporter: keeps each report (module, state, event ids) instead of sending it.
package report;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class EventStateReporter {
    private static final EventStateReporter INSTANCE = new EventStateReporter();
    /** Reports in order, as "module state id,id,...". */
    public final List<String> reports = new CopyOnWriteArrayList<>();

    public static EventStateReporter getInstance() {
        return INSTANCE;
    }

    public void reportCount(String moduleId, int state, int count) {
        reports.add(moduleId + " " + state + " count " + count);
    }

    public void reportEvent(String moduleId, int state, String eventId) {
        reports.add(moduleId + " " + state + " " + eventId);
    }

    /** Null ids (the unfilled end of an id array) are left out. */
    public void reportEvents(String moduleId, int state, String[] eventIds) {
        if (eventIds != null) {
            reports.add(moduleId + " " + state + " " + Arrays.stream(eventIds).filter(Objects::nonNull)
                    .collect(Collectors.joining(",")));
        }
    }
}
