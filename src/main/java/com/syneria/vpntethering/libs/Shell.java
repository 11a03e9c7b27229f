package com.syneria.vpntethering.libs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The root shell. Each call starts su (found on PATH), writes every command and a newline to its
 * input, then exit, and waits for it to end.
 */
public class Shell {

    public void run(String command) {
        run(new String[]{command});
    }

    public void run(String[] commands) {
        runWithOutput(commands);
    }

    /**
     * Returns what the commands printed, or null when su can't run or fails.
     */
    public String runWithOutput(String[] commands) {
        try {
            Process process = new ProcessBuilder("su").redirectErrorStream(true).start();
            OutputStream input = process.getOutputStream();
            for (String command : commands) {
                input.write((command + "\n").getBytes("UTF-8"));
            }
            input.write("exit\n".getBytes("UTF-8"));
            input.close();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream printed = process.getInputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = printed.read(buffer)) != -1; ) {
                output.write(buffer, 0, read);
            }
            return process.waitFor() == 0 ? output.toString("UTF-8") : null;
        } catch (Exception e) {
            return null;
        }
    }

    // Root is there when id, run through su, reports uid 0.
    public boolean isRootAvailable() {
        String output = runWithOutput(new String[]{"id"});
        return output != null && output.contains("uid=0");
    }
}
