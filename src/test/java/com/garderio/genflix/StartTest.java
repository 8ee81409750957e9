package com.garderio.genflix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garderio.genflix.activity.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start as the launcher makes it: MainApp, then MainActivity, which routes to HomeActivity,
 * whose Home tab lists the rows of the stand-in's home page. Native graphics as in the start
 * command, which also gives the app a sandbox of its own.
 */
@RunWith(Host.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest extends Host {

    @Test
    public void launcherRoutesToHomeWithRowsFromBackend() throws Exception {
        Activity activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        assertTrue(String.valueOf(activity), activity instanceof HomeActivity);
        // seed.json's page p-home: the banners of pl-featured (m2, s1, m1), then the row pl-new.
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("New movies"));
        assertTrue(texts.toString(), texts.contains("Night Harbour") || texts.contains("Harbour Street") || texts.contains("The Long Road"));
    }
}
