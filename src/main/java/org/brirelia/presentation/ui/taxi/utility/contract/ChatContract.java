/*
 * Holds static chat constants, a server base URL and a taxi chat code.
 */
package org.brirelia.presentation.ui.taxi.utility.contract;

public class ChatContract {

    public static final String CHAT_URL = "https://chat.example:1992/";
    public static final int TAXI_CHAT = 1;
}
