// Stand-in for Cicerone (ru.terrakok.cicerone): where the visible screen attaches its Navigator (onResume) and detaches it (onPause).
package ru.terrakok.cicerone;

public interface NavigatorHolder {
    void setNavigator(Navigator navigator);

    void removeNavigator();
}
