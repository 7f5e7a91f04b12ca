package org.rs.framework.util;

import android.content.Context;
import android.widget.EditText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;

import org.rs.framework.logging.RsLogger;

/**
 * String utilities
 *
 * 
 */
public class StringUtil {
	
	public static final String SEPARATOR = ",";
	
	private static RsLogger log = RsLogger.getLogger();

	/**
	 * Prefix the string with custom string. It will do nothing if the original string length is
	 * enough
	 * 
	 * For example: prefixString("1", 3, "0") return "001"; and prefixString("1234", 3, "0") will
	 * return "1234";
	 * 
	 * @param str
	 * @param length
	 * @param fixStr
	 * @return
	 */
	public static String prefixString(String str, int length, String fixStr) {
		if (str != null && str.length() < length) {
			// fixStr is prepended once per missing character, so a longer fixStr overshoots: ("1",
			// 3, "ab") gives "abab1".
			for (int i = str.length(); i < length; i++) {
				str = fixStr + str;
			}
		}
		return str;
	}

	public static String prefixString(String str, int length) {
		return prefixString(str, length, "0");
	}

	/**
	 * 把字符串的第一个字母变成大写;
	 * 
	 * @param item
	 * @return
	 */
	public static String toInitialUpperCase(String item) {
		// item must be non-empty; charAt(0) throws on "".
		String returnItem = Character.toUpperCase(item.charAt(0)) + item.substring(1);
		return returnItem;
	}

	/**
	 * 把字符串的第一个字母变成小写;
	 * 
	 * @param item
	 * @return
	 */
	public static String toInitialLowerCase(String item) {
		String returnItem = Character.toLowerCase(item.charAt(0)) + item.substring(1);
		return returnItem;
	}

	/**
	 * 把数据库中带有很多"_"的名字(所有大写字母)，转换成没有"_"的驼式命名(首字母大写)；
	 * 
	 * @param item
	 * @return
	 */
	public static String convertToUpperVarName(String item) {
		StringBuffer returnBuf = new StringBuffer();
		// Every part between underscores must be non-empty, since toInitialUpperCase reads
		// charAt(0): "USER_NAME" gives "UserName", "A__B" throws.
		String[] itemArr = item.split("_");
		for (int i = 0; i < itemArr.length; i++) {
			returnBuf.append(toInitialUpperCase(itemArr[i].toLowerCase()));
		}
		return returnBuf.toString();
	}

	/**
	 * 把数据库中带有很多"_"的名字(所有大写字母)，转换成没有"_"的驼式命名(首字母小写)；
	 * 
	 * @param item
	 * @return
	 */
	public static String convertToLowerVarName(String item) {
		String returnItem = convertToUpperVarName(item);
		return toInitialLowerCase(returnItem);
	}

	/**
	 * 返回属性名对应的getter方法名
	 * 
	 * @param fieldName
	 * @return
	 */
	public static String getGetterMethodName(String fieldName) {
		return "get" + toInitialUpperCase(fieldName);
	}

	/**
	 * 返回属性名对应的setter方法名
	 * 
	 * @param fieldName
	 * @return
	 */
	public static String getSetterMethodName(String fieldName) {
		return "set" + toInitialUpperCase(fieldName);
	}

	/**
	 * 处理路径内容
	 * 
	 * @param path
	 * @return
	 */
	public static String revisePath(String path) {
		// Strips at most one separator from each end and always appends "/": "/a/b/" gives "a/b/".
		// Inner backslashes are kept.
		if (path.endsWith("/") || path.endsWith("\\")) {
			// 去掉后面的安全分隔符;
			path = path.substring(0, path.length() - 1);
		}
		if (path.startsWith("/") || path.startsWith("\\")) {
			path = path.substring(1);
		}
		return path + "/";
	}

	/**
	 * 给路径添加安全分割符
	 * 
	 * @param path
	 * @return
	 */
	public static String revisePathSuffix(String path) {
		if (path.endsWith("/") || path.endsWith("\\")) {
			// 去掉后面的安全分隔符;
			path = path.substring(0, path.length() - 1);
		}
		return path + "/";
	}

