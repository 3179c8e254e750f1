/*
 * Wraps a CrossConductor task together with a UCNetworkParam so callers can reach the request
 * state from the task. Each constructor makes sure a param exists, links it back to this conductor
 * and gives it a Handler on the main looper when it has none. Builder collects the URL, body, form
 * parts and headers and creates the conductor from them. After a response, buildResult keeps the
 * raw bytes in originBody and sets an empty BaseResult.
 */
package com.elvalio.atom.uc.model.net;

import android.os.Handler;
import android.os.Looper;

import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.FormPart;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UCNetCrossConductor extends CrossConductor {
    /**
     * Public and replaceable: Builder.create swaps it for a caller-supplied param after
     * construction.
     */
    public UCNetworkParam networkParam;

    public UCNetCrossConductor(TaskCallback... callbacks) {
        super(callbacks);
        if (networkParam == null) {
            networkParam = new UCNetworkParam();
        }
        // A main-looper Handler is set only when missing, so a handler the caller supplied is
        // kept.
        if (networkParam.handler == null) {
            networkParam.handler = new Handler(Looper.getMainLooper());
        }
        networkParam.conductor = this;
    }

    public UCNetCrossConductor(TaskCallback callback, UCNetworkParam param) {
        super(callback);
        // A null param falls back to a new default one, so networkParam is never null after this
        // constructor.
        if (param != null) {
            this.networkParam = param;
        } else {
            this.networkParam = new UCNetworkParam();
        }

        networkParam.conductor = this;
        if (networkParam.handler == null) {
            networkParam.handler = new Handler(Looper.getMainLooper());
        }
    }

    public NetworkParam getNetworkParam() {
        return this.networkParam;
    }

    @Override
    protected void buildResult(byte[] content, long contentType, int status) {
        super.buildResult(content, contentType, status);
        byte[] b = (byte[]) this.getResult();
        networkParam.result = new BaseResult();
        networkParam.originBody = b;
    }

    /**
     * Supplies no headers of its own; request headers reach the task only through the map that
     * Builder passes to setParams.
     */
    public LinkedHashMap<String, String> getHttpHeaders() {
        return null;
    }

    public static class Builder {
        private String url;
        private byte[] content = null;
        private List<FormPart> formParts = null;
        private Map<String, String> header;
        private UCNetworkParam param;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setContent(byte[] content) {
            this.content = content;
            return this;
        }

        public  Builder setFormParts(List<FormPart> formParts) {
            this.formParts =  formParts;
            return this;
        }

        /**
         * The header map is created lazily, so without any addHeader call null is passed to
         * setParams; a repeated name keeps its last value.
         */
        public Builder addHeader(String name, String value) {
            if (header == null) {
                header = new HashMap<>();
            }
            header.put(name, value);
            return this;
        }

        public Builder addNetworkParam(UCNetworkParam param) {
            this.param = param;
            return this;
        }

        public UCNetCrossConductor create(TaskCallback... callbacks) {
            UCNetCrossConductor conductor = new UCNetCrossConductor(callbacks);
            // Form parts take precedence: when they are set, content is ignored.
            conductor.setParams(url, formParts == null ? content : formParts, header);
            // A supplied param replaces the one made by the constructor; only its handler is
            // filled in below.
            if (param != null) {
                conductor.networkParam = param;
            }

            if (conductor.networkParam.handler == null) {
                conductor.networkParam.handler = new Handler(Looper.getMainLooper());
            }
            return conductor;
        }
    }
}
