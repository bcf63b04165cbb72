/*
 * Checks that every PathHelpers directory lies under the app's external files directory drivers10,
 * ends with a separator and exists once returned, and that listFiles keeps only names with the
 * given suffix.
 */
package ru.obvonex.drivers10.fptr.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PathHelpersTest {

    @Test
    public void locationsExistUnderExternalFilesAndEndWithSeparator() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String home = ctx.getExternalFilesDir("drivers10").getAbsolutePath();
        for (String dir : new String[] { PathHelpers.homeDirectory(ctx), PathHelpers.logsDirectory(ctx),
                PathHelpers.tablesDirectory(ctx), PathHelpers.picturesDirectory(ctx, "app"),
                PathHelpers.updaterCacheDirectory(ctx), PathHelpers.cacheDirectory(ctx) }) {
            // The directory path is the assertion message, so a failure names the path that broke.
            assertTrue(dir, dir.startsWith(home) && dir.endsWith(File.separator) && new File(dir).isDirectory());
        }
        assertTrue(PathHelpers.picturesDirectory(ctx, "app").endsWith("pictures/app/"));

        String tables = PathHelpers.tablesDirectory(ctx);
        new File(tables, "a.json").createNewFile();
        new File(tables, "b.txt").createNewFile();
        // Of a.json and b.txt only a.json matches .json, and names come back without their folder.
        assertArrayEquals(new String[] { "a.json" }, PathHelpers.listFiles(ctx, tables, ".json"));
    }
}
