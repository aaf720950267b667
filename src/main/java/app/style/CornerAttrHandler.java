/*
 * Corner-radius processor that keeps one CornerNode per styled view. process creates or updates
 * that node from three attributes, then applies its fillet level on a background pool. The
 * constructor registers the instance with the CornerChangeManager singleton and release
 * unregisters it. updateSkinLevel re-applies every stored node off the calling thread.
 */
package app.style;

import android.content.res.TypedArray;
import android.view.View;

import app.welmetia.EffectProcessor;
import com.vivo.remoteassistant.ui.display.impl.cornernode.CornerChangeManager;
import com.vivo.remoteassistant.ui.display.impl.cornernode.CornerNode;
import com.vivo.remoteassistant.utils.LogUtil;
import com.vivo.remoteassistant.utils.ThreadPoolUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class CornerAttrHandler implements EffectProcessor{

    /**
     * A concurrent map because pool tasks iterate it while process may add entries. Views stay
     * referenced here until release clears it.
     */
    public Map<View, CornerNode> cornerNodes = new ConcurrentHashMap<>();

    /**
     * Registers this instance with the CornerChangeManager singleton as soon as it is built. It is
     * removed again in release.
     */
    public CornerAttrHandler() {
        CornerChangeManager.getInstance().addListener(this);
    }

    @Override
    public boolean process(View view, TypedArray typedArray) {

        int resId = typedArray.getResourceId(0, -1);
        int progress = typedArray.getInt(2, 0);
        int cornerStyle = typedArray.getInt(1, -1);

        // Without a radius resource nothing is created or updated, and any node already stored for
        // this view is left as it was.
        if (resId == -1) {
            return false;
        }

        CornerNode node = cornerNodes.get(view);
        if (node == null) {
            node = CornerNode.create(view, resId, progress, cornerStyle);
            // A null from create is not stored, so the next process call for this view tries
            // create again.
            if (node == null) {
                return false;
            }
            cornerNodes.put(view, node);
        } else {
            // An existing node is updated in place with the same three attribute values given to
            // create, so each view keeps a single node.
            node.setRadius(resId);
            node.setStyle(progress);
            node.setCorner(cornerStyle);
        }
        // The anonymous Runnable needs an effectively final reference, and node is reassigned
        // above.
        final CornerNode finalNode = node;
        ThreadPoolUtil.INSTANCE.getTempThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                CornerChangeManager.getInstance().applyFilletLevel(finalNode);
            }
        });
        // True is returned before the fillet is applied, since that work runs later on the pool.
        return true;
    }

    /**
     * Leaves the CornerChangeManager singleton and forgets the views, once the screen's factory is
     * released.
     */
    @Override
    public void release() {
        CornerChangeManager.getInstance().listeners.remove(this);
        cornerNodes.clear();
    }

    public void updateSkinLevel(final int level) {
        ThreadPoolUtil.INSTANCE.getTempThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The level argument is only logged; each node is re-applied through the manager.
                // Iteration over the concurrent map tolerates concurrent changes.
                for (View view : cornerNodes.keySet()) {
                    LogUtil.logInfo("CornerChangeImpl", "changeSkin: level is " + level);
                    CornerNode cornerNode = cornerNodes.get(view);
                    // The entry can vanish between keySet and get if release clears the map
                    // meanwhile.
                    if (cornerNode != null) {
                        CornerChangeManager.getInstance().applyFilletLevel(cornerNode);
                    }
                }
            }
        });
    }
}
