// Stands for the vivo system's listener of fillet (rounded corner) level changes.
package vivo.app.themeicon;

public interface SystemFilletListener {
    void onSystemFilletChanged(int level, int extra);
}
