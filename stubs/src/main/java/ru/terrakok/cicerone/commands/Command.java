// Stand-in for Cicerone (ru.terrakok.cicerone.commands): a navigation command that a Router issues and a Navigator applies.
package ru.terrakok.cicerone.commands;

public interface Command {
}
