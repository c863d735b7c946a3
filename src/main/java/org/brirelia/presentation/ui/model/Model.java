/*
 * Lazily created singleton registry that maps proxy names to IProxy objects for lookup from
 * anywhere in the UI.
 */
package org.brirelia.presentation.ui.model;

import java.util.HashMap;
import java.util.Map;

public class Model {
    private static Model instance;
    private Map<String, IProxy> proxyMap   = new HashMap<>();

    private Model() {

    }

    public static Model instance() {
        if(instance == null) {
            instance = new Model();
        }
        return instance;
    }

    public void registerProxy(IProxy proxy) {
        // A second proxy with the same name replaces the first; getProxy returns null for names
        // never registered or removed by clearModel.
        proxyMap.put(proxy.getProxyName(), proxy);
    }

    public IProxy getProxy(String proxyName) {
        return proxyMap.get(proxyName);
    }

    public void clearModel() {
        proxyMap.clear();
    }
}
