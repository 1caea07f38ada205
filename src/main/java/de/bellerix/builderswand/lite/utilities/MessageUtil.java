package de.bellerix.builderswand.lite.utilities;

/**
 * Text helpers for chat messages.
 */
public final class MessageUtil {

    private MessageUtil() {
    }

    /**
     * Turns '&' colour and format codes (such as "&a" or "&l") into the '§' codes that Minecraft
     * shows. Other '&' characters stay as they are.
     */
    public static String color(String text) {
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }
}
