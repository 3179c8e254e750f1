package com.elvalio.atom.uc.common.views.keyboard;

/**
 * A source text that spans (such as links) are built on.
 */
public class TextSource {
    private final CharSequence text;

    public TextSource(CharSequence text) {
        this.text = text == null ? "" : text;
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
