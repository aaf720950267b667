// Stands for the push SDK's network client (no push server here).
package network;

public interface NetworkClient {
}
