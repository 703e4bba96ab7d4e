/* Part of the stand-in cinema server: reads the data file it ships (stubs/server/data/cinema.json). */
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Finds and reads the data file the stand-in cinema server ships (stubs/server/data/cinema.json):
 * system property {@code standin.data}, else that path from the working directory or one of its
 * parents, else the class-path resource {@code cinema.json}.
 */
final class CinemaData {

    private static final String RELATIVE_PATH = "stubs/server/data/cinema.json";

    private CinemaData() {
    }

    static JsonObject load() throws IOException {
        String prop = System.getProperty("standin.data");
        if (prop != null) {
            return read(new File(prop));
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, RELATIVE_PATH);
            if (f.isFile()) {
                return read(f);
            }
        }
        InputStream in = CinemaData.class.getClassLoader().getResourceAsStream("cinema.json");
        if (in == null) {
            throw new IOException("stand-in data file not found: " + RELATIVE_PATH);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private static JsonObject read(File f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
