/*
 * Lets the user edit their profile. onCreate fills the head image, name, sex and signature from
 * the stored user. onClick checks that the name is not empty, turns the sex label back into a
 * number and hands the values to SaveUserTask. The head image changes through activity results:
 * request 35 turns a picked image URI into a file path, 36 takes camera.jpg, and each sends its
 * file to AppConfig.cropImage at 120 by 120. Request 37 recompresses crop_pic.jpg into
 * crop_pic_new.jpg and shows it. The sex label text is the state that links display and saving.
 */
package cn.ixtatia.hx.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.dialog.HeadPickDialog;
import cn.ixtatia.hx.dialog.LoadingDialog;
import cn.ixtatia.hx.dialog.SexPickDialog;
import cn.ixtatia.hx.util.AppConfig;
import cn.ixtatia.hx.util.BitmapUtil;
import cn.ixtatia.hx.util.InputUtil;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.ui.view.KeyboardLayout;
import cn.ixtatia.hx.ui.view.KeyboardListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 个人资料编辑页面
 */
public class UserDataUi extends BaseUi implements View.OnClickListener {
	
	private ImageView headImg;
	
	EditText nameEdit;
	
	private EditText signEdit;
	
	TextView sexText;
	
	private View.OnTouchListener editTouchListener = new EditTouchListener(this);
	
	private KeyboardLayout keyboardLayout;
	
	RequestUser userInfo;
	
	FrameLayout rootLayout;
	
	RelativeLayout.LayoutParams headLayoutParams;

    private KeyboardListener keyboardListener = new KeyboardStateListener(this);

	boolean keyboardShown;

	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The soft keyboard stays hidden when the screen opens, even though nameEdit is filled and
		// its cursor is moved.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_user_data);
		userInfo=UserManager.getUser(context);
		rootLayout=(FrameLayout)findViewById(R.id.flayout);
		rootLayout.setOnTouchListener(new RootTouchListener(this));
		// The cast needs rootLayout's layout params to be RelativeLayout.LayoutParams, which means
		// its parent must be a RelativeLayout; otherwise it throws ClassCastException.
		headLayoutParams=(RelativeLayout.LayoutParams)rootLayout.getLayoutParams();
		((TextView)findViewById(R.id.title)).setText("个人资料");
		keyboardLayout=(KeyboardLayout)findViewById(R.id.userDataKb);
		keyboardLayout.setKeyboardListener(keyboardListener);
		headImg = (ImageView)findViewById(R.id.headImg);
		nameEdit = (EditText)findViewById(R.id.userName);
		sexText = (TextView)findViewById(R.id.userSex);
		signEdit = (EditText)findViewById(R.id.userQm);
		nameEdit.setOnTouchListener(editTouchListener);
		signEdit.setOnTouchListener(editTouchListener);
		headImg.setOnClickListener(this);
		sexText.setOnClickListener(this);
		findViewById(R.id.homeBtn).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
		
