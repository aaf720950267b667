package seekbar;

/** A seek bar user's TalkBack hook; the seek bars take it and call nothing on it. */
public interface TalkbackCallback {
}
