package app.welmetia;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 融合特效配置项处理器
 */
public interface EffectProcessor {

    /**
     * 对context进行处理
     * @param context 原始传入的context
     * @param array 布局额外配置项
     */
    default Context wrapContext(@NonNull Context context, @NonNull TypedArray array) {
        // By default the context is returned unchanged. Processors are chained, and each one
        // receives the previous one's result.
        return context;
    }

    /**
     * 对创建出来的View进行对应特效设置
     * @param view 根据{@link LayoutInflater#createView(String, String, AttributeSet)} 返回的对象
     * @param array 布局额外配置项
     */
    boolean process(View view, TypedArray array);

    /**
     * Called from releaseAll; the default does nothing.
     */
    default void release() {

    }

}
