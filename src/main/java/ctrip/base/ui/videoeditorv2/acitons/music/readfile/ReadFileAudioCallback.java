/*
 * Receives the amplitude values read from an audio file.
 */
package ctrip.base.ui.videoeditorv2.acitons.music.readfile;

import java.util.List;

public interface ReadFileAudioCallback {
    void onResult(List<Float> audioAmplitudes);
}
