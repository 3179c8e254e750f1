/*
 * Empty serializable base that the filter and sticker editor configs extend.
 */
package ctrip.base.ui.videoeditorv2.configs;

import java.io.Serializable;

public class CTMultipleVideoEditorBaseConfig implements Serializable {
}
