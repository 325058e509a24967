// Stand-in for Fabric's Kit: what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
