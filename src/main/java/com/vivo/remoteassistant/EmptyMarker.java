/*
 * Final class with no members, carrying no state or behaviour.
 */
package com.vivo.remoteassistant;

public final class EmptyMarker {
}
