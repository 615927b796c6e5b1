/*
 * Caches decoded bitmaps by resource id, so each id is decoded from the given Resources once and
 * later calls return the same Bitmap object; getInstance shares one cache lazily.
 */
package com.android.vl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Hashtable;

public class VLImagesCache {

	static VLImagesCache _instance = null;
	
	public static VLImagesCache getInstance(){
		if(null == _instance){
			_instance = new VLImagesCache();
		}
		return _instance;
	}
	
	public VLImagesCache(){
		_imagesByResId = new Hashtable<Integer, Bitmap>();
	}
	
	Hashtable<Integer, Bitmap> _imagesByResId;
	
	public Bitmap imageByResource(int resId, Resources cntxRsrc){
		Bitmap res = null;
		Integer keyImage = new Integer(resId);
		res = _imagesByResId.get(keyImage);
		// A failed decode gives null and is not stored, so the next call retries.
		if(res == null){
			res = BitmapFactory.decodeResource(cntxRsrc, resId);
			if(res != null){
				_imagesByResId.put(keyImage, res);
			}
		}
		
		return res;	
	}
}
