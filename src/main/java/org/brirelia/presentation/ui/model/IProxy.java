/*
 * Named object that Model stores and finds by its proxy name.
 */
package org.brirelia.presentation.ui.model;

public interface IProxy {
    String getProxyName();
}
