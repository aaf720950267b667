// Stands for the vivo cast SDK's base of its reflection cache.
package vivo;

public class BaseVivoReflect {
}
