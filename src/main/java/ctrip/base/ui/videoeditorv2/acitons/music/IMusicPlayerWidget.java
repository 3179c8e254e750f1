package ctrip.base.ui.videoeditorv2.acitons.music;

/**
 * The music bar of the video editor: the chosen music, the part of it used (ms) and the music and
 * video volumes (0..1), both as played and as confirmed.
 */
public interface IMusicPlayerWidget {
    void setMusicItemModel(MusicItemModel musicItemModel, String musicPath);

    MusicItemModel getCurrentMusicItemModel();

    void setMusicStartEndTime(long startTime, long endTime, boolean callPlay);

    long getMusicStartTime();

    long getMusicEndTime();

    void setPlayMusicVolume(float musicVolume);

    void setPlayVideoVolume(float videoVolume);

    void setConfirmVolume(float videoVolume, float musicVolume);

    float getConfirmMusicVolume();

    float getConfirmVideoVolume();

    /** Starts the marquee of the music title. */
    void setMarqueeFocused();
}
