// Stands for the vivo push SDK's notification message.
package app.model;

public class NotificationMessage {
}
