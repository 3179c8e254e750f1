/*
 * Per-video bookkeeping: deletion flag, internal ID, last submitted clip data and length cached
 * for the database, and player metadata.
 */
package ctrip.base.ui.videoeditorv2.model;

import ctrip.base.ui.videoeditorv2.player.EditorPlayerVideoMetaInfo;

public class InnerAttribute {
    public boolean isDeleted;//是否已删除
    public String id;//内部标记ID
    public CTMultipleVideoEditorClipDataModel lastClipData;//上次提交的裁剪参数db缓存用
    public long videoLength;//db缓存数据用
    public EditorPlayerVideoMetaInfo videoMetaInfo;
}
