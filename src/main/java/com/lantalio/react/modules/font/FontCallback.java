/*
 * Pairs a text shadow node with a font family name, so the pair can act as a callback and also as
 * a key whose equality and hash use both fields.
 */
package com.lantalio.react.modules.font;

import android.graphics.Typeface;

import com.facebook.react.views.text.ReactTextShadowNode;

public class FontCallback implements Callback {
    public ReactTextShadowNode mTextShadowNode;
    public String mFontFamily;

    public FontCallback(ReactTextShadowNode textShadowNode, String family) {
        this.mTextShadowNode = textShadowNode;
        this.mFontFamily = family;
    }

    @Override
    public void invoke(Typeface typeface) {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FontCallback that = (FontCallback) o;
        // Compares the family first and then the node. This object's fields must be non-null,
        // because both are dereferenced here.
        if (!this.mFontFamily.equals(that.mFontFamily)) {
            return false;
        }
        if (!this.mTextShadowNode.equals(that.mTextShadowNode)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes family hash * 31 + node hash, which agrees with equals, so equal pairs always
        // hash alike.
        int result = this.mFontFamily.hashCode();
        return (result * 31) + this.mTextShadowNode.hashCode();
    }
}
