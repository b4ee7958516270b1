/*
 * Collects a new work's name, type, description and cover image, then uploads them as a multipart
 * POST to "add". The cover goes camera or gallery, then the system crop, which writes to cropPath;
 * only a crop that yields a readable bitmap sets workImgUrl, and publishComment() refuses to go on
 * without it before checking the text fields. The name field is capped by a TextWatcher that
 * weighs ASCII characters as half, and leaving with a non-empty name asks for confirmation first.
 * onDestroy() deletes the FileUtils photo folders and recycles the bitmaps added to the static
 * PhotoActivity.bitmap list.
 */
package com.just.wholewriter.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.just.wholewriter.BaseActivity;
import com.just.wholewriter.http.utils.HttpRestClient;
import com.just.wholewriter.obj.BaseInfo;
import com.just.wholewriter.utils.Bimp;
import com.just.wholewriter.utils.DeviceUuidFactory;
import com.just.wholewriter.utils.FileUtils;
import com.just.wholewriter.utils.PreferenceUtils;
import com.just.wholewriter.view.CoolTextDialog;
import com.just.wholewriter.view.NiceSpinner;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talviria.app.textimage.R;
import com.talviria.app.textimage.widgt.CoolDialogView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CreateWorksActivity extends BaseActivity implements View.OnClickListener {
    /** 相机拍照请求码 */
    private static final int TAKE_PICTURE = 0;
    /** 相册中选择 */
    private static final int RESULT_LOAD_IMAGE = 1;
    /** 截取照片请求码 */
    private static final int CUT_PHOTO_REQUEST_CODE = 2;

    /**
     * Also used as the id of the image dialog's cancel button; onClick() has no case for it, so
     * pressing it runs none of this class's actions.
     */
    private static final int SELECTIMG_SEARCH = 3;
    private View rightView;
    private float dp;
    private static final int TAKE_TEXTWITHIMAGE = 9;
    private static String uid;
    private EditText worksName;
    private NiceSpinner worksType;
    private EditText worksInstruct;
    private ImageView worksImg;
    protected File cameraFile;
    private Uri photoUri;
    private LinearLayout pic_add;
    /**
     * Local path of the cropped cover; null until a crop succeeds, and publishTalking() uploads
     * the file found at this path.
     */
    private String workImgUrl;
    /** 裁剪输出的文件，裁剪成功后才成为封面 */
    private String cropPath;
    /**
     * Measured in calculateLength() units, so the name holds 140 non-ASCII characters or 280 ASCII
     * ones.
     */
    private static final int MAX_COUNT = 140; //定义最大输入字数
    private ProgressDialog pd;
    /**
     * Spinner choice sent as articleType; kept in sync by the item listener set in init().
     */
    private String choosedType;
    /**
     * Spinner entries; the listener maps the selected position straight into this list, so this
     * order is the spinner order.
     */
    static List<String> dataset = new ArrayList<>(
            Arrays.asList("段子", "话题接龙", "实事评论", "小小说", "小说", "玄幻小说", "儿童故事", "恐怖故事", "童话故事", "剧本",
                    "都市言情", "笑话", "其他"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_works_layout);
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(CreateWorksActivity.this);
        uid = deviceUuidFactory.getDeviceUuid().toString();
        pd = new ProgressDialog(this);
        pd.setMessage("正在提交请求...");
        init();
    }

    @Override
    public void initLeft(ImageView iv_left, TextView tv_left, View v_left) {
        super.initLeft(iv_left, tv_left, v_left);
        v_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the back key: a non-empty name asks before closing, an empty one
                // closes at once.
                if (worksName.getText().length() > 0) {
                    cancelPublish();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void initMiddle(TextView tv_middle) {
        super.initMiddle(tv_middle);
        tv_middle.setText("创建作品");
    }

    @Override
    public void initRight(ImageView iv_right, TextView tv_right, View v_right) {
        super.initRight(iv_right, tv_right, v_right);
        rightView = v_right;
        v_right.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");

        v_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                publishComment();
            }
        });
    }

    /**
     * Binds views and wires listeners; it reads views from create_works_layout, so it must run
     * after setContentView().
     */
    public void init() {
        dp = this.getResources().getDimension(R.dimen.dp);
        worksName = (EditText) this.findViewById(R.id.works_name_et);
        worksType = (NiceSpinner) this.findViewById(R.id.works_type_nsp);
        worksInstruct = (EditText) this.findViewById(R.id.comment_content);
        worksImg = (ImageView) this.findViewById(R.id.works_photo_iv);
        worksImg.setOnClickListener(this);
        worksName.addTextChangedListener(mTextWatcher);
        pic_add = (LinearLayout) findViewById(R.id.pic_add);
        worksType.attachDataSource(dataset);
        // Set directly so that a publish without touching the spinner still sends the first type.
        choosedType = dataset.get(0);
        worksType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                choosedType = dataset.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the activity closes only through
                // finish() here or the dialog's confirm button.
                if (worksName.getText().length() > 0) {
                    cancelPublish();
                } else {
                    finish();
                }
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirmation before discarding; the negative listener is empty, and only the positive one
     * finishes the activity.
     */
    private void cancelPublish() {
        final CoolTextDialog dialog = new CoolTextDialog(this);
        dialog.setTitle("发布提示");
        dialog.setContent("确定要放弃发表讨论吗？");
        dialog.setOnNegtiveListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setOnPostiveListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateWorksActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Checks in order: cover, then description, then name, then type; the first failure shows its
     * toast and stops. Because the fields are trimmed, whitespace-only text counts as empty.
     */
    private void publishComment() {
        if (workImgUrl == null || workImgUrl.equals("")) {
            Toast.makeText(getApplicationContext(), "作品封面不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The keyboard is hidden only once a cover exists, so a missing cover leaves typing
            // undisturbed.
            InputMethodManager mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mInputManager.hideSoftInputFromWindow(worksName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            final String worksInstructContent = worksInstruct.getText().toString().trim();
            final String worksNameTitle = worksName.getText().toString().trim();
            String workTypeSpinner = worksType.getText().toString().trim();
            if (worksInstructContent == null || worksInstructContent.equals("")) {
                Toast.makeText(getApplicationContext(), "作品简介不能为空", Toast.LENGTH_SHORT).show();
            } else {
                if (worksNameTitle == null || worksNameTitle.equals("")) {
                    Toast.makeText(getApplicationContext(), "作品名称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (choosedType == null || choosedType.equals("")) {
                        Toast.makeText(getApplicationContext(), "作品类型不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // choosedType is sent rather than the spinner's displayed text.
                        publishTalking(workImgUrl, worksInstructContent, worksNameTitle, choosedType);
                    }
                }
            }
        }
    }

    /**
     * Builds the multipart body: the cover file as image/jpeg under articleUrl, plus author
     * account, name, type and description.
     */
    private void publishTalking(String imgpath, String worksInstructContent, String worksNameTitle, String workType) {
        final RequestParams params = new RequestParams();

        try {
            // If the cover file is missing, nothing is posted and the user is told.
            params.put("articleUrl", new File(imgpath), "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "作品封面不能为空", Toast.LENGTH_SHORT).show();
            return;
        } //以文件的形式提交
        // The author is the account saved in preferences, not anything entered on this screen.
        String userAccount = PreferenceUtils.getInstance(this).getSettingUserAccount();
        params.put("createAuthor", userAccount);
        params.put("articleName", worksNameTitle);
        params.put("articleType", workType);
        params.put("articleInstruct", worksInstructContent);

        HttpRestClient.post("add", params, new BaseJsonHttpResponseHandler<BaseInfo>(BaseInfo.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseInfo response) {
                System.out.println("PUBLISH_TALKINGMSG------" + rawJsonResponse);
                // With a null response no toast appears and the screen stays open.
                if (response != null) {
                    // Only the exact status "ok" counts as created and closes the screen; any
                    // other status keeps the form for another try.
                    if (response.getStatus().equals("ok")) {
                        Toast.makeText(CreateWorksActivity.this, "创建作品成功", Toast.LENGTH_SHORT).show();
                        CreateWorksActivity.this.finish();
                    } else {
                        Toast.makeText(CreateWorksActivity.this, "创建作品失败，请稍后再试~", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseInfo errorResponse) {
                System.out.println("onFailure------" + rawJsonData);
                Toast.makeText(CreateWorksActivity.this, "创建作品失败，请稍后再试~", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected BaseInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the source chooser; the button ids 4 and 5 are the ones handled in onClick().
     */
    public void addImage() {
        CoolDialogView dialog = new CoolDialogView();
        // 按钮id：4 拍照，5 相册选取
        dialog.addNormalButton("现在就拍", this, 4);
        dialog.addNormalButton("相册选取", this, 5);
        dialog.addNormalButton("取消", this, SELECTIMG_SEARCH);
        dialog.show(this);
    }

    private String path = "";

    /**
     * Launches the camera only when external storage is mounted; otherwise file stays null and
     * nothing starts. The output file is named by the current time in milliseconds, and any
     * exception is printed and swallowed.
     */
    public void photo() {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 判断存储卡是否可以用，可用进行存储
            String state = Environment.getExternalStorageState();
            File file = null;
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                String filedir = Environment.getExternalStorageDirectory().getPath() + "/wholewriter//photo/";
                File dir = new File(filedir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file = new File(filedir + System.currentTimeMillis() + ".jpg");

            }
            if (file != null) {
                path = file.getPath();// 将所要存储的图片的位置赋值
                // 下面这句指定调用相机拍照后的照片存储的路径
                photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request code is one step of the cover pipeline: camera and gallery results both feed
     * startPhotoZoom(), and the crop result sets the cover.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {// 拍照
                    // Uses photoUri saved before launch, since a camera given EXTRA_OUTPUT
                    // commonly returns no data Intent.
                    startPhotoZoom(photoUri);
                }
                break;
            case RESULT_LOAD_IMAGE:// 相册选取
                if (resultCode == RESULT_OK && null != data) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        startPhotoZoom(selectedImage);
                    }
                }
                break;
            case CUT_PHOTO_REQUEST_CODE:
                // The crop writes to cropPath and may return no data. Only a cover that was
                // written becomes workImgUrl, so a cancelled crop leaves the cover unset.
                if (resultCode == RESULT_OK) {
                    Bitmap photo = Bimp.getLoacalBitmap(cropPath);
                    if (photo != null) {
                        workImgUrl = cropPath;
                        // The bitmap joins the static PhotoActivity.bitmap list, which onDestroy()
                        // recycles and clears.
                        PhotoActivity.bitmap.add(photo);
                        worksImg.setImageBitmap(photo);
                    }
                }
        }
    }

    /**
     * Starts the system crop on the chosen image with a 2:3 aspect and 200x300 output, written as
     * JPEG to a new file under FileUtils.SDPATH. IOException from folder creation is printed and
     * no crop starts.
     */
    private void startPhotoZoom(Uri uri) {
        try {
            String filedir = Environment.getExternalStorageDirectory().getPath() + "/wholewriter//photo/";
            File dir = new File(filedir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Names have one-second resolution, so two crops in the same second reuse the same
            // file name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date();
            String datestr = sdf.format(date);

            if (!FileUtils.isFileExist("")) {
                FileUtils.createSDDir("");
            }
            // The crop writes the cover to this file; onActivityResult() reads the same file.
            cropPath = FileUtils.SDPATH + datestr + ".jpg";
            // A plain file Uri, unlike the FileProvider Uri given to the camera.
            Uri cropUri = Uri.fromFile(new File(cropPath));

            System.out.println("uri====" + FileUtils.SDPATH + datestr + ".jpg");
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 3);
            // 输出图片大小
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 300);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false); // no face
            // detection
            intent.putExtra("return-data", false); // 当此处设置为true则回调中data为缩略图，为false时data为null，此处将data设为空可节省内存耗时
            startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes both FileUtils photo folders, including the crop output at cropPath, then recycles
     * and empties the shared bitmap list so a later screen starts with none.
     */
    @Override
    protected void onDestroy() {
        FileUtils.deleteDir(FileUtils.SDPATH);
        FileUtils.deleteDir(FileUtils.SDPATH1);
        for (int i = 0; i < PhotoActivity.bitmap.size(); i++) {
            PhotoActivity.bitmap.get(i).recycle();
        }
        PhotoActivity.bitmap.clear();
        super.onDestroy();
    }

    /**
     * Enforces MAX_COUNT on the name by trimming after each edit.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            // The cursor position is read first because trimming removes characters from just
            // before it.
            editStart = worksName.getSelectionStart();
            editEnd = worksName.getSelectionEnd();
            //移除监听器 1>.在对EditText设置文字时会导致死循环（调用afterTextChanged）2>.在设置后，再添加回来
            worksName.removeTextChangedListener(mTextWatcher);
            // 判断是否大于最大输入字符范围
            while (calculateLength(s.toString()) > MAX_COUNT) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // Writes the trimmed text back and restores the cursor to where trimming stopped.
            worksName.setText(s);
            worksName.setSelection(editStart);
            // 恢复监听器
            worksName.addTextChangedListener(mTextWatcher);
        }
    };

    /**
     * Weighs codes 1 to 126 as 0.5 and every other char as 1, then rounds half up. Example: "abc"
     * is 1.5 and returns 2; "ab" plus one CJK character is 2.0 and returns 2.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int charCode = c.charAt(i);
            if (charCode > 0 && charCode < 127) {
                len += 0.5;
            } else {
                len += 1;
            }
        }
        return Math.round(len);
    }

    private long getInputCount() {
        return calculateLength(worksName.getText().toString());
    }

    /**
     * Handles the chooser's buttons by their ids: 4 opens the camera, 5 the gallery picker;
     * tapping the cover image opens the chooser only if external storage is mounted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 4:
                photo();
                break;
            case 5:
                startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        RESULT_LOAD_IMAGE);
                break;
            case R.id.works_photo_iv:
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    addImage();
                } else {
                    Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
}
