/*
 * Describes one backend request: service code, operation, description and loading flag.
 */
package com.elvalio.atom.uc.base.http;

import java.io.Serializable;

public interface IServiceMap extends Serializable {
    String getServiceCode();

    String getOperation();

    String getDesc();

    boolean isShowLoading();
}
