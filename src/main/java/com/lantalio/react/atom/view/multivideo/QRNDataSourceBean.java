package com.lantalio.react.atom.view.multivideo;

import com.lantalio.yvideo.multivideo.DataSourceBean;

/**
 * The "src" prop of the QRN video view: the video's uri, its type, and whether it comes from the
 * network.
 */
public class QRNDataSourceBean extends DataSourceBean {

    private String uri;
    private String type;
    private boolean isNetwork;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isNetwork() {
        return isNetwork;
    }

    public void setIsNetwork(boolean isNetwork) {
        this.isNetwork = isNetwork;
    }
}
