/*
 * Maps remote file URLs to local cache files under external storage, then fills, reads and decodes
 * those files. A URL's cache path is the external storage root, then the "cache_path" value from
 * CoreProperties, then a name derived from the URL. Because of this, downFile, getCacheFile,
 * fileIsExist and getCacheFile2Bytes all look in the same place for a given URL. Failures come
 * back as null or false rather than as exceptions.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class CacheUtils {
	/**
	 * Returns null for an empty path, a missing file or a failed decode. When both target sizes
	 * are positive, a bounds-only pass reads the image size, and the larger integer ratio becomes
	 * inSampleSize. For example, 1000x600 into 200x200 gives ratios 5 and 3, so 5 is used. A ratio
	 * of 0 (image smaller than the target) falls back to 1.
	 */
	public static Bitmap getCacheBitmap(String filePath,int outWidth,int outHeight) {

		Bitmap mp = null;
		if (filePath == null || filePath.length() == 0) {
			return mp;
		}
		File cacheFile = new File(filePath);
		if (!cacheFile.exists() || !cacheFile.isFile()) {
			return mp;
		}
		try {
			Options ops = new Options();
			ops.inPreferredConfig = Config.RGB_565;
			if (outWidth>0 && outHeight>0 ) {
				ops.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, ops);
				int scaleX = (int)(((float)ops.outWidth) / outWidth);
				int scaleY = (int)(((float)ops.outHeight) / outHeight);
				
				int scale = scaleX;
				if(scaleX < scaleY){
					scale = scaleY;
				}
				ops.inSampleSize = scale>0 ? scale : 1;
			}
			
			// Must be reset after the bounds pass, or the second decode would return no pixels.
			ops.inJustDecodeBounds = false;
			mp = BitmapFactory.decodeFile(filePath,ops);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mp;
	}

	public static Bitmap getCacheBitmap(String filePath) {
		return getCacheBitmap(filePath, 0, 0);
	}

	/**
	 * Same checks and bounds pass as getCacheBitmap, but the smaller ratio is kept, so 1000x600
	 * into 200x200 decodes with inSampleSize 3. Any exception is swallowed and yields null.
	 */
	public static Drawable getCacheDrawable(String filePath,int outWidth,int outHeight) {
		Drawable d = null;
		if (filePath == null || filePath.length() == 0) {
			return d;
		}
		File cacheFile = new File(filePath);
		if (!cacheFile.exists() || !cacheFile.isFile()) {
			return d;
		}
		try {
			Options ops = new Options();
			ops.inPreferredConfig = Config.RGB_565;
			if (outWidth>0 && outHeight>0 ) {
				ops.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, ops);
				int scaleX = (int)(((float)ops.outWidth) / outWidth);
				int scaleY = (int)(((float)ops.outHeight) / outHeight);
				
				int scale = scaleX;
				if(scaleX > scaleY){
					scale = scaleY;
				}
				ops.inSampleSize = scale>0 ? scale : 1;
			}
			
			ops.inJustDecodeBounds = false;
			Bitmap mp = BitmapFactory.decodeFile(filePath,ops);
			Resources resources = null;
			d = new BitmapDrawable(resources, mp);
			return d;

		} catch (Exception e) {
		}
		return d;
	}

	public static Drawable getCacheDrawable(String filePath) { 
		return getCacheDrawable(filePath, 0, 0);
	}

	/**
	 * The same URL always maps to the same file name, whatever Md5Util.getMD5 returns for it.
	 */
	public static String getCacheFilename(String fileUrl) {
		return Md5Util.getMD5(fileUrl);
	}

	public static String getCacheFilepath(String fileUrl) {
		return getCacheFiledir() + getCacheFilename(fileUrl);
	}

	/**
	 * Plain string concatenation, so the separators between the root, the configured part and the
	 * file name come only from the configured value.
	 */
	public static String getCacheFiledir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ CoreProperties.getProperty("cache_path");
	}

	public static String getCacheCfgpath(String fileUrl) {
		return getCacheCfgdir() + getCacheFilename(fileUrl);
	}

	public static String getCacheCfgdir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ CoreProperties.getProperty("cache_cfg_path");
	}

	/**
	 * mkdir creates only the last directory level. It returns false if the parent is missing, and
	 * an existing directory counts as success.
	 */
	public static boolean createCacheDir() {
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ CoreProperties.getProperty("cache_path"));
		if (!dir.exists())
			return dir.mkdir();
		return true;
	}

	public static boolean createCfgDir() {
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ CoreProperties.getProperty("cache_cfg_path"));
		if (!dir.exists())
			return dir.mkdir();
		return true;
	}

	public static boolean deleteCacheFile(String filePath) {
		File cacheFile = new File(filePath);
		if (!cacheFile.exists())
			return true;
		return cacheFile.delete();
	}
	
	/**
	 * Checks the same location as getCacheFilepath, but File(dir, name) inserts the separator
	 * itself.
	 */
	public static boolean fileIsExist(String fileUrl) {
		String tFileDir = CacheUtils.getCacheFiledir();
		String tFileName = CacheUtils.getCacheFilename(fileUrl);
		File tempFile = new File(tFileDir, tFileName);
		if(tempFile.exists()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Copies the asset whose name equals the URL's cache file name into the cache path,
	 * overwriting any existing file. Returns that path, or null for an empty URL or any
	 * IOException. The cache directory is created first so the output stream can open.
	 */
	public static String getCacheFile(Context context, String fileUrl) {
		String filaPath = null;
		if(fileUrl == null || fileUrl.equals("")){
			return filaPath;
		}	
		
		createCacheDir();
		filaPath = getCacheFilepath(fileUrl);
		File f = new File(filaPath);
		try {		
			//构造输入流
			InputStream is = context.getResources().getAssets().open(getCacheFilename(fileUrl));
			FileOutputStream fos = new FileOutputStream(f); 
			int len = -1;  
			byte[] buffer = new byte[1024];  
			while((len = is.read(buffer)) != -1 )  
			{  
				fos.write(buffer, 0  ,  len);  
			}  
			fos.close();
            is.close();
            
		} catch (IOException e) {
			filaPath = null;
			Log.d("write file", "error");

		}
		return filaPath;		
     }
	
	
	/**
	 * Reads the whole cached file into memory in 1024-byte chunks. Returns null when the file is
	 * absent or a read fails. The finally block closes the stream on both paths.
	 */
	public static  byte[]  getCacheFile2Bytes(String fileUrl){
		String filaPath;
		filaPath = getCacheFilepath(fileUrl);
		
		File f = new File(filaPath);
		if(f.exists()){
			try {
				FileInputStream fis = new FileInputStream(f);
				try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int len =-1;
				while((len=fis.read(b, 0, b.length))!=-1){     // 读入流,保存在byte数组
					baos.write(b, 0, len);
				}
				return baos.toByteArray();
				} finally {
					fis.close();
				}
				
			} catch (IOException e) {
				return null;
			}
		}		
		return null;	
		 
	}
  
	public static String downFile(String fileUrl) {
		return downFile(fileUrl, getCacheFiledir(), getCacheFilepath(fileUrl));
	}

	/**
	 * fileName is a full path, not a name inside dir. Returns it after streaming the URL's content
	 * into it, or null when it is a directory or an IOException occurs.
	 */
	public static String downFile(String path, String dir, String fileName) {

		File d = new File(dir);
		if (!d.exists())
			d.mkdir();
		File f = new File(fileName);
		if (f.isDirectory()) {
			return null;
		}

		try {
			FileOutputStream fos = new FileOutputStream(f);
			URL url = new URL(path);
			InputStream is = url.openStream();
			int len = -1;
			byte[] buffer = new byte[1024];
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			Log.e("tag", "---------------filename:" + fileName);
		} catch (IOException e) {
			Log.e("tag", e.toString() + "图片下载及保存时出现异常 !");
			return null;
		}
		return fileName;
	}
}
