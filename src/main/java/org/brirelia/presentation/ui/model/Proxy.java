/*
 * Minimal IProxy whose name is fixed at construction, usable as a Model registry entry.
 */
package org.brirelia.presentation.ui.model;

public class Proxy implements IProxy {
    private String proxyName;

    public Proxy(String proxyName) {
        this.proxyName = proxyName;
    }

    public String getProxyName() {
        return proxyName;
    }
}
