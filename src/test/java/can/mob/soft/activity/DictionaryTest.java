/*
 * Checks the dictionary download screen from start to finish. Storage write permission is granted
 * and the dictionary list is fetched before the screen opens. The test then waits for two language
 * rows and taps the second one, Spanish. It finds the pack dialog by its fragment tag, taps its
 * only pack, and waits for the unzipped word file to appear in the app's dictionary directory with
 * some content in it.
 */
package can.mob.soft.activity;

import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import can.mob.soft.AppTestCase;
import can.mob.soft.framework.service.CameraTranslatorConfig;
import can.mob.soft.framework.util.AppFileUtils;

import com.ctgu08dx.translatorfoto.R;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DictionaryTest extends AppTestCase {

    @Test
    public void listsThePacksOfALanguageDownloadsAndUnzipsOne() {
        // Granted before anything else, so the pack can be written to storage later in the test.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The dictionary list is fetched before launch, and the test still waits until both
        // language rows are laid out.
        CameraTranslatorConfig.getInstance().fetchDictionary(app());
        DownloadDictionaryActivity screen = launch(DownloadDictionaryActivity.class, null);
        RecyclerView languages = screen.findViewById(R.id.dictionary_rv);
        waitFor("the languages", () -> languages.getChildCount() == 2);
        assertEquals("Spanish", ((TextView) languages.getChildAt(1).findViewById(R.id.dd_tv_country)).getText().toString());
        languages.getChildAt(1).performClick();

        waitFor("the pack dialog", () -> screen.getSupportFragmentManager().findFragmentByTag("dictionary_dialog") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dictionary_dialog");
        RecyclerView packs = dialog.getView().findViewById(R.id.dialog_dd_rv);
        waitFor("the packs", () -> packs.getChildCount() == 1);
        assertEquals("Spanish basic words", ((TextView) packs.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        packs.getChildAt(0).performClick();

        // The pack counts as done when es_basic.txt exists in the dictionary directory and is not
        // empty; an empty file would mean it was created but never filled.
        File words = new File(AppFileUtils.getDictionaryDir(app()), "es_basic.txt");
        waitFor("the unzipped pack", words::exists);
        assertTrue(words.length() > 0);
    }
}
