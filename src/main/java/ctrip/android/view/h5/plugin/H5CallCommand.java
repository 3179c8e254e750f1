package ctrip.android.view.h5.plugin;

import org.json.JSONObject;

/**
 * A JS call as some plugins read it: the H5URLCommand under the names getArguments (the argument
 * object) and getCallbackName (the callback tag).
 */
public class H5CallCommand extends H5URLCommand {

    public H5CallCommand(String jsonStr) {
        super(jsonStr);
    }

    public JSONObject getArguments() {
        return getArgumentsDict();
    }

    public String getCallbackName() {
        return getCallbackTagName();
    }
}
