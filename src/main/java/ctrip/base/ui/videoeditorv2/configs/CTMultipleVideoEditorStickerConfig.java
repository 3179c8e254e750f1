package ctrip.base.ui.videoeditorv2.configs;

/**
 * 贴纸配置
 */
public class CTMultipleVideoEditorStickerConfig extends CTMultipleVideoEditorBaseConfig{
}
