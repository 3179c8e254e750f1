package com.elvalio.atom.uc.common.views.adapter;

/**
 * Base of the row holders ItemAdapter creates by class name (so each needs a public no-argument
 * constructor) and keeps in the row view's tag.
 */
public class BaseViewHolder {
}
