package ctrip.base.ui.videoeditorv2.acitons.filter.data;

import ctrip.base.ui.videoeditorv2.acitons.filter.widget.SelectFilterItemModel;

/**
 * 滤镜项
 */
public class VideoFilterItemModel extends SelectFilterItemModel {
}
