package com.elvalio.atom.uc.common.views.adapter;

/**
 * Base of the cell holders BaseGridAdapter creates by class name (public no-argument constructor)
 * and keeps in the cell view's tag.
 */
public class BaseGridHolder {
}
