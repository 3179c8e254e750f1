/* Stand-in for Huawei HMS 2.x (push), served only by Huawei's own repository: called members only; on this build the client never connects. */
package com.huawei.hms.support.api.client;

public abstract class Result {
}
