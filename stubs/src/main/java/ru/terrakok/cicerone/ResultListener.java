// Stand-in for Cicerone (ru.terrakok.cicerone): receives the result that a closing screen sends with Router.exitWithResult.
package ru.terrakok.cicerone;

public interface ResultListener {
    void onResult(Object resultData);
}
