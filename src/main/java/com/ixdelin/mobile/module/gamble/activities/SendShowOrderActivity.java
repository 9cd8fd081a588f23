/*
 * Lets the user write a post about a won order, with optional pictures, and sends it to the
 * server. The order item comes in through the intent and seeds a ShowOrder with the user's id, the
 * user's name and the order's period number. Picked paths fill selectedPaths, a list shared with
 * the grid adapter and filled in step with the thumbnail cache. On send, each picture is decoded,
 * fit to the screen, PNG-encoded on a worker thread and uploaded. Each upload callback bumps
 * uploadedCount, and once it equals the number of paths, the gathered URLs join the post and
 * postShowOrder sends it; with no pictures the text alone is posted.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.CommonApiClient;
import com.ixdelin.mobile.module.common.multi_image_selector.ImageSelector;
import com.ixdelin.mobile.module.common.utils.BitmapUtils;
import com.ixdelin.mobile.module.common.utils.DisplayUtils;
import com.ixdelin.mobile.module.common.utils.ToastLogUtils;
import com.ixdelin.mobile.module.common.utils.UrlUtils;
import com.ixdelin.mobile.module.common.utils.UserHelper;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.adapter.ImageGridAdapter;
import com.ixdelin.mobile.module.gamble.api.GambleApiClient;
import com.ixdelin.mobile.module.gamble.models.OrderItem;
import com.ixdelin.mobile.module.gamble.models.ShowOrder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SendShowOrderActivity extends BaseGambleActivity {

    /**
     * Read from the "order_item" extra. Its number becomes the post's period number, and its
     * product id keys both the post request and the share link.
     */
    private OrderItem orderItem;
    private EditText commentInput;
    private GridView imageGrid;
    private ImageGridAdapter imageAdapter;

    private Context context;

    /**
     * Keyed by file path. onActivityResult fills it with small 60 dp previews, and the grid
     * adapter reads from it.
     */
    private LruCache<String, Bitmap> thumbnailCache; //图片缓存
    /**
     * Paths of the chosen pictures, in the order the selector returned them. The adapter holds
     * this same list object, so it is changed in place and never replaced.
     */
    private ArrayList<String> selectedPaths;

    private ShowOrder showOrder;

    private View progressView;

    /**
     * One slot per selected path, filled by index as each upload succeeds, so the URLs keep the
     * pick order whatever order the replies arrive in. Slots of failed uploads stay null.
     */
    private String[] uploadedUrls;
    /**
     * Finished uploads, counting failures and skipped images too. It is reset to 0 at the start of
     * each picture send.
     */
    private int uploadedCount;

    /**
     * A tinted copy of the selected icon. mutate() keeps the color filter from reaching other
     * drawables loaded from the same resource.
     */
    private Drawable checkedIcon;
    private CheckBox shareCheckBox;
    private TextView shareLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgamble_activity_send_show_order);

        initData();
    }

    private void initData() {
        uploadedCount = 0;
        context = this;
        // The rest of initData reads this at once, so the activity needs the extra to be present
        // when it starts.
        orderItem = (OrderItem) getIntent().getSerializableExtra("order_item");
        showOrder = new ShowOrder();
        showOrder.setUserId(UserHelper.getInstance().getUserId(this));
        showOrder.setUsername(UserHelper.getInstance().getUsername(this));
        showOrder.setPeriodNumber(orderItem.getNo());
        // Starts as an empty list that each send clears and refills.
        showOrder.setPics(new ArrayList<>());
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        initBackToolbar(getString(R.string.activity_gamble_show_order));

        View view = findViewById(R.id.toolbar).findViewById(R.id.send);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so edits made after an earlier failed send are
                // the ones posted.
                showOrder.setContent(commentInput.getText().toString());
                // Pictures are uploaded again on each send, so those of an earlier send go.
                showOrder.getPics().clear();
                // The progress view is shown before the checks, and the empty-post branch hides it
                // again.
                progressView.setVisibility(View.VISIBLE);
                // Example: no pictures and blank text only shows a toast, while no pictures with
                // some text posts at once.
                if (selectedPaths.size() == 0) {
                    if (TextUtils.isEmpty(showOrder.getContent())) {
                        progressView.setVisibility(View.GONE);
                        ToastLogUtils.showToast(context, R.string.activity_gamble_show_order_toast);
                    } else {
                        postShowOrder();
                    }
                } else {
                    // Decoding and compressing full pictures run off the main thread. The loop
                    // only starts the uploads; their callbacks finish the send.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadedCount = 0;
                            // A fresh array for each send, so URLs from an earlier attempt are not
                            // carried over.
                            uploadedUrls = new String[selectedPaths.size()];
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                String path = selectedPaths.get(i);
                                // Path i is decoded, fit to the screen size and PNG-encoded, then
                                // uploaded into slot i.
                                uploadImage(createThumbnail(BitmapUtils.decodeFile(path, 0, 0)), i);
                            }
                        }
                    }).start();
                }
            }
        });
    }

    private void initViews() {
        // One eighth of the heap limit in bytes; for example, a 256 MB limit gives a 32 MB cache.
        // sizeOf also counts bytes, so the units agree.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        thumbnailCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                // Bytes per row times rows; for example, a 160×160 ARGB_8888 bitmap takes 640 ×
                // 160 = 102400 bytes.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

        selectedPaths = new ArrayList<>();
        progressView = findViewById(R.id.progress);
        commentInput = findViewById(R.id.gamble_show_order_comment);

        imageGrid = findViewById(R.id.activity_gamble_show_order_grid);
        // The adapter shares selectedPaths and the cache with this activity, so changes here show
        // after notifyDataSetChanged.
        imageAdapter = new ImageGridAdapter(this, selectedPaths, thumbnailCache);
        imageGrid.setAdapter(imageAdapter);

        checkedIcon = context.getResources().getDrawable(R.drawable.ic_pay_selected);
        checkedIcon.mutate();
        checkedIcon.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);

        shareCheckBox = findViewById(R.id.checkbox);
        shareLabel = findViewById(R.id.checkbox_text);

        shareCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the icon and the label color change here. postShowOrder reads isChecked at
                // send time.
                if (isChecked) {
                    shareCheckBox.setButtonDrawable(checkedIcon);
                    shareLabel.setTextColor(getResources().getColor(R.color.text_color_high_light));
                } else {
                    shareCheckBox.setButtonDrawable(R.drawable.ic_pay_normal);
                    shareLabel.setTextColor(getResources().getColor(R.color.r_color_assist_3));
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public void pickImages() {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            ImageSelector.create(SendShowOrderActivity.this)
                                    .showCamera(true)
                                    .count(ImageGridAdapter.MAX_IMAGES)
                                    .multi()
                                    .origin(selectedPaths)
                                    .start(SendShowOrderActivity.this, 2);
                        } else {
                            Uri packageURI = Uri.fromParts("package", getPackageName(), null);
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
                            startActivity(intent);
                        }
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 matches the one used in pickImages.
        if (resultCode == RESULT_OK && requestCode == 2) {
            // 获取返回的图片列表
            ArrayList<String> pathList = data.getStringArrayListExtra(ImageSelector.EXTRA_RESULT);
            // An absent or empty result keeps the earlier selection.
            if (pathList != null && !pathList.isEmpty()) {

                // The selector was given the old paths, so its result is the whole new selection;
                // clearing and refilling the same list keeps the adapter's reference valid.
                selectedPaths.clear();
                selectedPaths.addAll(pathList);

                // Each path gets a 60 dp preview for the grid. Full-size decoding waits until
                // send.
                for (String path : selectedPaths) {
                    thumbnailCache.put(path, BitmapUtils.decodeFile(path, DisplayUtils.dpToPx(context, 60),
                            DisplayUtils.dpToPx(context, 60)));
                }
            }

            // Runs even when nothing new was picked.
            imageAdapter.notifyDataSetChanged();
        }
    }

    private byte[] createThumbnail(Bitmap bitmap) {
        // extractThumbnail scales and centre-crops to the screen size, so on a 1080×1920 screen
        // every picture is sent as a 1080×1920 PNG.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this));
        // A file that is gone or cannot be decoded gives no image, which uploadImage counts as done.
        if (thumbnail == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    private void uploadImage(byte[] bytes, int index) {
        // Counting the skipped image keeps the total reachable, so the post still goes out with
        // the other pictures.
        if (bytes == null || bytes.length == 0) {
            uploadedCount++;
            onUploadDone();
            return;
        }

        ToastLogUtils.log("start uploadFile");

        // Replies may come back in any order; index ties each reply to its own slot.
        CommonApiClient.getInstance().uploadFile(bytes, new CommonApiClient.ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    String body = new String(responseBody.bytes());
                    JSONObject jsonObject = new JSONObject(body);
                    ToastLogUtils.log("uploadFile jsonObject : " + jsonObject);
                    // The reply must hold a "url" field. If the field is missing or the body can't
                    // be read, the slot stays null and a failure toast shows, but the upload still
                    // counts as done.
                    String url = jsonObject.getString("url");
                    uploadedUrls[index] = UrlUtils.getFullUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastLogUtils.showToast(context, R.string.activity_gamble_show_order_upload_fail);
                }

                uploadedCount++;
                onUploadDone();
            }

            @Override
            public void onError(Throwable e) {
                ToastLogUtils.showToast(context, R.string.activity_gamble_show_order_upload_fail);
                uploadedCount++;
                onUploadDone();
            }
        });
    }

    private void onUploadDone() {
        // Only the final callback passes this check. Each URL is added only once even if several
        // slots hold the same one, and the slots of failed images stay out.
        if (uploadedCount == selectedPaths.size()) {
            for (int i = 0; i < uploadedUrls.length; i++) {
                if (uploadedUrls[i] != null && !showOrder.getPics().contains(uploadedUrls[i])) {
                    showOrder.getPics().add(uploadedUrls[i]);
                }
            }

            // Example: with three paths where the second upload fails, pics becomes [url0, url2]
            // before posting.
            postShowOrder();
        }
    }

    private void postShowOrder() {
        // The share box decides whether the post carries a product link built from the product id.
        // When it is unchecked, any link from an earlier attempt is cleared.
        if (shareCheckBox.isChecked()) {
            showOrder.setShare(true);
            showOrder.setUrl("https://www.gamble-shop.example/gamble/product/".concat(orderItem.getProductId()));
        } else {
            showOrder.setShare(false);
            showOrder.setUrl(null);
        }
        // The post is filed under the order's product id, with showOrder as the body.
        GambleApiClient.getInstance().postComment(orderItem.getProductId(), showOrder, new GambleApiClient.ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                // The reply is only logged; a parse failure is printed, and the send still counts
                // as a success.
                try {
                    String body = new String(response.bytes());
                    JSONObject jsonObject = new JSONObject(body);
                    ToastLogUtils.log("postComment jsonObject : " + jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                progressView.setVisibility(View.GONE);
                ToastLogUtils.showToast(context, R.string.activity_gamble_show_order_post_success);
                // The screen closes only after a successful post.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the screen stays open with the text and picks kept, so the user can
                // send again; pics is rebuilt on that send.
                progressView.setVisibility(View.GONE);
                ToastLogUtils.showToast(context, R.string.activity_gamble_show_order_post_fail);
            }
        });
    }
}
