/*
 * Abstract map screen that connects a route planner to the map view and reacts to the planner's
 * callbacks. Both setContentView overloads build the planner from mapView, register this activity
 * as its callback, then lock rotation and tilt, zoom in and create the two title-bar toggle items.
 * Starting a search shows a cancelable progress dialog; the end, success and timeout callbacks
 * close it by passing the same routing string. A successful plan stores the nodes and distance and
 * switches the title bar, a timeout offers a retry through the subclass, and onStop and onDestroy
 * cancel and release the planner.
 */
package com.lantalio.patch;

import android.content.DialogInterface;
import android.view.View;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.view.TitleBarItem;

import java.util.ArrayList;
import java.util.List;

import qunar.sdk.mapapi.QunarMapFacade;
import qunar.sdk.mapapi.QunarRoutePlanSearch;
import qunar.sdk.mapapi.QunarRouteType;
import qunar.sdk.mapapi.entity.QunarRouteNode;
import qunar.sdk.mapapi.listener.QunarRoutePlanCallback;
import qunar.sdk.mapapi.listener.RoutePlaneResultType;

abstract public class BaseRouteActivity extends BaseMapActivity implements QunarRoutePlanCallback {
    
    public static enum AddrType {
        MYLOCATION, 
        
        HOTEL, 

        AROUND, 

        OTHER;
    }
    
    public static enum AroundType {
        AROUND_HOTEL, AROUND_ENT, AROUND_PARK, AROUND_REST, AROUND_TRAFFIC, AROUND_SIGHT
    }
    /**
     * 默认是不显示的，只有当路线规划成功后，要显示。
     */
    protected boolean showRouteLine = false;
    protected QunarRoutePlanSearch routePlanSearch;
    protected TitleBarItem itemMap2List, itemList2Map;
    /**
     * Written by onRoutePlanCallback on success; it stays 0 until a plan succeeds.
     */
    public int distance = 0;
    /**
     * Remains null until the first successful plan, so readers must handle null.
     */
    public ArrayList<QunarRouteNode> routeNodes;
    public QunarRouteNode startNode, endNode;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super.setContentView so mapView from the inflated layout exists when the
        // planner is built on it.
        initRoutePlane();
        initMapInfo();
        // Only the layout-id overload turns on persistent permission requests; the View overload
        // leaves it unset.
        setPersistPermissionRequest(true);
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initRoutePlane();
        initMapInfo();
    }

    protected void initMapInfo() {
        qunarMapControl.setOverlookingGesturesEnabled(false);
        qunarMapControl.setRotateGesturesEnabled(false);
        qunarMapControl.zoomTo(15, true, 300);

        itemList2Map = new TitleBarItem(this);
        itemList2Map.setTextTypeItem(R.string.pub_pat_map);
        // Both title items get a listener built on this activity, so their clicks are handled in
        // one place.
        itemList2Map.setOnClickListener(new QOnClickListener(this));
        itemMap2List = new TitleBarItem(this);
        itemMap2List.setTextTypeItem(R.string.pub_pat_list);
        itemMap2List.setOnClickListener(new QOnClickListener(this));
    }

    private void initRoutePlane() {
        routePlanSearch = QunarMapFacade.initRoutePlan(mapView);
        routePlanSearch.setRotePlanCallback(this);
    }

    @Override
    public void onStartEndNodeAmbiguityCallback(QunarRouteType arg0, List<QunarRouteNode> arg1, List<QunarRouteNode> arg2) {

    }

    /**
     * 
     * @param isOk 是否成功
     * @param msg 路线失败提示
     * @param nodeList 交通路线
     * @param distance 距离
     */
    @Override
    public void onRoutePlanCallback(boolean isOk, String msg, ArrayList<QunarRouteNode> nodeList, int distance) {

        // The routing string is the tag the progress fragment was shown under in onShowProgress,
        // so the same string selects the dialog to close.
        onCloseProgress(getString(R.string.pub_pat_qmap_routing));
        if (isOk) {
            showRouteLine = true;
            this.distance = distance;
            routeNodes = nodeList;
            // Only the map-to-list item goes into the title bar once a route exists.
            setTitleBar(getString(R.string.pub_pat_route), true, itemMap2List);
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onRouteTimeOut(final QunarRouteType routeType, final String name) {

        // The pending search is cancelled first, and the dialog work is posted with runOnUiThread
        // so it is built on the UI thread whichever thread delivers the timeout.
        routePlanSearch.cancelRoutePlane();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                onCloseProgress(getString(R.string.pub_pat_qmap_routing));
                new AlertDialog.Builder(BaseRouteActivity.this).setTitle(R.string.pub_pat_notice)
                        .setMessage("获取路线失败，请重试")
                        .setPositiveButton(R.string.pub_pat_retry, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                dialog.dismiss();
                                // Retries with the route type and name captured from the timeout
                                // call, leaving the new search to the subclass.
                                retryRoutePlane(routeType, name);
                            }
                        }).setNegativeButton(R.string.pub_pat_cancel, null).show();
            }
        });
    }

    @Override
    public void routeAnalysisStartCallback() {

        // Backing out of the progress dialog cancels the running search as well as closing the
        // dialog.
        onShowProgress(getString(R.string.pub_pat_qmap_routing), true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                routePlanSearch.cancelRoutePlane();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void routeAnalysisEndCallback(RoutePlaneResultType resultType) {

        onCloseProgress(getString(R.string.pub_pat_qmap_routing));
        switch (resultType) {
            case SUCCESS:
                // On SUCCESS the existing map overlays are cleared; every other result leaves the
                // map unchanged.
                qunarMap.clear();
                break;
            default:
                break;
        }
    }

    abstract public void onRouteItemClick(int index);

    abstract protected void retryRoutePlane(QunarRouteType routeType, String name);

    public void onShowProgress(final String msg, boolean b, DialogInterface.OnCancelListener listener) {

        // msg is both the dialog text and its fragment tag.
        QProgressDialogFragment.newInstance(msg, b, listener).show(getSupportFragmentManager(), msg);
    }

    @Override
    public void onRouteNodeClick(QunarRouteNode node) {

        if (node != null) {
            // Null nodes are ignored; otherwise the map re-centres on the node with a 300 ms
            // animation.
            qunarMapControl.setMapCenter(node.nodeLocation, true, 300);
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        // The null check covers a stop or destroy that comes before any setContentView has created
        // the planner.
        if (routePlanSearch != null)
            routePlanSearch.cancelRoutePlane();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (routePlanSearch != null)
            routePlanSearch.destory();
    }
}
