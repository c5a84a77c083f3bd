/*
 * Opens the crop screen for the file in the "image_path" extra by adding a CropImageFragment for
 * it on first creation; a recreated activity relies on the restored fragment instead.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.CropImageFragment;

// 裁剪图片界面
public class CropImageActivity extends BaseActivity
{

    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_crop);

        if (getIntent().hasExtra("image_path"))
        {
            imagePath = getIntent().getStringExtra("image_path");
        } else
        {
            // finish() does not end onCreate, so the lines below still run, with imagePath null.
            finish();
        }

        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.container, CropImageFragment.newInstance(imagePath)).commit();
        }
    }
}
