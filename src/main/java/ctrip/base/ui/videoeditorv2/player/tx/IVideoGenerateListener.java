package ctrip.base.ui.videoeditorv2.player.tx;

/**
 * Receives progress and the final result of a video generation run.
 */
public interface IVideoGenerateListener {

    /**
     * 视频生成进度回调
     * @param progress
     */
    void onGenerateProgress(float progress);

    /**
     * 视频生成完成后回调
     * @param retCode 0表示正常，其它是错误代码，包括-1表示异常
     * @param outputPath 输出的文件路径
     */
    void onGenerateComplete(int retCode, String outputPath);

}
