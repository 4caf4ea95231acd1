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
        writer.setLevel(2);
        for (int i = 0; i < 60; i++) {
            writer.write(1, "line number " + i, "Test");
        }
        writer.write(3, "above the level", "Test");
        writer.close();

        File[] files = dir.toFile().listFiles();
        assertEquals(3, files.length);
        for (File f : files) {
            assertTrue(f.getName().matches("app.*\\.log"), f.getName());
        }
        String last = Files.readString(base.toPath());
        assertTrue(last.contains("line number 59"));
        assertFalse(last.contains("above the level"));
        assertFalse(last.contains("line number 0" + System.lineSeparator()));
    }

    @Test
    void noLimitKeepsOneGrowingFile() throws Exception {
        File base = new File(dir.toFile(), "one.log");
        RotatingFileWriter writer = new RotatingFileWriter("one", base.getPath(), 0, -1, null);
        for (int i = 0; i < 50; i++) {
            writer.write(1, "line " + i, "Test");
        }
        writer.close();
        assertEquals(1, dir.toFile().listFiles().length);
        assertEquals(50, Files.readAllLines(base.toPath()).size());
    }
}
