/*
 * A square image slot for the feedback form. While empty it shows a clickable add image. After
 * setImage it shows a rounded-corner copy of the picture, stops taking clicks and reveals a delete
 * button that clears it again. Clicks and state changes go to one OperListener, tagged with this
 * view's own stored id so the host can tell several slots apart.
 */
package cmcm.cheetah.feedback.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cmcm.cheetah.feedback.info.FeedbackHelper;

import com.blockchain.dapp.browser.R;

public class FeedbackAddView extends RelativeLayout{
    public ImageView addImage;
    public ImageView deleteImage;
    private OperListener operListener;
    private String imageUri;
    private int viewId;

    /**
     * Keeps the id in a private field instead of passing it on to View, so it only serves as the
     * value getId reports to the listener.
     */
    @Override
    public void setId(int id) {
        this.viewId = id;
    }

    @Override
    public int getId() {
        return this.viewId;
    }

    public interface OperListener {
        void onDeleteClick(int id);
        void onImageSet();
        void onImageCleared();
        void onAddClick(int id);
    }

    public void setOnFeedbackOperListener(OperListener listener) {
        this.operListener = listener;
    }

    public FeedbackAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.feedback_add_view_layout, this);
        addImage = (ImageView)findViewById(R.id.add_image);
        deleteImage = (ImageView)findViewById(R.id.delete_img);
        addImage.setOnClickListener((v) -> {
            if(operListener != null) {
                operListener.onAddClick(getId());
            }
        });
        // The slot is reset only when a listener is set. onDeleteClick runs before the reset and
        // onImageCleared after it.
        deleteImage.setOnClickListener((v) -> {
            if(operListener != null){
                operListener.onDeleteClick(getId());
                deleteImage.setVisibility(GONE);
                addImage.setImageDrawable(null);
                addImage.setClickable(true);
                imageUri = null;
            }
            if(operListener != null) {
                operListener.onImageCleared();
            }
        });
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImage(Bitmap bitmap, String imageUri) {
        this.imageUri = imageUri;
        addImage.setImageBitmap(bitmap);
        // Re-captures what the ImageView now draws. With zero width, for example before the first
        // layout, the plain bitmap set above is kept without rounding.
        bitmap = FeedbackHelper.captureView(addImage);
        if(null != bitmap && addImage.getWidth() > 0) {
            bitmap = roundBitmap(bitmap, addImage.getWidth());
            addImage.setImageBitmap(bitmap);
        }
        addImage.setClickable(false);
        deleteImage.setVisibility(VISIBLE);
        if(operListener != null) {
            operListener.onImageSet();
        }
    }

    /**
     * Paints a filled rounded square with a 6 dp corner radius, then draws bm with SRC_IN so only
     * its pixels inside that shape stay. Source and target rects both run from 0,0 to size, so
     * bm's top-left size by size area is copied unscaled.
     */
    public Bitmap roundBitmap(Bitmap bm, int size) {
        Context context = getContext();
        Bitmap newBm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBm);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, size, size);
        RectF rectF = new RectF(rect);
        float roundPx = FeedbackHelper.dp2px(context, 6.0F);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, rect, rect, paint);
        return newBm;
    }

    /**
     * Emptiness is read from the delete button, which is visible only while an image is set.
     */
    public boolean isImageEmpty() {
        return deleteImage.getVisibility() == GONE;
    }

    public boolean isHidden() {
        return getVisibility() == View.GONE;
    }

    public void show() {
        if(getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if(getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }
}
