package ctrip.crn;

/**
 * Told by the UIManager each time a batch of view updates has been applied, so a page can tell when
 * it has rendered.
 */
public interface CRNUIEventListener {

    void onViewUpdated();
}
