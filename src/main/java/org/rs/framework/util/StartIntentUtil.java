package org.rs.framework.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import org.rs.framework.R;

/**
 * 
 * 启动系统Intent服务
 *
 */
public class StartIntentUtil {
	
	/**
	 *  启动系统的播放器播放音乐
	 * @param context
	 * @param uri
	 */
	public static void startMusic(Context context,Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
 		 /* set the music type to play */
		intent.setDataAndType(uri, "audio/*");
		// ActivityNotFoundException, thrown when no app handles the intent, reaches the caller
		// here and in the other start methods; only the two share methods catch it.
		context.startActivity(intent);
	}
	
	/**
	 * 启动系统的播放器播放音乐
	 * @param context
	 * @param url
	 */
	public static void startMusic(Context context,String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType (Uri.parse(url), "audio/*");
		context.startActivity(intent);
	}
	
	/**
	 * 启动系统的播放器播放音乐
	 * @param context
	 * @param audioFile
	 */
	public static void startMusic(Context context,File audioFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType (Uri.fromFile(audioFile), "audio/*");
		context.startActivity(intent);
	}
	
	/**
	 * 启动系统的播放器播放视频
	 * @param context
	 * @param uri
	 */
	public static void startVideo(Context context,Uri uri) {
         Intent intent = new Intent(Intent.ACTION_VIEW);
         /* set the video type to play */
         intent.setDataAndType(uri, "video/mp4");
         context.startActivity(intent);
	}
	
	/**
	 *  启动系统的播放器播放视频
	 * @param context
	 * @param url
	 */
	public static void startVideo(Context context,String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/mp4");
		context.startActivity(intent);
	}
	
	/**
	 *  启动系统的播放器播放视频
	 * @param context
	 * @param videoFile
	 */
	public static void startVideo(Context context,File videoFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(videoFile), "video/mp4");
		context.startActivity(intent);
	}
	
	/**
	 * 启动系统的分享
	 * @param context
	 * @param text
	 * @param filePath
	 */
	public static void startShare(Context context,String text,String filePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT,text);
		if(filePath!=null&&!(filePath.equals(""))){
			File file = new File(filePath);
	        if(file.exists()){
	        	intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	        	intent.setType("image/*");  
            }else{
            	intent.setType("text/plain");
            }
		}else{
			intent.setType("text/plain");
		}
		// setFlags replaces any flags set on the send intent before it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent chooser = Intent.createChooser(intent, "share");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
	
	/**
	 *  启动系统的拨号直接拨出电话
	 * @param context
	 * @param telNo
	 */
	public static void startCall(Context context,String telNo) {
		//拨号：
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNo));
		// ACTION_CALL places the call at once and needs the CALL_PHONE permission, or
		// startActivity throws SecurityException; startDial only opens the dialer.
		context.startActivity(intent);
	}
	
	/**
	 * 启动系统的拨号启动拨号框
	 * @param context
	 * @param telNo
	 */
	public static void startDial(Context context,String telNo) {
		//拨号：
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNo));
		context.startActivity(intent);
	}
	
	/**
	 * 启动系统的URL 
	 * @param context
	 * @param filePath
	 */
	public static void startWeb(Context context,String filePath) {
		// The string is parsed unchanged, so any scheme the system can resolve is opened, not only
		// web links.
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(filePath));
		context.startActivity(intent);
	}
	
	/**
	 * share vcard
	 *
	 * @param context
	 * @param shareUri
	 * @param title
	 */
	public static void share(Context context,Uri shareUri, String title) {
		Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("text/x-vcard");
        it.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
        Intent chooseIntent = Intent.createChooser(it, title);
        try {
            // When no target can be found, the share_error toast is shown instead of throwing.
            context.startActivity(chooseIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.share_error, Toast.LENGTH_SHORT).show();
        }
    }
	
	/**
	 * share text to the SMS or other ways
	 *
	 * @param context
	 * @param subject
	 * @param textToShare
	 * @param title
	 */
	public static void share(Context context,String subject, String textToShare,String title) {
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		it.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		it.putExtra(android.content.Intent.EXTRA_TEXT, textToShare);
		Intent chooseIntent = Intent.createChooser(it, title);
		try {
			context.startActivity(chooseIntent);
		} catch (android.content.ActivityNotFoundException e) {
			Toast.makeText(context, R.string.share_error, Toast.LENGTH_SHORT).show();
		}
	}
	

}
