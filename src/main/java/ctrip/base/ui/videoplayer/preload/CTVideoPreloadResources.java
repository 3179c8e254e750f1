/*
 * Serializable model describing one video to preload: its cover image URL, its video URL, its
 * preload level and the business type that requests it.
 */
package ctrip.base.ui.videoplayer.preload;

import ctrip.foundation.ProguardKeep;

import java.io.Serializable;

/**
 * @className: CTVideoPreloadResources
 * @description: 视频预加载model信息
 **/
@ProguardKeep
public class CTVideoPreloadResources implements Serializable {

    public String coverImageUrl;
    public String videoUrl;

    //视频预加载等级
    public int videoPreloadLevel;
    //业务标识
    public String biztype;
}
