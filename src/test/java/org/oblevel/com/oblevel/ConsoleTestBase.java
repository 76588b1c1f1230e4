package org.oblevel.com.oblevel;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

/**
 * Starts the console server with the plugin in a fresh folder and feeds it lines as typed.
 */
abstract class ConsoleTestBase {
    @TempDir
    File root;
    ConsoleServer console;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int read;
    private boolean stopped;

    @BeforeEach
    void startServer() throws Exception {
        console = new ConsoleServer(root, "Steve", new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stopServer() {
        if (!stopped) {
            stop();
        }
    }

    /** Runs the lines and returns what they printed; no error may be logged. */
    String run(String... lines) {
        for (String line : lines) {
            console.handle(line);
        }
        return printed();
    }

    String stop() {
        stopped = true;
        console.stop();
        return printed();
    }

    private String printed() {
        String all = out.toString(StandardCharsets.UTF_8);
        String printed = all.substring(read);
        read = all.length();
        assertFalse(printed.contains("[SEVERE]"), printed);
        return printed;
    }

    File dataFile(String name) {
        return new File(root, "plugins/ObleVel/" + name);
    }

    String read(String name) throws IOException {
        return Files.readString(dataFile(name).toPath());
    }

    /** Builds an item from the held material through the menus and saves it with one command. */
    String createItem(String material, String name, String command) {
        return run("hold " + material, "/oblevel", "click 10", "click 29", name, "click 19", command, "click 25");
    }
}
