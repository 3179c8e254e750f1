package com.elvalio.atom.uc.utils;

/**
 * Click handler of one link inside a text (see {@link TextViewUtils.LinkText}): a clickable span
 * drawn in the link colour without underline; subclasses implement onClick.
 */
public abstract class LinkClickListener extends UCClickableSpan {
}
