package seekbar;

/** A seek bar user's own logic; the seek bars take it and call nothing on it. */
public interface CustomLogicListener {
}
