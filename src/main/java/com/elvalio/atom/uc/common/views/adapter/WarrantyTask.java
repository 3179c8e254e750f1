package com.elvalio.atom.uc.common.views.adapter;

/**
 * Base of the cell holders of an ImageDataTask grid.
 */
public class WarrantyTask extends BaseGridHolder {
}
