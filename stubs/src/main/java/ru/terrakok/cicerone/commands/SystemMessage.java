// Stand-in for Cicerone (ru.terrakok.cicerone.commands): show a system message (e.g. a toast) through the Navigator.
package ru.terrakok.cicerone.commands;

public class SystemMessage implements Command {
    private final String message;

    public SystemMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
