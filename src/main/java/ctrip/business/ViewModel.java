package ctrip.business;

import java.io.Serializable;

/**
 * Base class of the page and data models. Models are serializable so they can travel in bundles,
 * and cloneable: {@link #clone()} is public and gives a shallow field-by-field copy that
 * subclasses deepen where they need to.
 */
public class ViewModel implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
