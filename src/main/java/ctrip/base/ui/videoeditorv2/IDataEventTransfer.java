package ctrip.base.ui.videoeditorv2;

import java.util.Map;

/**
 * Gives the editor's widgets the editor page's base trace data.
 */
public interface IDataEventTransfer {
    Map<String, Object> getBaseLogMap();

    /** Marks that the user has changed something in the editor. */
    void hasEditAction();
}
