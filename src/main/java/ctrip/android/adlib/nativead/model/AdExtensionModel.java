package ctrip.android.adlib.nativead.model;

/**
 * 扩展参数模型: a name/value pair the host adds to every ad request.
 */
public class AdExtensionModel {
    public String name;
    public String value;

    public AdExtensionModel() {

    }

    public AdExtensionModel(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
