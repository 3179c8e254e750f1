/* Stand-in for Huawei HMS 2.x (push), served only by Huawei's own repository: called members only; on this build the client never connects. */
package com.huawei.hms.api;

public class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }
}
