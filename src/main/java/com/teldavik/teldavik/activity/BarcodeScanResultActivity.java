/*
 * Shows a scan result passed in the intent extras. The image view is sized to the given width and
 * height and the result text is displayed. If barcode bitmap bytes are present they are decoded;
 * with no bytes the image view gets a null bitmap.
 */
package com.teldavik.teldavik.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavik.teldavik.R;

/**
 * 二维码扫描返回的结果界面
 * 
 */
public class BarcodeScanResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode_scan_result);
		setTitle("扫描结果");
		
		ImageView iv = (ImageView) this.findViewById(R.id.zxing_result_iamgeview);
		TextView tv = (TextView) this.findViewById(R.id.zxing_result_textview);
		
		Bundle bundle = this.getIntent().getExtras();
		
		// 显示条形码图片
		int width = bundle.getInt("width");
		int height = bundle.getInt("height");
		// getInt returns 0 for a missing key, which gives a zero-size image.
		iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		String result = bundle.getString("result");
		tv.setText(result);
		
		byte[] bitmapByte = bundle.getByteArray("barcode_bitmap");
		Bitmap bitmap = null;
		if (bitmapByte != null) {
		
			bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length, null);
			// Copies into a mutable RGB_565 bitmap, which uses 2 bytes per pixel.
			bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
		}
		iv.setImageBitmap(bitmap);
		
	}
}
