/*
 * Reads the title from a system font file and checks that a plain text file and a missing path
 * both give null rather than a title or an error.
 */
package brasalix.watermark.camera.helper;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class Mp4TitleReaderTest {

    @Test
    public void readsTheFullNameOfAFontAndNothingFromOtherFiles() throws Exception {
        // The full name stored in the DejaVu Sans font.
        assertEquals("DejaVu Sans", new Mp4TitleReader().readTitle("/system/fonts/DejaVuSans.ttf"));

        File text = File.createTempFile("notafont", ".ttf");
        Files.write(text.toPath(), "plain text, not a font".getBytes("UTF-8"));
        assertNull(new Mp4TitleReader().readTitle(text.getPath()));
        // A path that does not exist gives null too, not an exception.
        assertNull(new Mp4TitleReader().readTitle(text.getPath() + ".missing"));
        text.delete();
    }
}
