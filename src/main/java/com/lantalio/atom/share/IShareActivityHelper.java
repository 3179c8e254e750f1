package com.lantalio.atom.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * What ShareActivity does with its channels: the class named in its bundle (KEY_PROCESS_CLASS)
 * is created with its no-argument constructor, parses the bundle once, and handles each tapped
 * channel.
 */
public interface IShareActivityHelper {

    HashMap<String, Object> parse(Bundle bundle);

    void onItemClick(ShareActivity.ShareChannel channel, int position, HashMap<String, Object> params,
                     Intent shareIntent, Activity activity);
}
