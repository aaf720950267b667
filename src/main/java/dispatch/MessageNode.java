/*
 * Base for chain nodes. Each run times process on the shared input; a non-zero code stops the
 * chain and reports onFailure, and otherwise run starts the next node or, at the end, reports
 * onSuccess. Nodes run inline or on the task executor, and toJsonChain serialises name, code and
 * cost from this node to the end.
 */
package dispatch;

import org.json.JSONArray;
import org.json.JSONObject;

import com.vivo.remoteassistant.utils.LogUtil;
import util.TaskExecutor;

/**
 * 消息节点，主要节点执行和消息信息获取
 */
public abstract class MessageNode<T> {
    public T input;
    public String name;
    public MessageNode next;
    /**
     * A value of -1 in cost or code marks a node that never ran, such as every node after the one
     * that failed.
     */
    public long cost = -1;
    public int code = -1;
    public NodeCallback callback;
    /**
     * When true, execute posts the node to TaskExecutor through NodeTask instead of running it on
     * the caller's thread.
     */
    public boolean async = false;

    public MessageNode(String name, T input, NodeCallback callback) {
        this.name = name;
        this.input = input;
        this.callback = callback;
    }

    public final void execute() {
        if (async) {
            TaskExecutor.getInstance().execute(new NodeTask(this));
        } else {
            run();
        }
    }

    public static void executeNode(MessageNode node) {
        node.run();
    }

    /**
     * 设置执行耗时信息
     */
    public final void setCost(long cost) {
        this.cost = cost;
    }

    public final void setNext(MessageNode next) {
        // Refusing a self-link stops run and toJsonChain from looping on the same node forever.
        if (this != next) {
            this.next = next;
        }
    }

    public synchronized String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("code", code);
            json.put("cost", cost);
        } catch (Exception e) {
            LogUtil.logError("AbstractMessageNodeMoni", "", e);
        }
        return json.toString();
    }

    public final JSONArray toJsonChain() {
        JSONArray array = new JSONArray();
        MessageNode node = this;
        try {
            while (node != null) {
                // Each element is the node's JSON text stored as a string, not as a nested object.
                // On an exception, the nodes collected so far are returned.
                array.put(node.toJsonString());
                node = node.next;
            }
        } catch (Exception e) {
            LogUtil.logError("AbstractMessageNodeMoni", "", e);
        }
        return array;
    }

    public abstract int process(T message);

    public final void run() {
        long startTime = System.currentTimeMillis();
        code = process(input);
        // cost covers only this node's process call, because later nodes run after this line.
        cost = System.currentTimeMillis() - startTime;
        if (code != 0) {
            if (callback != null) {
                callback.onFailure(this, input, code);
            }
            return;
        }
        // 存在后一个节点的时候的逻辑
        if (next != null) {
            next.execute();
        } else {
            // 后无节点的逻辑回调处理
            if (callback != null) {
                callback.onSuccess(input);
            }
        }
    }


}
