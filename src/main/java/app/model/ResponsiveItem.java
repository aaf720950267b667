/*
 * Notification message with plain public fields for type, flags, size, level, state, mode and
 * text. It also holds a one-way done marker. Mode is derived from two flag bits, but only when
 * flags are set through setFlags.
 */
package app.model;

public class ResponsiveItem extends NotificationMessage {
    public int type;
    public int flags;
    public int size;
    public int level;
    public int state;
    public int mode;

    public boolean visible;

    public String name;
    public String label;
    public String title;

    /**
     * Goes from false to true through markDone; no method here sets it back.
     */
    public boolean done = false;

    public int getType() {
        return type;
    }

    public int getFlags() {
        return flags;
    }

    public int getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public int getLevel() {
        return level;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Any non-zero state, including negative values, counts as non-default.
     */
    public boolean isDefaultState() {
        return state == 0;
    }

    public boolean isVisible() {
        return visible;
    }

    public void markDone() {
        done = true;
    }

    /**
     * Bit 0x20 is checked first and wins over 0x10. For example, flags 0x30 gives 0, 0x10 gives 1,
     * and 0 gives 0.
     */
    public final int getModeFromFlags() {
        if ((flags & 0x20) != 0) {
            return 0;
        }
        if ((flags & 0x10) != 0) {
            return 1;
        }
        return 0;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFlags(int flags) {
        this.flags = flags;
        // Keeps mode in step with flags. Writing the public flags field directly leaves mode
        // stale.
        mode = getModeFromFlags();
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
