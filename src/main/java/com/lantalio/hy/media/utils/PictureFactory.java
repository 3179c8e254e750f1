package com.lantalio.hy.media.utils;

import android.text.TextUtils;

import com.lantalio.hy.media.model.ImagesFolder;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Groups the pictures of the hy album picker into their folders.
 */
public final class PictureFactory {

    private PictureFactory() {
    }

    /**
     * The folder of the directory holding imagePath; a new folder (named after the directory,
     * with this picture as its cover) is added to folders when there is none yet.
     */
    public static ImagesFolder getImageFolder(String imagePath, List<ImagesFolder> folders) {
        File parent = TextUtils.isEmpty(imagePath) ? null : new File(imagePath).getParentFile();
        String folderPath = parent != null ? parent.getAbsolutePath() : "";
        for (ImagesFolder folder : folders) {
            if (folderPath.equals(folder.getPath())) {
                return folder;
            }
        }
        ImagesFolder folder = new ImagesFolder();
        folder.setPath(folderPath);
        folder.setName(parent != null ? parent.getName() : "");
        folder.setFirstImagePath(imagePath);
        folders.add(folder);
        return folder;
    }

    /** Sorts the folders by picture count, largest first; returns the same list. */
    public static List<ImagesFolder> sortFolder(List<ImagesFolder> folders) {
        Collections.sort(folders, new Comparator<ImagesFolder>() {
            @Override
            public int compare(ImagesFolder a, ImagesFolder b) {
                return b.getImageNum() - a.getImageNum();
            }
        });
        return folders;
    }
}
