package ctrip.android.map;

/** Told when a router has drawn its route (or failed), and when its route is clicked. */
public interface CMapRouterCallback<T extends BaseRouter> {
    void onMapRouterCallback(boolean result, T router);

    void onMapRouterClickCallback(T router);
}
