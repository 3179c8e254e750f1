package reactpackage;

import com.elvalio.atom.crn.views.picker.CRNPickerManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's extra package for CRN (CRNInitializer2's getExtReactPackages): it registers the app's
 * wheel picker view (CRNPickerManager), which the other view manager lists leave out. Its native
 * modules come through the config's own lists, so it adds none.
 */
public class CRNExtPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new CRNPickerManager());
        return managers;
    }
}
