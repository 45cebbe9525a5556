package cmcm.cheetah.dappbrowser.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cmcm.cheetah.dappbrowser.model.local.Group;
import cmcm.cheetah.dappbrowser.util.ImageLoader;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

/**
 * Picks a picture from the gallery for a screen (request code 1). The picked image is handed back
 * in the result under "image_uri", where the screens read it; with a group id it becomes that
 * group's avatar on the device.
 */
public class PictureChooser {
    public static final int REQUEST_GALLERY = 1;

    private final Activity activity;
    private String groupId;

    public PictureChooser(Activity activity) {
        this(activity, null);
    }

    public PictureChooser(Activity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void show() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    public void choosePicture() {
        show();
    }

    /** The gallery needs no permission, so there is nothing to resume or to ask for. */
    public void onResume() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        data.putExtra("image_uri", uri);
        if (groupId != null) {
            Group group = BaseApplication.get().getSofaMessageManager().loadGroup(groupId);
            try {
                Bitmap bitmap = ImageLoader.loadAvatar(uri, activity).toBlocking().value();
                if (group != null && bitmap != null) {
                    group.setAvatar(bitmap);
                }
            } catch (RuntimeException e) {
                Logger.exception(PictureChooser.class, e);
            }
        }
    }
}
