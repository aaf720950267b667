// Stands for the vivo cast SDK's base of the display API for older systems; vivoDisplay is the system's display service (none here).
package vivo;

import vivoapi.VivoDisplayApi;

public class BaseVivoDisplay extends VivoDisplayApi {
    protected Object vivoDisplay;
}
