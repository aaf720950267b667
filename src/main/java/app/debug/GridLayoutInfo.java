/*
 * Derives a window's column grid from its width in px and the display density, converting to dp
 * once in the constructor. The setters then let a caller override columns, gutters, margin and a
 * width cap. getColumnWidth combines these back into px.
 */
package app.debug;

/**
 * The layout grid of a window: its columns, gutters and side margins in dp. A window below 600dp
 * wide has 4 columns, below 840dp 8, wider 12; margins 24dp (30dp from 600dp), gutters 12dp.
 */
public class GridLayoutInfo {
    private final int windowWidth;
    private final float density;
    private int columnCount;
    private int gutter = 12;
    private int verticalGutter = 12;
    private int margin;
    private int maxWidth;
    private boolean cardStyle;

    /** windowWidth in px. */
    public GridLayoutInfo(int windowWidth, float density) {
        this.windowWidth = windowWidth;
        this.density = density;
        // For example, 1080 px at density 2.75 is about 393 dp, giving 4 columns and 24 dp
        // margins; 1800 px at density 2.0 is 900 dp, giving 12 columns and 30 dp margins.
        float dp = windowWidth / density;
        columnCount = dp < 600 ? 4 : dp < 840 ? 8 : 12;
        margin = dp < 600 ? 24 : 30;
    }

    /** The width of one column in px for a window windowWidth px wide (at most maxWidth dp, when set). */
    public int getColumnWidth(int windowWidth) {
        float width = maxWidth > 0 ? Math.min(windowWidth, maxWidth * density) : windowWidth;
        // Subtracts both margins and the gutters between columns, then splits the rest evenly and
        // truncates. With 1080 px at density 2.75 and 4 columns: (1080 - 132 - 99) / 4 = 212. The
        // argument is used here, not the width given to the constructor.
        return (int) ((width - 2 * margin * density - (columnCount - 1) * gutter * density) / columnCount);
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getGutter() {
        return gutter;
    }

    public void setGutter(int gutter) {
        this.gutter = gutter;
    }

    public void setVerticalGutter(int verticalGutter) {
        this.verticalGutter = verticalGutter;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    @Override
    public String toString() {
        return "GridLayoutInfo{columns=" + columnCount + ", gutter=" + gutter + "/" + verticalGutter + ", margin=" + margin
                + ", maxWidth=" + maxWidth + ", card=" + cardStyle + ", window=" + windowWidth + "}";
    }
}
