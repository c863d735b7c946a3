// Stand-in for Cicerone (ru.terrakok.cicerone.commands): close the current screen (or the whole chain when it is the last).
package ru.terrakok.cicerone.commands;

public class Back implements Command {
}
