/*
 * Opens ExportFolderPicker on Robolectric's external storage, picks the first listed folder,
 * presses the positive button and expects the callback to receive that folder's path.
 */
package com.tellalin.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExportFolderPickerTest {

    /* The picker lists the storage's folders; choosing one and Export Here reports that folder. */
    @Test
    public void chosenFolderIsReported() throws Exception {
        // The expected path is built from the canonical storage root.
        File root = new File(Environment.getExternalStorageDirectory().getCanonicalPath());
        // mkdirs returns false when the folder already exists, so isDirectory covers a repeated
        // run.
        assertTrue(new File(root, "logs").mkdirs() || new File(root, "logs").isDirectory());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] exported = {null};
        new ExportFolderPicker(activity, path -> exported[0] = path).showPicker();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Assumes logs is the first folder the picker lists.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets a posted callback run before the path is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(root, "logs").getPath(), exported[0]);
    }
}
