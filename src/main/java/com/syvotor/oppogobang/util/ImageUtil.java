/*
 * Turns raw resources into Bitmaps in three ways: reading all bytes and then decoding them,
 * streaming straight into the decoder, or decoding twice, first reading only the size to choose a
 * power-of-two downsampling factor for a requested width and height. The getBitmapFromResource
 * loaders catch any exception, log it and return null.
 */
package com.syvotor.oppogobang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	private static final String TAG = "ImageUtil";
	
	private ImageUtil() {
		
	}
	
	//解析一个资源文件
    private static byte[] readResource(InputStream inputStream) {
    	// Copies the stream in 1024-byte chunks until read returns -1; on an IOException any
    	// partial data is dropped and an empty array is returned.
    	byte[] buffer = new byte[1024];
        byte[] bytes;
    	try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            bytes = outputStream.toByteArray();
        } catch (IOException e) {
        	String log = "readResource failed: " +  e.getLocalizedMessage();
            Log.e(TAG, log);
            bytes = new byte[0];
        }
        return bytes;
    }
    
    // 通过resId(资源文件)生成一个Bitmap
    public static Bitmap createBitmapByResId(int resId, Context context) {
    	try (InputStream inputStream = context.getResources().openRawResource(resId)) {
            byte[] bytes = readResource(inputStream);
            // An empty or undecodable array makes decodeByteArray return null, so callers get null
            // for read errors as well as for bad image data.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            Log.e(TAG, "inputStream IOException");
            return null;
        }
    }

    // 水平翻转
    private void mirrorImage(ImageView view, Bitmap bitmap) {
    	// A negative X scale mirrors the view around its pivot and leaves the bitmap itself
    	// unchanged.
    	view.setScaleX(-1);
    	view.setImageBitmap(bitmap);
    }
    
    /**
     * 从资源文件解码bitmap
     */
    public static Bitmap getBitmapFromResource(Context context, int id) {
    	InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(id);
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            return null;
        } 
        finally {
        	if (inputStream != null) {
        		try {
        			inputStream.close();
        		} catch (IOException e) {
        			Log.e(TAG, "inputStream IOException");
        		}
        	}
        }
    }

    /**
     * 压缩bitmap
     */
    public static Bitmap getBitmapFromResource(Context context, int id, int reqWidth, int reqHeight) {
    	InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(id);
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	// In this mode the decoder only fills outWidth and outHeight and returns no bitmap, so
        	// no pixel memory is allocated for this pass.
        	options.inJustDecodeBounds = true;
        	BitmapFactory.decodeStream(inputStream, null, options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        	options.inJustDecodeBounds = false;
        	
        	// The first decode has consumed the stream, so it is closed and reopened for the real
        	// decode; this second stream is closed in finally.
        	inputStream.close();
        	inputStream = context.getResources().openRawResource(id);
        	return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            return null;
        } 
        finally {
        	if (inputStream != null) {
        		try {
        			inputStream.close();
        		} catch (IOException e) {
        			Log.e(TAG, "inputStream IOException");
        		}
        	}
        }
    }
    
    /**
     * Doubles the factor while half of each source side, divided by the factor, still reaches the
     * requested size, so the sampled image stays at least as large as requested. For 1000x800
     * asked as 200x200, the halves are 500x400: they give 2, then 250x200 gives 4, then 125 fails,
     * so 4 yields a 250x200 bitmap. If both sides already fit, 1 is returned.
     */
    private static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 计算出实际宽高和目标宽高的比率
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
