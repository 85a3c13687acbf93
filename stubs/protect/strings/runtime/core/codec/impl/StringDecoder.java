package protect.strings.runtime.core.codec.impl;

/**
 * Stand-in for the string-protection runtime, which is not part of this project. It decodes
 * nothing: each protected text is its stored form, handed back as given.
 */
public final class StringDecoder {
    public static String decode(String text, String key) {
        return text;
    }
}
