/*
 * Checks CountryPackDialog.unzip on small archives built in the cache directory. Flat and nested
 * entries must land under the target folder and return true. An entry whose name climbs out with
 * ".." must return false and leave nothing outside.
 */
package can.mob.soft.widget;

import can.mob.soft.AppTestCase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UnzipRulesTest extends AppTestCase {

    /**
     * Every call rewrites the same pack.zip, replacing the previous archive; each entry holds one
     * short UTF-8 line.
     */
    private File zip(String... names) throws Exception {
        File file = new File(app().getCacheDir(), "pack.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (String name : names) {
            out.putNextEntry(new ZipEntry(name));
            out.write("hola\n".getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return file;
    }

    @Test
    public void unzipsIntoTheFolderAndRefusesEntriesOutsideIt() throws Exception {
        File dir = new File(app().getFilesDir(), "dictionary");
        dir.mkdirs();
        // The target is passed as a path string that ends in the separator. The nested entry after
        // this one expects missing parent folders under it to be created.
        assertTrue(CountryPackDialog.unzip(zip("words.txt"), dir.getPath() + File.separator));
        assertTrue(new File(dir, "words.txt").exists());
        assertTrue(CountryPackDialog.unzip(zip("es/basic/words.txt"), dir.getPath() + File.separator));
        assertTrue(new File(dir, "es/basic/words.txt").exists());

        assertFalse(CountryPackDialog.unzip(zip("../outside.txt"), dir.getPath() + File.separator));
        assertFalse(new File(app().getFilesDir(), "outside.txt").exists());
    }
}
