package com.wn.retail.dal.f53;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test helper: the device stand-in started behind socat on a fresh pseudo-terminal, as stubs/f53-standin.sh does it. */
public final class StandIn implements AutoCloseable {

    public final Path dir;
    public final String port;
    public final Path control;
    public final Path output;
    private final Process process;

    public StandIn(String... args) throws Exception {
        dir = Files.createTempDirectory("f53");
        port = dir.resolve("tty").toString();
        control = dir.resolve("control");
        output = dir.resolve("stderr");
        List<String> command = new ArrayList<String>(Arrays.asList("bash", "stubs/f53-standin.sh", port, "control=" + control));
        command.addAll(Arrays.asList(args));
        process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output.toFile()).start();
        for (int i = 0; i < 100 && !new File(port).exists(); i++) {
            Thread.sleep(100);
        }
    }

    /** @return what the stand-in said so far */
    public String said() throws Exception {
        return Files.readString(output);
    }

    /** Hands the stand-in a line of its control file. */
    public void control(String line) throws Exception {
        Files.writeString(control, line + "\n");
    }

    @Override
    public void close() {
        process.descendants().forEach(ProcessHandle::destroy);
        process.destroy();
    }
}