	/**
	 * 把包名转换成相对路径名;(使用/分割)
	 * 
	 * @param packageName
	 * @return
	 */
	public static String convertPkgToPath(String packageName) {
		return revisePath(packageName.replaceAll("\\.", "/"));
	}

	/**
	 * Extract class name from full class name
	 * 
	 * @param fullClassName example: org.rs.core.RsApplication
	 * @return example: RsApplication
	 */
	public static String extractClassName(String fullClassName) {
		// With no dot, lastIndexOf gives -1 and the whole string is returned.
		String simpleName = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		return simpleName;
	}

	public static boolean isBlank(String str) {
		return (str == null || "".equals(str.trim()));
	}

	public static boolean isArrayStringBlank(ArrayList<String> str) {
		if (str == null || str.size() == 0) {
			return true;
		}
		int size = str.size();
		for (int i = 0; i < size; i++) {
			if (!isBlank(str.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * check whether the string of EditText is blank
	 * 
	 * @param edit
	 * @return
	 */
	public static boolean isEditTextBlank(EditText edit) {
		boolean result = false;
		try {
			result = StringUtil.isBlank(edit.getText().toString());
		} catch (Exception ex) {
			log.warn("Check if edit \"" + edit + "\" is blank error.", ex);
			result = false;
		}
		return result;
	}

	/**
	 * Convert String to boolean
	 * 
	 * @param str the string
	 * @return true if the string starts with '1', 't', 'T', 'y' or 'Y', otherwise false
	 * 
	 */
	public static final boolean parseBoolean(String str) {
		// noNull maps whitespace-only input to "", which gives false; a leading space makes any
		// text false.
		str = noNull(str);
		if (str.length() == 0) {
			return false;
		}
		switch (str.charAt(0)) {
			case '1':
			case 't':
			case 'T':
			case 'y':
			case 'Y':
				return true;
			default:
				return false;
		}
	}

	/**
	 * Replace <b>null</b> value to default value, default is empty string
	 * 
	 * @param str
	 * @param def
	 * @return
	 */
	public static final String noNull(String str, String def) {
		// Blank input (null, empty or whitespace-only) is replaced, not only null.
		return isBlank(str) ? def : str;
	}

	/**
	 * Replace <b>null</b> value to empty string
	 * 
	 * @param str
	 * @return
	 */
	public static final String noNull(String str) {
		return noNull(str, "");
	}

	/**
	 * Truncate string to specific length
	 * 
	 * @param str
	 * @param len
	 * @return
	 */
	public static final String truncateString(String str, int len) {
		if (str != null && str.length() > len) {
			return str.substring(0, len);
		}
		return str;
	}

	/**
	 * Format phone number, currently returns the phone number unchanged
	 * 
	 * @param countryCode
	 * @param phoneNumber
	 * @return
	 */
	public static final String formatPhoneNumber(String countryCode, String phoneNumber) {
		return phoneNumber;
	}

	/**
	 * Fix the number string, if the string is blank, set to 0
	 * 
	 * @param numStr
	 * @return
	 */
	public static final String fixNumberString(String numStr) {
		if (StringUtil.isBlank(numStr)) {
			numStr = "0";
		}
		return numStr;
	}

	/**
	 * Add an int to a number string
	 * 
	 * @param numStr1 should be a number string
	 * @param inc
	 * @return after add, return a new string
	 */
	public static final String add(String numStr1, int inc) {
		int num1 = Integer.parseInt(numStr1);
		// int overflow wraps; a non-numeric numStr1 throws NumberFormatException.
		num1 = num1 + inc;
		return "" + num1;
	}

	/**
	 * Get string combination according to the given collection
	 * 
	 * @param collection
	 * @return
	 */
	public static final <T> String getString(Collection<T> collection) {
		return getString(collection, SEPARATOR);
	}

	/**
	 * Get string combination according to the given collection
	 * 
	 * @param collection
	 * @param len the max length of items, 0 means including all items
	 * @return
	 */
	public static final <T> String getString(Collection<T> collection, int len) {
		return getString(collection, SEPARATOR, len);
	}

	/**
	 * Get string combination according to the given collection and separator
	 * 
	 * @param collection
	 * @param separator
	 * @return
	 */
	public static final <T> String getString(Collection<T> collection, String separator) {
		return getString(collection, separator, 0);
	}
	/**
	 * Get string combination according to the given collection and separator
	 * 
	 * @param collection
	 * @param separator
	 * @param len the max length of items, 0 means including all items
	 * @return
	 */
	public static final <T> String getString(Collection<T> collection, String separator, int len) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (T o : collection) {
			// A len of 0 or below keeps every item; a null item throws from toString().
			if(len > 0 && i >= len){
				break;
			}
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(o.toString());
			i++;
		}
		return sb.toString();
	}

	/**
	 * Get string list, using "," as separator
	 * 
	 * @param title
	 * @return
	 */
	public static final ArrayList<String> getStringList(String title) {
		return getStringList(title, SEPARATOR);
	}

	/**
	 * Get string list by special separator from string
	 * 
	 * @param string
	 * @param separator
	 * @return
	 */
	public static final ArrayList<String> getStringList(String string, String separator) {
		ArrayList<String> titleList = new ArrayList<String>();
		if (!StringUtil.isBlank(string)) {
			// separator is a regular expression; trailing empty items are dropped ("a,b," gives
			// [a, b]) and items are not trimmed.
			String [] titles = string.split(separator);
			for(int i=0, len = titles.length; i <len; i++){
				titleList.add(titles[i]);
			}
		}
		return titleList;
	}

	/**
	 * 
	 * @param str
	 * @return
	 */
	public static final int getInt(String str) {
		int ret = 0;
		try {
			// Null or non-numeric input is logged and gives 0, the same as a real "0".
			ret = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			log.warn("", e);
		}
		return ret;
	}

	/**
	 * 
	 * @param str
	 * @return
	 */
	public static final long getLong(String str) {
		long ret = 0;
		try {
			ret = Long.parseLong(str);
		} catch (NumberFormatException e) {
			log.warn("", e);
		}
		return ret;
	}

	/**
	 * Get the readable size from long
	 * 
	 * @param size
	 * @return
	 */
	public static final String getReadableSize(Context context, long size) {
		// Dividing by a power of two always ends in a finite decimal, so divide() without a scale
		// does not throw; 1536 gives 1.5 and "1.5K". Negative sizes match no branch and give "".
		BigDecimal bsize = new BigDecimal(size);
		String str = "";
		if (size >= 0 && size < 1024) {
			str = size + "B";
		} else if (size >= 1024 && size < 1024 * 1024) {
			bsize = bsize.divide(new BigDecimal(1024));
			str = getBigDecimalStr(bsize, 1) + "K";
		} else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
			bsize = bsize.divide(new BigDecimal(1024 * 1024));
			str = getBigDecimalStr(bsize, 1) + "M";
		} else if (size >= 1024 * 1024 * 1024) {
			bsize = bsize.divide(new BigDecimal(1024 * 1024 * 1024));
			str = getBigDecimalStr(bsize, 1) + "G";
		}
		return str;
	}

	/**
	 * Get the read string of a big decimal number
	 * 
	 * @param bd
	 * @param scal
	 * @return
	 */
	public static final String getBigDecimalStr(BigDecimal bd, int scal) {
		String bsize = bd.setScale(scal, BigDecimal.ROUND_HALF_UP).toString();
		return truncZeroPostfix(bsize);
	}

	/**
	 * Truncate zero post fix of string
	 * 
	 * @param str
	 * @return
	 */
	public static final String truncZeroPostfix(String str) {
		// The regex removes trailing zeros and a dot right before them: "2.0" becomes "2", "1.50"
		// becomes "1.5".
		String res = str.split("\\.?0+$")[0];
		return res;
	}
	
	/**
	 * get brief string of the original string, if the length longer than the given length, 
	 * will return some first parts of origin string, otherwise return original string
	 * 
	 * @param str
	 * @param len
	 * @return
	 */
	public static String getBriefString(String str, int len) {
		String result = str;
		// A len of 0 or below returns the string unchanged.
		if (str != null && len > 0 && str.length() > len) {
			result = str.substring(0, len);
		}
		return result;
	}
	
	/**
	 * get the file name from download of file url
	 * @param path
	 * @return
	 */
	public static String getFileNameFromUrl(String path){
		return path.substring(path.lastIndexOf("/") + 1);
	}
	
	/**
	 * get the file name from download of file url, with the given suffix
	 * @param path
	 * @param fileFormat
	 * @return
	 */
	public static String getFileNameFromUrlFormat(String path,String fileFormat){
		// A last '.' before the last '/' counts as no extension. Only the text after the last inner dot is kept
		// before the new suffix: "x/a.b.mp3" with "jpg" gives "b.jpg", "x/song" gives "song.jpg".
		int pointIndex = path.lastIndexOf(".");
		if (pointIndex < path.lastIndexOf("/")) {
			pointIndex = -1;
		}
		String fileName;
		if(pointIndex == -1){
			fileName = path.substring(path.lastIndexOf("/") + 1)+"."+fileFormat;
		}else{
			String tempName = path.substring(path.lastIndexOf("/") + 1,pointIndex);
			int innerIndex = tempName.lastIndexOf(".");
			if (innerIndex != -1 && innerIndex < tempName.length() - 1) {
				tempName = tempName.substring(innerIndex + 1);
			}
			fileName = tempName+"."+fileFormat;
		}
		return fileName;
	}
	
	/**
	 * 将版本名称转换成数字，以便比较版本大小
	 * 
	 * version may be start with "v"
	 * @param version
	 * @return
	 */
	public static long convertVersionName(String version){
		long versionNum = 0;
		String tmpVersion = version.startsWith("v")||version.startsWith("V") ? version.substring(1) : version;
		int MAX = 3 ;
		String[] str = tmpVersion.split("\\.") ;
		int len = str.length ;
		for(int i = 0 ; i < len ; i++){
			// Each part gets three decimal digits by its place: "v1.2.3" gives 1*10^9 + 2*10^6 +
			// 3*10^3 = 1002003000, and "1.2" gives 1002000000. Each part must be below 1000.
			versionNum += Integer.parseInt(str[i]) * Math.pow(10, MAX * (MAX - i)) ;
		}
		return versionNum ;
	}
	
	/**
	 * 获取文件MD5校验码
	 * @param file
	 * @return
	 */
	public static String getMD5(File file){
		String md5 = "" ;
		BufferedInputStream in = null ;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5") ;
			in = new BufferedInputStream(new FileInputStream(file)) ;
			int count ;
			byte[] buffer = new byte[1024] ;
			while((count = in.read(buffer))!= -1){
				digest.update(buffer,0,count) ;
			}
			
			byte[] bytes = digest.digest() ;
			BigInteger bi = new BigInteger(1,bytes) ;
			// BigInteger drops leading zeros, so the hex string is padded back to 32 characters
			// when the digest starts with zero bits.
			md5 = prefixString(bi.toString(16), 32) ;
		} catch (Exception ex) {
			// Digest, open and read failures are wrapped in IllegalStateException; a failed close
			// in finally also throws.
			throw new IllegalStateException("Got error when getting MD5 for file: " + file.getAbsolutePath(), ex);
		}finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException ex) {
					throw new IllegalStateException("Close InputStream error when getting MD5 for file: " + file.getAbsolutePath(), ex);
				}
			}
		}
		return md5 ;
	}

	/**
	 * 获取字符串的MD5码
	 * @param str
	 * @return
	 */
	public static String getMD5(String str) {
		MessageDigest digest = null;
		byte[] bytes;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(str.getBytes("UTF-8"));
			bytes = digest.digest();
		} catch (Exception ex) {
			throw new IllegalStateException("Got error when getting MD5 for string: " + str, ex);
		}
		
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Single-digit bytes get a leading 0 so each byte gives two hex chars and the string
			// is 32 long before cutting.
			if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & bytes[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & bytes[i]));
			}
		}
		// Only hex digits 8 to 23 of the 32-digit digest are kept, upper-cased, so the result is
		// 16 characters long.
		return md5StrBuff.substring(8, 24).toString().toUpperCase();
	}

}
