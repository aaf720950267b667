// Stands for the vivo tips SDK's device identifier source for its statistics.
package statistics;

public interface VCodeIdentifier {
}
