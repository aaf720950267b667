// Stands for the vivo cast SDK's base of the input API for older systems.
package vivo;

import vivoapi.VivoInputApi;

public class BaseVivoDisplayStub extends VivoInputApi {
}
