/*
 * Decides whether the template strip is shown at all and wires it up. With no template config the
 * view is hidden and never configured, so later refreshes reach refreshDataList and return there;
 * otherwise the view is shown and initConfig receives the theme, config and listener.
 * refreshTemplateSelectedView passes the current selection straight through.
 */
package ctrip.business.pic.album.ui.creationtemplete;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.CreationTemplateConfig;
import ctrip.business.pic.album.model.ImageInfo;

import java.util.ArrayList;

public class PicSelectCreationTemplateViewManager {

    public static ChangeQuickRedirect changeQuickRedirect;
    private PicSelectCreationTemplateSelectedView mCreationTemplateSelectedView;

    public PicSelectCreationTemplateViewManager(
            AlbumConfig.AlbumTheme mAlbumTheme,
            CreationTemplateConfig mTemplateConfig,
            PicSelectCreationTemplateSelectedView creationTemplateSelectedView,
            PicSelectCreationTemplateSelectedView.CreationTemplateSelectedViewEventListener listener
    ) {
        this.mCreationTemplateSelectedView = creationTemplateSelectedView;
        // Skipping initConfig here is what keeps the view's config null, which turns its refreshes
        // into no-ops.
        if(mTemplateConfig == null){
            creationTemplateSelectedView.setVisibility(View.GONE);
        }else{
            creationTemplateSelectedView.setVisibility(View.VISIBLE);
            mCreationTemplateSelectedView.initConfig(mAlbumTheme,mTemplateConfig,listener);
        }
    }

    public void refreshTemplateSelectedView(ArrayList<ImageInfo> imageInfos) {
        if(PatchProxy.proxy(new Object[]{imageInfos}, this, changeQuickRedirect, false, 40141,
                new Class[]{ArrayList.class}).isSupported
        ){
            return;
        }
        mCreationTemplateSelectedView.refreshDataList(imageInfos);
    }
}
