/*
 * Drives PhotoPickerActivity over a content provider registered for the MediaStore authority,
 * holding three empty image files in two folders. Images load in the background, so tests wait on
 * the grid adapter's count before checking anything. They then check the folder list, the camera
 * cell and what a pick does. Started plainly, a pick opens FunPictureEditActivity; started for a
 * result, it finishes with the chosen path.
 */
package com.zenreno.zal.picturesedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreno.zal.picturesedit.beans.ShowCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The photo picker lists the device images by folder and hands a pick on. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    /**
     * Files go under the external storage root so the paths stored in the provider point at files
     * that exist.
     */
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void addImages() throws Exception {
        // The provider is registered before each test, so the picker's image queries read these
        // rows.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        addImage("DCIM/Camera/a.png");
        addImage("Pictures/Shots/b.png");
        addImage("Pictures/Shots/c.png");
    }

    private String addImage(String name) throws Exception {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        // The file is left empty, and only its path goes into the row.
        new FileOutputStream(file).close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /**
     * Up to 100 rounds of a 20 ms sleep plus a main-looper idle, about two seconds, after which
     * the count must match.
     */
    private static void waitFor(ListAdapter adapter, int count) throws InterruptedException {
        for (int i = 0; i < 100 && adapter.getCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, adapter.getCount());
    }

    private PhotoPickerActivity startFromHome() throws Exception {
        // The picker is reached by action, and resolving it through the package manager checks
        // that the manifest routes this action to PhotoPickerActivity. The activity is then built
        // with that explicit component.
        Intent intent = new Intent("com.screen.picture.edits.action.photoactions")
                .putExtra("is_show_camera", true).putExtra("select_mode", 1).putExtra("max_num", 1);
        ComponentName target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0)
                .activityInfo.getComponentName();
        assertEquals(PhotoPickerActivity.class.getName(), target.getClassName());
        return Robolectric.buildActivity(PhotoPickerActivity.class, intent.setComponent(target)).setup().get();
    }

    @Test
    public void homeOpensPickerWithFoldersCameraCellAndEditorOnPick() throws Exception {
        PhotoPickerActivity picker = startFromHome();
        GridView grid = picker.findViewById(R.id.photo_gridview);
        // Three images plus the camera cell, which appears because is_show_camera is true.
        waitFor(grid.getAdapter(), 4);
        ListView folders = picker.findViewById(R.id.listview_floder);
        // Three entries for the two folders, with Shots at position 1.
        assertEquals(3, folders.getAdapter().getCount());
        TextView name = folders.getAdapter().getView(1, null, folders).findViewById(R.id.textview_folder_name);
        assertEquals("Shots", name.getText().toString());

        // The Shots folder: the camera cell and its two images, newest first.
        picker.findViewById(R.id.ll_photo_pick_select).performClick();
        // Choosing entry 1 narrows the grid to the camera cell and the two Shots images, and the
        // selector label takes the folder name.
        folders.performItemClick(null, 1, 1);
        waitFor(grid.getAdapter(), 3);
        assertEquals("Shots", ((TextView) picker.findViewById(R.id.ll_photo_pick_select)).getText().toString());

        // The camera cell answers the grid's item click, while the picture cell below is clicked
        // through its own view.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(ShowCameraActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        grid.getAdapter().getView(1, null, grid).performClick();
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(FunPictureEditActivity.class.getName(), edit.getComponent().getClassName());
        // Cell 1 is c.png, the later of the two Shots rows.
        assertEquals(new File(root, "Pictures/Shots/c.png").getPath(), edit.getStringExtra("index_select_file_path"));
        assertEquals(1, edit.getIntExtra("index_select_image_type", 0));
    }

    @Test
    public void pickForResultReturnsPathAndSavedImageReloadsGrid() throws Exception {
        // Started explicitly without the camera cell, so the grid holds only the three images.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
                .putExtra("is_show_camera", false).putExtra("select_mode", 1).putExtra("max_num", 1);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        // The caller is set after setup, so the picker must check for a caller when the pick
        // happens. With a caller, a pick returns a result instead of opening the editor.
        shadowOf(picker).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), ShowCameraActivity.class));
        GridView grid = picker.findViewById(R.id.photo_gridview);
        waitFor(grid.getAdapter(), 3);

        String saved = addImage("MyCroopEditImages/MyCameraPhotos/camera_1.png");
        // The broadcast carries the saved path, and the reload puts the new image at cell 0, four
        // cells in all.
        picker.sendBroadcast(new Intent("com.update.photo.images").putExtra("imagePath", saved));
        waitFor(grid.getAdapter(), 4);

        // Picking it finishes the picker with RESULT_OK and the path under "picker_result".
        grid.getAdapter().getView(0, null, grid).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(saved, shadowOf(picker).getResultIntent().getStringExtra("picker_result"));
    }
}
