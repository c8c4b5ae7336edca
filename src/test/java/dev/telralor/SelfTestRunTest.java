/*
 * Starts a second java process with this JVM's java home, class path and agents, plus the
 * self-test property and a temporary run directory. It feeds that process one console line, then
 * checks its merged output, its exit code and the config file it wrote.
 */
package dev.telralor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** J20: the self test runs in a JVM of its own, since it halts its server. */
class SelfTestRunTest {
    @Test
    void J20_selfTestEndsWithNoFailures() throws Exception {
        // A new empty directory is used, so the config file check can only pass if the child
        // created the file.
        Path run = Files.createTempDirectory("telralor-selftest");
        List<String> cmd = new ArrayList<>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        // The same agent as this JVM, so the mixin applies there too.
        for (String a : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (a.startsWith("-javaagent:")) cmd.add(a);
        }
        cmd.addAll(List.of("-Dtelralor.selftest=true", "-Dtelralor.runDir=" + run,
                "-cp", System.getProperty("java.class.path"), "standin.Host"));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The child gets a single line on stdin, which is then closed so that any further read
        // sees end of stream.
        p.getOutputStream().write("tick 200\n".getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        // All output is read before waitFor, which drains the pipe; a child that filled it could
        // otherwise block forever.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // waitFor returns false if the 120 seconds run out first.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertTrue(out.contains("[SL-SELFTEST] DONE: 0 failure(s) []"), out);
        assertEquals(0, p.exitValue(), out);
        assertTrue(new File(run.toFile(), "config/telralor.json").isFile());
    }
}
