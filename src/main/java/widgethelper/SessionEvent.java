package widgethelper;

/** Marks a view of the UI kit that takes part in the kit's session events. */
public interface SessionEvent {
}
