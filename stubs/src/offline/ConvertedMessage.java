// Stands for the push SDK's offline record of an undelivered message: its id and the dispatch nodes' report.
package offline;

public class ConvertedMessage {
    public final String messageId;
    public final String nodeInfo;

    public ConvertedMessage(String messageId, String nodeInfo) {
        this.messageId = messageId;
        this.nodeInfo = nodeInfo;
    }
}
