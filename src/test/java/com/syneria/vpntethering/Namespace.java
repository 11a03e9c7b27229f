package com.syneria.vpntethering;

import java.io.File;
import java.util.Scanner;

/**
 * Test helper: reads and resets, from outside the app, the network namespace in which the su
 * stand-in (stubs/su) runs the app's root commands.
 */
final class Namespace {
    private static final String NAME = "vpntethering";

    // Deletes the namespace, so that su makes a fresh one on its next call.
    static void fresh() throws Exception {
        run("ip", "netns", "del", NAME);
    }

    // Leaves a plain file where the namespace would be, so that su can't enter it and fails.
    static void breakSu() throws Exception {
        fresh();
        new File("/run/netns").mkdirs();
        new File("/run/netns/" + NAME).createNewFile();
    }

    // What the command prints in the namespace, through the su stand-in (which makes it if missing).
    static String read(String command) throws Exception {
        return run("su", "-c", command);
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Scanner output = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A");
        String printed = output.hasNext() ? output.next() : "";
        process.waitFor();
        return printed;
    }
}
