// Stand-in for Fabric (io.fabric.sdk.android): a kit that Fabric.with starts.
package io.fabric.sdk.android;

/**
 * Fabric's Kit is generic and declares abstract methods, but this stub is neither.
 */
public abstract class Kit {
}
