package ctrip.crn.instance;

import java.util.UUID;

/**
 * Identifies one CRN page (container) for logs and metrics: its page id and the container that
 * made it.
 */
public class CRNPageInfo {

    public String crnPageID;
    public String containerName;

    /** A new unique page id. */
    public static String generateCRNPageID() {
        return UUID.randomUUID().toString();
    }

    public static CRNPageInfo newCRNPageInfo(String containerName) {
        return newCRNPageInfo(containerName, null);
    }

    /** Page info for a container; a given page id (e.g. passed in the intent) is kept, else a new one is made. */
    public static CRNPageInfo newCRNPageInfo(String containerName, String crnPageID) {
        CRNPageInfo pageInfo = new CRNPageInfo();
        pageInfo.containerName = containerName;
        pageInfo.crnPageID = (crnPageID == null || crnPageID.isEmpty()) ? generateCRNPageID() : crnPageID;
        return pageInfo;
    }
}
