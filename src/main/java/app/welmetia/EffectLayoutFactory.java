/*
 * Inflater factory that builds views carrying the custom styleable attributes and hands them to a
 * fixed list of attribute processors. For each such view the processors first wrap the context in
 * turn, the view is inflated with the wrapped context, and then every processor processes it. A
 * view is recorded under its context when that context was wrapped or a processor changed the
 * view; the manager uses these records to find the owning factory. releaseAll lets the processors
 * free their resources and forgets the recorded views.
 */
package app.welmetia;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.vivo.remoteassistant.R;
import com.vivo.remoteassistant.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.style.ContextAttrHandler;
import app.style.CornerAttrHandler;
import app.style.TextSizeAttrHandler;
import app.style.TypefaceAttrHandler;
import org.joor.Reflect;

/**
 * 针对融合特效配置项进行容器View创建管理
 */
public class EffectLayoutFactory implements LayoutInflater.Factory2 {

    /**
     * Order matters: wrapContext results chain through this list, so each processor sees the
     * context returned by the one before it.
     */
    public final List<EffectProcessor> processors = new ArrayList<>();
    /**
     * Keys are the possibly wrapped contexts that views were inflated with; entries stay until
     * releaseAll.
     */
    public final Map<Context, List<View>> contextViews = new HashMap<>();

    @Override
    public View onCreateView(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return null;
    }

    @Override
    public View onCreateView(View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        // 获取额外xml配置项
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WelmeTia);
        // Views without any WelmeTia attribute get null, so the inflater creates them
        // normally.
        if (array == null || array.getIndexCount() <= 0)
            return null;
        Context tmpContext = context;
        for (EffectProcessor processor : processors) {
            tmpContext = processor.wrapContext(tmpContext, array);
        }
        View view = null;
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(tmpContext);
            // A name with a dot is a full class name. Short names go through the inflater's own
            // onCreateView, called via Reflect.
            if (name.contains(".")) {
                view = layoutInflater.createView(name, null, attrs);
            } else {
                final Object tmpObj = Reflect.on(layoutInflater)
                        .call("onCreateView", parent, name, attrs)
                        .get();
                view = (View) tmpObj;
            }
        } catch (Exception e) {
            LogUtil.logVerbose("VLayoutFactory", "VLayoutInflater create view failed: " + e.getMessage());
            return view;
        }
        // 根据不同配置项做属性处理
        boolean changed = false;
        for (EffectProcessor processor: processors) {
            // |= rather than || so that every processor runs even after one reports a change.
            changed |= processor.process(view, array);
        }
        // 视图容器有使用或被改动，进行数据保存
        if (tmpContext != context || changed) {
            contextViews.computeIfAbsent(tmpContext, c -> new ArrayList<>()).add(view);
        }
        array.recycle();
        return view;
    }

    public EffectLayoutFactory() {
        // 文字大小
        processors.add(new TextSizeAttrHandler());
        // 背景特效
        processors.add(new ContextAttrHandler());
        // 文字粗细
        processors.add(new TypefaceAttrHandler());
        // 圆角处理
        processors.add(new CornerAttrHandler());
    }

    /**
     * Lets the manager pick this factory for an inflater whose context is one this factory
     * wrapped.
     */
    public boolean hasContext(Context context) {
        return contextViews.containsKey(context);
    }

    public void releaseAll() {
        for (EffectProcessor processor : processors) {
            processor.release();
        }
        contextViews.clear();
    }
}
