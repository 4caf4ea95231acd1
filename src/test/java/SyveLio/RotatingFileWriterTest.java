/*
 * Tests the rotating log writer. Once the current file passes its size limit the writer rolls,
 * keeping at most the given number of files, and messages above the set level are not written. The
 * newest lines end up in the base file, even when rolls happen faster than the clock advances. A
 * limit of 0 turns rolling off.
 */
package SyveLio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RotatingFileWriterTest {

    @TempDir
    Path dir;

    @Test
    void rollsPastTheLimitAndKeepsAtMostTheFileCount() throws Exception {
        File base = new File(dir.toFile(), "app.log");
        RotatingFileWriter writer = new RotatingFileWriter("app", base.getPath(), 200, 3, null);
        // With level 2, messages written at level 1 are kept and those at level 3 are dropped.
        writer.setLevel(2);
        for (int i = 0; i < 60; i++) {
            writer.write(1, "line number " + i, "Test");
        }
        writer.write(3, "above the level", "Test");
        writer.close();

        File[] files = dir.toFile().listFiles();
        // Sixty lines overflow the limit of 200 several times, yet only three files remain, all
        // named like app*.log.
        assertEquals(3, files.length);
        for (File f : files) {
            assertTrue(f.getName().matches("app.*\\.log"), f.getName());
        }
        String last = Files.readString(base.toPath());
        assertTrue(last.contains("line number 59"));
        assertFalse(last.contains("above the level"));
        // The first line has rolled out of the base file.
        assertFalse(last.contains("line number 0" + System.lineSeparator()));
    }

    @Test
    void rollsWithinOneMillisecondKeepTheNewestLines() throws Exception {
        // rolls come faster than the clock moves; a few rounds, as a lost order shows only at times
        for (int round = 0; round < 10; round++) {
            File sub = new File(dir.toFile(), "r" + round);
            sub.mkdir();
            File base = new File(sub, "fast.log");
            // Each round uses its own directory, a limit of 60 and four files.
            RotatingFileWriter writer = new RotatingFileWriter("fast", base.getPath(), 60, 4, null);
            for (int i = 0; i < 600; i++) {
                writer.write(1, "line " + i, "Test");
            }
            writer.close();
            java.util.TreeSet<Integer> kept = new java.util.TreeSet<>();
            for (File f : sub.listFiles()) {
                for (String line : Files.readAllLines(f.toPath())) {
                    kept.add(Integer.parseInt(line.replaceAll(".*line (\\d+).*", "$1")));
                }
            }
            // The kept line numbers must form one unbroken run ending at 599, the last line
            // written, so no rolled file may go missing in between.
            assertEquals(kept.last() - kept.first() + 1, kept.size(), kept.toString());
            assertEquals(599, kept.last());
            assertTrue(Files.readString(base.toPath()).contains("line 599"));
        }
    }

    @Test
    void noLimitKeepsOneGrowingFile() throws Exception {
        File base = new File(dir.toFile(), "one.log");
        // A limit of 0 with a file count of -1.
        RotatingFileWriter writer = new RotatingFileWriter("one", base.getPath(), 0, -1, null);
        for (int i = 0; i < 50; i++) {
            writer.write(1, "line " + i, "Test");
        }
        writer.close();
        assertEquals(1, dir.toFile().listFiles().length);
        assertEquals(50, Files.readAllLines(base.toPath()).size());
    }
}
