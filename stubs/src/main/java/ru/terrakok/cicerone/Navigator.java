// Stand-in for Cicerone (ru.terrakok.cicerone): the screen-side object that carries out navigation commands.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public interface Navigator {
    void applyCommands(Command[] commands);
}
