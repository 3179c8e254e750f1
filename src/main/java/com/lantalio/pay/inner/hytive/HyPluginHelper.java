/*
 * Returns one Hy project for the cashier id, creating it and adding its plugins only on first use.
 * The project is cached in PayManager, so later calls reuse it and do not add the six plugins
 * again.
 */
package com.lantalio.pay.inner.hytive;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.pay.inner.activity.core.PayManager;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.hytive.hytiveplugin.CloseVoucherPlugin;
import com.lantalio.pay.inner.hytive.hytiveplugin.CommonPlugin;
import com.lantalio.pay.inner.hytive.hytiveplugin.OpenVoucherPlugin;
import com.lantalio.pay.inner.hytive.hytiveplugin.UpdateDataPlugin;
import com.lantalio.pay.inner.hytive.hytiveplugin.UpdateHeightPlugin;
import com.lantalio.pay.inner.hytive.hytiveplugin.UseVoucherPlugin;

public class HyPluginHelper {

    private static final String naquhuaHytiveId = "finance_cashier_hy";

    /**
     * Starts with a space and joins the scheme, vid and pay component id; it is computed once,
     * when the class is loaded.
     */
    public static final String USER_AGENT = " " + GlobalEnv.getInstance().getScheme() + "/" + GlobalEnv.getInstance().getVid() + " com.lantalio.pay_" + Globals.getInstance().getPayComponentId();

    public static Project createHyProject(){
        // The PayManager cache is checked first; setup below runs only when nothing is stored
        // under this id.
        Project hyProject = PayManager.init().getHyProject(naquhuaHytiveId);

        if(hyProject == null){
            hyProject = ProjectManager.getInstance().getProject(naquhuaHytiveId);

            // 通用
            hyProject.getPluginManager().addPlugin(CommonPlugin.class.getName());
            // 那趣花信息更新
            hyProject.getPluginManager().addPlugin(UpdateDataPlugin.class.getName());
            // Web高度更新
            hyProject.getPluginManager().addPlugin(UpdateHeightPlugin.class.getName());
            // 打开信保凭证
            hyProject.getPluginManager().addPlugin(OpenVoucherPlugin.class.getName());
            // 使用信保凭证
            hyProject.getPluginManager().addPlugin(UseVoucherPlugin.class.getName());
            // 关闭信保凭证
            hyProject.getPluginManager().addPlugin(CloseVoucherPlugin.class.getName());

            // The project is cached only after all plugins are added, so a later lookup returns it
            // fully set up.
            PayManager.init().addHyProject(naquhuaHytiveId, hyProject);
        }

        return hyProject;
    }
}
