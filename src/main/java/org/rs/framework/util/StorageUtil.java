package org.rs.framework.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.rs.framework.logging.RsLogger;

/**
 * Tools for Android storage operations
 *
 */
public class StorageUtil {

	private static RsLogger log = RsLogger.getLogger();
	
	/**
	 * Check whether there is external storage
	 * 
	 * @return
	 */
	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * Get the directory from external storage if exist, or local directory
	 * 
	 * if the directory is not exist, it will be created.
	 * 
	 * @param relativePath
	 * @return
	 */
	public static File getStorageDir(Context context, String relativePath) {
		File dir = getStorageFile(context, relativePath);
		if (!dir.exists()) {
			// The result of mkdirs is not checked, so the returned directory may still be missing.
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Get the file object
	 * 
	 * @param context
	 * @param relativePath
	 * @return
	 */
	public static File getStorageFile(Context context, String relativePath) {
		File basePath = null;
		// Only MEDIA_MOUNTED counts; a read-only mount falls back to the app's internal files dir.
		if (hasExternalStorage()) {
			basePath = Environment.getExternalStorageDirectory();
		} else {
			basePath = context.getApplicationContext().getFilesDir();
		}
		log.verbose("Storage base dir: " + basePath.getAbsolutePath() + ", relativePath: " + relativePath);
		File finalPath = new File(basePath, relativePath);
		log.verbose("Storage final path: " + finalPath.getAbsolutePath());
		return finalPath;
	}
	
	/**
	 * Get the directory from external storage and append a file name
	 * 
	 * It will not check if the file exist or not, and if the middle path is not exist, it will be 
	 * created.
	 * 
	 * @param context
	 * @param relativePath : the directory
	 * @param fileName : the file name
	 * @return
	 */
	public static File getStorageFile(Context context, String relativePath, String fileName) {
		// Creates the directory as a side effect, but never the file itself.
		File file = new File(getStorageDir(context, relativePath), fileName);
		return file;
	}
	
	/**
	 * Check if file is exist or not
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isExist(String path){
		File file = new File(path);
		if(file.exists())
		 return true;  
		return false;
	}
	
	/**
	 * Delete one file
	 * 
	 * @param file
	 */
	public static void delteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Delete directory and all files under it
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean deleteDir(File dir) {
		boolean deleteSuccess = false;
		if (dir != null) {
			// Children are deleted depth-first and the walk stops at the first failure, returning
			// false and leaving the rest of the tree. A null argument returns false.
			if (dir.isDirectory()) {
				String[] children = dir.list();
				if (children == null) {
					return false;
				}
				for (String f : children) {
					deleteSuccess = deleteDir(new File(dir, f));
					if (!deleteSuccess) {
						return deleteSuccess;
					}
				}
				// Remove the now empty directory itself
				deleteSuccess = dir.delete();
			} else {
				deleteSuccess = dir.delete();
				log.debug("Delete file " + dir.getName() + ": " + deleteSuccess);
				return deleteSuccess;
			}
		}
		return deleteSuccess;
	}
	
	
	/**
	 * Make sure directory exist, if not exist, create it
	 * 
	 * @param file
	 */
	public static void makeSureDirExist(File file) {
		File parentFile = file.getParentFile();
		// Creates only the parent of the given path; the path must have a parent component, or
		// getParentFile returns null.
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
	}

}
