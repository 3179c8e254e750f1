/*
 * The constructor copies each of the nine annotation attributes into a matching public field; the
 * fields are not final, so code holding the model can change them after construction.
 */
package ctrip.business.handle;

import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * The values of a field's {@link SerializeField} annotation, read once and kept for the parsers.
 */
public class FieldAnnotationModel {
    public int length;
    /**
     * ClassModel sorts a bean's fields by this value to fix their serialization order.
     */
    public int index;
    public boolean require;
    public boolean isPriceField;
    public String refName;
    public String format;
    public SerializeType type;
    public String serverType;
    public String metadata;

    public FieldAnnotationModel(SerializeField field) {
        this.length = field.length();
        this.index = field.index();
        this.require = field.require();
        this.isPriceField = field.isPriceField();
        this.refName = field.refName();
        this.format = field.format();
        this.type = field.type();
        this.serverType = field.serverType();
        this.metadata = field.metadata();
    }
}
