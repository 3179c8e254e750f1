package ctrip.base.ui.videoeditorv2.configs;

/**
 * 滤镜配置
 */
public class CTMultipleVideoEditorFilterConfig extends CTMultipleVideoEditorBaseConfig{
}
