/*
 * Builds a fixed map from characters to codes once, when the class loads, and encodes text against
 * it in a single pass.
 */
package announcer;

import app.announcer.MorseTable;

import java.util.HashMap;

/**
 * Turns text into the code that MorsePlayer plays: '.' and '-' for each letter or digit, ' ' after
 * each letter, '|' for a space between words. Case is ignored and other characters are skipped.
 */
public final class MorseEncoder {
    /**
     * This map is public and mutable. Only the static block fills it, with lowercase letters and
     * digits as keys, so lookups must use lowercased characters.
     */
    public static final HashMap<Character, String> table = new HashMap<>();

    static {
        MorseTable.putEntries('a', table, ".-", 'b', "-...", 'c', "-.-.", 'd', "-..");
        MorseTable.putEntries('e', table, ".", 'f', "..-.", 'g', "--.", 'h', "....");
        MorseTable.putEntries('i', table, "..", 'j', ".---", 'k', "-.-", 'l', ".-..");
        MorseTable.putEntries('m', table, "--", 'n', "-.", 'o', "---", 'p', ".--.");
        MorseTable.putEntries('q', table, "--.-", 'r', ".-.", 's', "...", 't', "-");
        MorseTable.putEntries('u', table, "..-", 'v', "...-", 'w', ".--", 'x', "-..-");
        MorseTable.putEntries('y', table, "-.--", 'z', "--..", '0', "-----", '1', ".----");
        MorseTable.putEntries('2', table, "..---", '3', "...--", '4', "....-", '5', ".....");
        MorseTable.putEntries('6', table, "-....", '7', "--...", '8', "---..", '9', "----.");
    }

    /**
     * A null text throws at toLowerCase. An empty text gives an empty string.
     */
    public static String encode(String text) {
        StringBuilder morse = new StringBuilder();
        for (char c : text.toLowerCase().toCharArray()) {
            String code = table.get(c);
            // A space has no entry in the table, so this branch adds '|' with no blank after it.
            // For example, "Hi 5" gives ".... .. |..... ".
            if (c == ' ') {
                morse.append('|');
            } else if (code != null) {
                morse.append(code).append(' ');
            }
        }
        return morse.toString();
    }
}
