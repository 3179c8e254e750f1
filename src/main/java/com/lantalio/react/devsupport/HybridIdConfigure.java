/*
 * Serializable settings for loading one hybrid id's JS bundle, held in public mutable fields with
 * defaults. Equality depends only on hybridId. getFromManager reads the configuration attached to
 * a running React instance.
 */
package com.lantalio.react.devsupport;

import com.facebook.react.ReactInstanceManager;
import com.lantalio.react.base.QRNInfo;
import com.lantalio.react.env.EnvType;

import java.io.Serializable;

public class HybridIdConfigure implements Serializable {

    /**
     * hybridid 标示
     */
    public String hybridId = "";

    /**
     * 主机地址
     */
    public String host = "192.168.2.1";

    /**
     * 通信端口
     */
    public String port = "8081";

    /**
     * git 分支
     */
    public String betaGitBranch = "";

    /**
     * 模块名
     */
    public String moduleName = "";

    /**
     * 视图名, view 的 className
     */
    public String viewName = "";

    /**
     * 需要展示的 page
     */
    public String pageName = "";

    /**
     * 启动参数
     */
    public String initProps = "";

    /**
     * 是否在 chrome 中调试
     */
    public boolean debugInChrome = false;

    /**
     * 是否在开发中
     */
    public boolean debugMode = false;

    /**
     * 是否分包
     */
    public boolean splitMode = true;

    /**
     * 是否压缩
     */
    public boolean minify = false;

    /**
     * 路线
     */
    public EnvType envType =  EnvType.RELEASE;

    public HybridIdConfigure() {}

    public HybridIdConfigure(String hybridId) {
        this.hybridId = hybridId;
    }

    /**
     * Returns null when the manager is null, has no current React context, has no YCore, or
     * carries no QRNInfo extension. Otherwise it returns the configuration stored on QRNInfo,
     * which may itself be null.
     */
    public static HybridIdConfigure getFromManager(ReactInstanceManager manager) {
        if (manager != null
                && manager.getCurrentReactContext() != null
                && manager.hasYCore()) {

            QRNInfo qrnInfo = manager.getYCore().getExt(QRNInfo.class);
            if (qrnInfo == null) {
                return null;
            }

            return qrnInfo.hybridIdConf;

        } else {
            return null;
        }
    }

    /**
     * Only hybridId counts: two entries with id "x" but different ports are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof HybridIdConfigure) {
            HybridIdConfigure hybridIdConf = (HybridIdConfigure) obj;
            // A null hybridId never equals anything, not even this same object.
            return hybridId != null && hybridId.equals(hybridIdConf.hybridId);
        }

        return false;
    }
}
