package com.lantalio.react.views.picker.wheel;

import com.facebook.react.uimanager.LayoutShadowNode;

/**
 * The shadow node of the native wheel pickers: a plain layout node, so a picker takes the size its
 * style gives it.
 */
public class ReactPickerShadowNode extends LayoutShadowNode {
}
