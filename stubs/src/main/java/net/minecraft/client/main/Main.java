// Stand-in for Minecraft's net.minecraft.client.main.Main: the launcher of the stand-in. Arguments --gameDir DIR
// (default "run") and --username NAME (default "Dev"); starts the game through GameConsole and reads console lines
// from standard input until end of input or ":quit".
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public class Main {
    public static void main(String[] args) throws IOException {
        // The game's own launcher defaults to the working folder instead.
        Path gameDir = Path.of("run");
        String username = "Dev";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[++i]);
            } else if (args[i].equals("--username")) {
                username = args[++i];
            }
        }
        GameConsole console = GameConsole.start(gameDir, username);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.isStopped() && (line = in.readLine()) != null) {
            console.run(line);
        }
        console.stop();
    }
}
