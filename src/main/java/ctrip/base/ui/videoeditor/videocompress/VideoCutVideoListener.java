/*
 * Reports a cut's start, finish with output and cache paths, cancellation, or error.
 */
package ctrip.base.ui.videoeditor.videocompress;

/**
 * 裁剪
 */
public interface VideoCutVideoListener {

    void onCancel();

    void onStartCut();

    void onFinishCut(String outPath,String cacheFilePath);

    void onErro();
}
