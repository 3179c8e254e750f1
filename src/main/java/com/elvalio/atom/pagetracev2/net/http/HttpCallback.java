/*
 * Callback that receives a finished request together with its parsed result.
 */
package com.elvalio.atom.pagetracev2.net.http;

import com.elvalio.atom.pagetracev2.net.http.base.BaseResult;

import net.rentarex.ApiRequest;

public interface HttpCallback {

    void onResponse(ApiRequest request, BaseResult result);

}