		// With no stored user, every field keeps its layout default.
		if(userInfo!=null){
			ApplicationContext.getInstance().getImageLoader().displayImage(userInfo.getUserImageUrl(), headImg
					, ApplicationContext.getInstance().headOptions);
			nameEdit.setText(userInfo.getUsername());
			InputUtil.moveCursorToEnd(nameEdit);
			// The mapping is 1 to 男, 0 to 女 and any other value to 保密. onClick reverses it and
			// saves 保密 as 2, so a stored 5 would be saved back as 2.
			if(userInfo.getUserSex()==1)
				sexText.setText("男");
			else if(userInfo.getUserSex()==0)
				sexText.setText("女");
			else
				sexText.setText("保密");
			// The placeholder is put in as real text, so saving without editing sends it as the
			// user label.
			if(!TextUtils.isEmpty(userInfo.getUserLabel()))
				signEdit.setText(userInfo.getUserLabel());
			else
				signEdit.setText("他很懒，什么都木有留下…");
		}
	}
	
	/**
	 * Set only in case 37; it ends up holding the path of the recompressed head image.
	 */
	String cropPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and data is read only on RESULT_OK.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case 35:
                    Uri alumUri=data.getData();
                    System.out.println("选择了图片："+alumUri);
                    Cursor cursor=null;
                    // A failed query is swallowed and leaves cursor null, which sends the URI to
                    // the string-parsing branch below.
                    try {
                        cursor=getContentResolver().query(alumUri,null,null,null,null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String path="";
                    if(cursor==null){
                        path=alumUri.toString();
                        if(path.startsWith("file:")){
                            path = path.replaceFirst("file://", "");
                        }else if(path.startsWith("content://")){
                            path=path.replaceFirst("content://", "");
                            path=path.substring(path.indexOf('/'));
                        }
                    }else {
                        int build= Build.VERSION.SDK_INT;
                        // 4.4以上系统使用这种方法处理图片
                        if (build >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context,alumUri)) {
                            // A document URI is resolved from its document id and authority, so
                            // the first cursor is closed without being read.
                            cursor.close();
                            // 如果是document类型的Uri，则通过document id处理
                            String docId = DocumentsContract.getDocumentId(alumUri);
                            if("com.android.externalstorage.documents".equals(alumUri.getAuthority())) {
                                // 解析出type和id
                                String[] contentPath = docId.split(":");
                                String type = contentPath[0];
                                if ("primary".equalsIgnoreCase(type)) {
                                    path = Environment.getExternalStorageDirectory() + "/" + contentPath[1];
                                }
                            }else if ("com.android.providers.downloads.documents".equals(alumUri.getAuthority())) {
                                // A "raw:" id carries the file path. Other ids are parsed as a long;
                                // a non-numeric id leaves the path null.
                                if (docId.startsWith("raw:")) {
                                    path = docId.substring(4);
                                } else {
                                    try {
                                        Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                                Long.valueOf(docId));
                                        path = getDataColumn(context, downloadUri, null, null);
                                    } catch (NumberFormatException e) {
                                        path = null;
                                    }
                                }
                                ToastUtil.init(context);
                                // Shows the resolved path, or null, in a toast for download
                                // documents only.
                                ToastUtil.show("*****"+path+"****");
                            }else if("com.android.providers.media.documents".equals(alumUri.getAuthority())) {
                                // 解析出type和id
                                String[] contentPath = docId.split(":");
                                // For "image:123", the images table is queried with _id equal to
                                // "123". An unknown type leaves contentUri null when it is passed
                                // to the query.
                                String type = contentPath[0];
                                Uri contentUri = null;
                                if ("image".equals(type)) {
                                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                } else if ("video".equals(type)) {
                                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                } else if ("audio".equals(type)) {
                                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                }
                                // The Images _ID constant is the shared "_id" column name, so the
                                // same selection serves the video and audio tables.
                                String selection =MediaStore.Images.Media._ID + "=?";
                                String[] selectionArgs = { contentPath[1] };
                                path = getDataColumn(context, contentUri, selection, selectionArgs);
                            }else {
                                if ("content".equalsIgnoreCase(alumUri.getScheme())) {
                                    // 如果是content类型的Uri
                                    if ("com.google.android.apps.photos.content".equals(alumUri.getAuthority())) {
                                        // 判断是否是google相册图片
                                        alumUri.getLastPathSegment();
                                    }
                                    // Any other content document is resolved by asking the URI
                                    // itself for its DATA column.
                                    path = getDataColumn(context, alumUri, null, null);
                                } else if ("file".equalsIgnoreCase(alumUri.getScheme())) {
                                    // 如果是file类型的Uri,直接获取图片对应的路径
                                    path = alumUri.getPath();
                                }else {
                                    // The last fallback queries by the part of docId after ':'. A
                                    // docId without ':' throws ArrayIndexOutOfBoundsException
                                    // here.
                                    path=docId.split(":")[1];
                                    path = getDataColumn(context, alumUri, "_id=?", new String[]{path});
                                }
                            }
                        }else {
                            // For a plain URI, the first row is read with a null projection, so
                            // the path is taken from whatever column the provider lists at index
                            // 1.
                            cursor.moveToFirst();
                            path=cursor.getString(1);
                            cursor.close();
                        }

                    }
                    // A null path, or a file that does not exist, skips cropping.
                    File dataFile=path==null?null:new File(path);
                    if(dataFile!=null&&dataFile.exists()){
                        AppConfig.cropImage(Uri.fromFile(dataFile), context,
                                120, 120);
                    }
                    break;
                case 36:
                    // The camera file is used at its fixed path without checking that it exists.
                    File cameraFile=new File(AppConfig.imageDir+"/camera.jpg");
                    AppConfig.cropImage(Uri.fromFile(cameraFile), context,
                            120, 120);
                    break;
                case 37:
                    // The crop result is read from crop_pic.jpg, and cropPath is then pointed at
                    // crop_pic_new.jpg for the rewrite.
                    cropPath=new File(AppConfig.imageDir,"crop_pic.jpg").toString();
                    Bitmap cropBitmap=BitmapFactory.decodeFile(cropPath);
                    cropPath=new File(AppConfig.imageDir,"crop_pic_new.jpg").toString();
                    FileOutputStream fos=null;
                    try {
                        fos=new FileOutputStream(cropPath);
                        // The image is written as JPEG at quality 70. If decoding gave null,
                        // nothing is written into the newly opened file, so the decode below also
                        // gets no image.
                        if(cropBitmap!=null&&cropBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)){
                            fos.flush();
                            fos.close();
                            cropBitmap.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This runs even when the stream was already closed above; closing a
                        // FileOutputStream a second time has no effect.
                        if(fos!=null){
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    headImg.setImageBitmap(BitmapUtil.toHeadBitmap(BitmapFactory.decodeFile(cropPath)));
                    break;
            }

        }
    }

    /**
     * 通过Uri和selection来获取真实的图片路径
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs){
        Cursor cursor = null;
        // Only the DATA column is asked for. The result is the first row's value, or null when
        // there is no cursor or no rows. The cursor is closed even if reading throws, and
        // exceptions from the query still reach the caller.
        String column = MediaStore.Images.Media.DATA;
        String[] projection = { column };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homeBtn:
			Intent homeIntent=new Intent();
			// The caller receives RESULT_OK with state 0.
			homeIntent.putExtra("state", 0);
			setResult(RESULT_OK,homeIntent);
			finish();
			break;

		case R.id.backBtn:
			// No result is set, so the caller gets the default RESULT_CANCELED.
			finish();
			break;
			
		case R.id.nextBtn:
			String userName=nameEdit.getText().toString();
			// An empty name shows a toast, and break leaves the switch before any save starts.
			if(TextUtils.isEmpty(userName)){
				ToastUtil.init(context);
				ToastUtil.show("请填写昵称");
				break;
			}
			String sex=sexText.getText().toString();
			int userSex;
			// Reverses the labels set in onCreate, with any other text saved as 2.
			if(sex.equals("女"))
				userSex=0;
			else if(sex.equals("男"))
				userSex=1;
			else
				userSex=2;
			String userLabel=signEdit.getText().toString();
			new SaveUserTask(this, userName, userLabel, userSex).execute();
			break;
			
		case R.id.headImg:
			new HeadPickDialog(context).show();
			break;
			
		case R.id.userSex:
			new SexPickDialog(context).show();
			// The listener is set through a static method after the dialog is shown, and it is
			// replaced on each click.
			SexPickDialog.setOnSexSelectListener(new SexSelectListener(this));
			break;

		default:
			break;
		}
	}

}
