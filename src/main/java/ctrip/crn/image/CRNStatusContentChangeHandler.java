package ctrip.crn.image;

/**
 * Told when a CRN page asks for dark or light status bar text.
 */
public interface CRNStatusContentChangeHandler {

    void handledCRNStatusContent(boolean darkStatusBarText);
}
