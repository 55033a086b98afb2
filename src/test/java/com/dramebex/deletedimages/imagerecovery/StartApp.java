package com.dramebex.deletedimages.imagerecovery;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The host's part of a start, not a test: mvn -B test -Dtest=StartApp -Dstorage=folder copies the
 * folder into external storage, launches the app and prints the folder rows it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Without -Dstorage the property is null and Paths.get throws.
        Path from = Paths.get(System.getProperty("storage"));
        Path to = Environment.getExternalStorageDirectory().toPath();
        // Files.walk visits a directory before its contents, so each folder exists before its
        // files are copied.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    // Files.copy throws when the target already exists, so a file already in
                    // storage stops the start.
                    Files.copy(file, target);
                }
            }
        }
        for (String row : AppFlow.rows(AppFlow.openList())) {
            System.out.println(row);
        }
    }
}
