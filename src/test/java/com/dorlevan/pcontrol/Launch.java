package com.dorlevan.pcontrol;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * Starts the app from its LAUNCHER activity under Robolectric, with the backend stand-in on this machine,
 * and plays the host: one line at a time from standard input or from a file (see README).
 * Arguments: [--backend DIR] [--shot FILE.png] [SCRIPT]. Not a test: run through main().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.PhoneCalls.class)
public class Launch {
    public static void main(String[] a) {
        // the test runs in Robolectric's class loader: hand the arguments on through a system property
        System.setProperty("launch.args", String.join("\n", a));
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String joined = System.getProperty("launch.args", "");
        String[] args = joined.isEmpty() ? new String[0] : joined.split("\n");
        File backendDir = null;
        String script = null;
        Host host = new Host();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--backend")) {
                backendDir = new File(args[++i]);
            } else if (args[i].equals("--shot")) {
                host.shotFile = args[++i];
            } else {
                script = args[i];
            }
        }
        host.start(backendDir);
        System.out.print(host.screen());
        try (BufferedReader in = new BufferedReader(script == null ? new InputStreamReader(System.in) : new FileReader(script))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    try {
                        System.out.print(host.run(line));
                    } catch (IllegalArgumentException e) {
                        System.out.println("! " + e.getMessage());
                    }
                }
            }
        } finally {
            host.stop();
        }
    }
}
