/*
 * Supplies a download's URL, target directory and a model instance of type T.
 */
package ctrip.base.ui.videoeditorv2.filedownload;

/**
 * fetch down load meta
 */
public interface ICTVideoEditorFileDownLoadParam<T> {
    String fetchDownLoadUrl();
    String fetchDownLoadDirPath();
    T fetchInstanceModel();
}
