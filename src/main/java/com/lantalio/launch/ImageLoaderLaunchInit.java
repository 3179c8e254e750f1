package com.lantalio.launch;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.launch.init.LaunchInit;
import com.lantalio.launch.init.task.Task;

import java.util.Arrays;
import java.util.List;

/**
 * Start-up part of the image cache: one main-thread task that creates the app-wide
 * {@link ImageLoader} with the application context. Its id is an anchor.
 */
public class ImageLoaderLaunchInit extends LaunchInit {

    static final String IMAGE_LOADER_TASK_ID = "IMAGE_LOADER_TASK";

    @Override
    public List<String> getInitAnchros() {
        return Arrays.asList(IMAGE_LOADER_TASK_ID);
    }

    @Override
    public Task getInitTask() {
        return new Task(IMAGE_LOADER_TASK_ID, false) {
            @Override
            protected void run(String id) {
                ImageLoader.getInstance(QApplication.getContext());
            }
        };
    }
}
