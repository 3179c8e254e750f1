package app.text;

/**
 * A text to show in the user's language: the shark translation key, the app scope (app id) the
 * key is looked up in, and the built-in text used when no translation is found (see
 * TextResolver.resolve). These texts use the shark module's default scope (null).
 */
public class LocalizedText {
    private final String key;
    private final String defaultText;

    public LocalizedText(String key, String defaultText) {
        this.key = key;
        this.defaultText = defaultText;
    }

    public String getKey() {
        return key;
    }

    /** The shark app id to look the key up in; null for the module's default. */
    public String getScope() {
        return null;
    }

    public String getDefaultText() {
        return defaultText;
    }
}
