// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

import android.view.View;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The view managers of a React instance, by name. */
public class ViewManagerRegistry {

    private final Map<String, ViewManager> mViewManagers = new HashMap<>();
    private final Map<Integer, ViewManager> mViewManagersByTag = new HashMap<>();

    public ViewManagerRegistry(List<ViewManager> viewManagerList) {
        for (ViewManager viewManager : viewManagerList) {
            mViewManagers.put(viewManager.getName(), viewManager);
        }
    }

    public ViewManager get(String className) {
        ViewManager viewManager = mViewManagers.get(className);
        if (viewManager == null) {
            throw new IllegalViewOperationException("No ViewManager found for class " + className);
        }
        return viewManager;
    }

    void setForView(View view, ViewManager viewManager) {
        mViewManagersByTag.put(view.getId(), viewManager);
    }

    ViewManager getForView(View view) {
        return mViewManagersByTag.get(view.getId());
    }
}
