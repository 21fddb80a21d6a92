/*
 * Holds one gift pack's text fields as plain strings plus its icon bitmap. setGiftIconUrl is the
 * only setter with a side effect: it starts an AsyncBitmapLoader that saves under
 * Constants.CONFIG_GIFT_ICONPATH. The loader's callback stores the result through setBitmap, so
 * getBitmap returns null until that callback has run.
 */
package com.zalnolix.sdk.vo;

import android.graphics.Bitmap;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.utils.AsyncBitmapLoader;
import com.zalnolix.sdk.utils.Constants;

public class GiftPackage {
	
	private Bitmap bitmap;
	
	private String giftName;  
	private String giftCount;//礼包总数
	private String giftRemainder;//礼包剩余
	private String expirationTime; //过期时间
	private String giftId;//礼包ID
	private String giftDesc;//礼包描述
	private String giftIconUrl;//礼包图片
	private String code;//激活码
	private String status;//激活码状态
	private String startTime;//开始时间
	
	public Bitmap getBitmap(){
		if(bitmap == null)
			return null;
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}
	
	public void setGiftName(String name){
		this.giftName = name;
	}
	public void setGiftCount(String count){
		this.giftCount = count;
	}
	public void setGiftRemainder(String remainder){
		this.giftRemainder = remainder;
	}
	public void setExpirationTime(String time){
		this.expirationTime = time;
	}
	public void setGiftId(String id){
		this.giftId = id;
	}
	public void setGiftDesc(String desc){
		this.giftDesc = desc;
	}
	public void setGiftIconUrl(String url){
		this.giftIconUrl = url;
		// Each call starts a fresh load, so setting a second URL issues a second request. The
		// bitmap ends up as whichever callback runs last.
		load(url);
	}
	public void setCode(String code){
		this.code = code;
	}
	public void setStatus(String status){
		this.status = status;
	}
	public void setStartTime(String time){
		this.startTime = time;
	}
	
	 private void load(String url){
			// The loader is given HuanXi_GameCenter.mContext, a static read at the moment of the
			// call, rather than a context from the caller.
			AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader(
					HuanXi_GameCenter.mContext);
			asyncBitmapLoader.loadBitmap(
					Constants.CONFIG_GIFT_ICONPATH, //保存路径
					url,	//图标路径
					new AsyncBitmapLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap,
								String imageUrl) {
							// The loaded bitmap replaces any earlier one, including one set
							// directly through setBitmap.
							setBitmap(imageBitmap);
						}
					});
	 }
	 
	 public String getGiftName(){
		 return giftName;
	 }
	 public String getGiftCount(){
		 return giftCount;
	 }
	 public String getGiftRemainder(){
		 return giftRemainder;
	 }
	 public String getExpirationTime(){
		 return expirationTime;
	 }
	 public String getGiftId(){
		 return giftId;
	 }
	 public String getGiftDesc(){
		 return giftDesc;
	 }
	 public String getGiftIconUrl(){
		 return giftIconUrl;
	 }
	 public String getCode(){
		 return code;
	 }
	 public String getStatus(){
		 return status;
	 }
	 public String getStartTime(){
		 return startTime;
	 }

}
