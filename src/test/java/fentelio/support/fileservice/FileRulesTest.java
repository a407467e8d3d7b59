/*
 * Checks FileUtils. Version strings must compare segment by segment as integers, and a file
 * written encrypted must hide its text yet read back as the same JSON.
 */
package fentelio.support.fileservice;

import can.mob.soft.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FileRulesTest extends AppTestCase {

    @Test
    public void versionsCompareBySegmentsAsNumbers() {
        // "1.10" beats "1.9" because 10 > 9 as numbers, and "1.1.1" beats "1.1" through its extra
        // segment. The last argument lets equal versions count as newer, but an empty version
        // still does not.
        assertTrue(FileUtils.isNewerVersion("1.10", "1.9", false));
        assertFalse(FileUtils.isNewerVersion("1.9", "1.10", false));
        assertTrue(FileUtils.isNewerVersion("1.1.1", "1.1", false));
        assertFalse(FileUtils.isNewerVersion("1.1", "1.1", false));
        assertTrue(FileUtils.isNewerVersion("1.1", "1.1", true));
        assertFalse(FileUtils.isNewerVersion("", "1.1", true));
    }

    @Test
    public void encryptedFilesHoldNoPlainTextAndReadBack() throws Exception {
        File file = new File(app().getFilesDir(), "vpn_list.json");
        FileUtils.writeEncryptedFile("{\"version\":\"1.1\",\"body\":{\"server\":\"alpha\"}}", file.getAbsolutePath());
        assertFalse(FileUtils.readFileAsString(file.getAbsolutePath()).contains("alpha"));
        JSONObject read = FileUtils.readEncryptedJsonFile(file.getAbsolutePath());
        assertEquals("alpha", read.getJSONObject("body").getString("server"));
        // A path with no file is expected to give null rather than throw.
        assertNull(FileUtils.readJsonFromPath(new File(app().getFilesDir(), "missing.json").getAbsolutePath()));
    }
}
