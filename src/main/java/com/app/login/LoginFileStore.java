/*
 * Keeps a signed-in session as one JSON file on external storage and puts it back into RuntimeData
 * at start. saveLoginResult builds a LoginResult from the User and writes it to temp.dat.
 * readLoginCache reads the whole file back as UTF-8 text. loadLoginResult parses that text and
 * marks the runtime as logged in, and restoreLogin then also copies the cached user. Every path
 * finds the file through getCacheFile, which also creates the directory, so reads and writes reach
 * the same file only while useKeyDirectory has the same value.
 */
package com.app.login;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LoginFileStore {

	/**
	 * Chooses the directory. When false, the file sits under the external temp path plus the
	 * package name; when true, it sits under FileUtil.getCachePath() plus /key. Nothing in this
	 * class sets it.
	 */
	private boolean useKeyDirectory = false;

	/**
	 * The JVM initializes this nested class only when getInstance first touches it, so the single
	 * instance is created lazily and exactly once.
	 */
	protected static class InstanceHolder {

		public static final LoginFileStore INSTANCE = new LoginFileStore();
	}

	public static LoginFileStore getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Returns null when there is no cache text; otherwise returns whatever fastjson parses. Only a
	 * result with both a non-empty user id and a non-empty sid is pushed into RuntimeData and sets
	 * the login flag. A cache without a sid therefore still yields a result but leaves RuntimeData
	 * untouched.
	 */
	public LoginResult loadLoginResult(Context context) {
		String json = readLoginCache(context);
		LoginResult result = null;
		if (TextUtils.isEmpty(json))
			return null;
		result = JSON.parseObject(json, LoginResult.class);
		if (result != null && !TextUtils.isEmpty(result.getUserId()) && !TextUtils.isEmpty(result.getSid())) {
			RuntimeData.getInstance().setUserId(result.getUserId());
			RuntimeData.getInstance().setSid(result.getSid());
			RuntimeData.getInstance().setLoginStatus(true);
		}
		return result;
	}

	/** Takes up the login cached on the device at start: the session and its user. */
	public void restoreLogin(Context context) {
		// isLogin() is checked after the load, so the user is set only when the runtime is marked
		// logged in, by this load or an earlier one.
		LoginResult result = loadLoginResult(context);
		if (result != null && RuntimeData.getInstance().isLogin() && result.getUser() != null)
			RuntimeData.getInstance().setUser(result.getUser());
	}

	/** Writes the login of a signed-in user (user id, sid and the user) for the next start. */
	public void saveLoginResult(Context context, User user) {
		// A user without a sid is never written, and neither is anything when the context is
		// missing.
		if (context == null || user == null || TextUtils.isEmpty(user.getSid()))
			return;
		// Passing true creates an empty file when none exists. A null return means creation
		// failed, and the save is skipped without any error.
		File cacheFile = getCacheFile(context, true);
		if (cacheFile == null)
			return;
		LoginResult result = new LoginResult();
		result.setUserId(String.valueOf(user.getId()));
		result.setSid(user.getSid());
		result.setUser(user);
		// The false append flag truncates the old content, so a shorter JSON leaves no trailing
		// bytes of the previous session. Write errors are only printed.
		try (OutputStream os = new FileOutputStream(cacheFile, false)) {
			os.write(JSON.toJSONString(result).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Forgets the cached login (the session ended), so the next start shows the login screen. */
	public void clearLoginResult(Context context) {
		// Passing false avoids creating the file only to delete it.
		File cacheFile = context == null ? null : getCacheFile(context, false);
		if (cacheFile != null && cacheFile.exists())
			cacheFile.delete();
	}

	public String readLoginCache(Context context) {
		if (context == null)
			return null;
		File cacheFile = getCacheFile(context, false);
		// getCacheFile with false can return a File that does not exist, and length() is 0 for it,
		// so a missing file and an empty file both give null.
		if (cacheFile == null || cacheFile.length() == 0) {
			return null;
		}
		try (InputStream is = new FileInputStream(cacheFile)) {
			// The whole file goes into a buffer sized by available() with a single read, then is
			// decoded as UTF-8 to match what saveLoginResult writes. Any exception gives null.
			int available = is.available();
			byte[] byteArray = new byte[available];
			is.read(byteArray);

			return new String(byteArray, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns <external storage>/Android/temp and creates it when needed. If mkdirs fails, it
	 * falls back to the bare external storage root, so the cache then lives one level higher.
	 */
	private String getExternalTempPath() {
		String externalPath = StorageUtil.getExternalStorageDirectory();
		String subPath = "Android/temp";
		File androidPath = new File(externalPath + File.separator + subPath);
		if (!androidPath.exists() || !androidPath.isDirectory()) {

			if (!androidPath.mkdirs()) {
				return externalPath;
			}
		}
		return androidPath.getAbsolutePath();
	}

	/**
	 * For package com.x the path is <temp path>/com.x/files. The directory is created when absent,
	 * and its absolute path is returned either way.
	 */
	private String getPackageCachePath(Context context) {
		// Android中的包名
		String AndroidPkgName = context.getPackageName();
		// 表示包内缓存文件目录的名字
		String AndroidPkgPathSufix = File.separator + AndroidPkgName + File.separator + "files";
		String AndroidPkgPath = getExternalTempPath() + AndroidPkgPathSufix;

		// The flag replaces the computed path entirely, although getExternalTempPath has already
		// run and may have created Android/temp.
		if (useKeyDirectory)
			AndroidPkgPath = FileUtil.getCachePath() + "/key";

		MLog.e("pkgpath", "AndroidPkgPath:" + AndroidPkgPath);
		File packageCache = new File(AndroidPkgPath);
		if (!packageCache.exists() || !packageCache.isDirectory()) {
			packageCache.mkdirs();
		}
		return packageCache.getAbsolutePath();
	}

	/**
	 * An existing temp.dat is returned as it is. A missing one comes back as an unopened File
	 * unless createIfNotExisted asks for an empty file; an IOException during that creation
	 * returns null instead.
	 */
	private File getCacheFile(Context context, boolean createIfNotExisted) {
		String cachePath = getPackageCachePath(context);
		String cacheFilePath = cachePath + "/temp.dat";
		File cacheFile = new File(cacheFilePath);
		if (cacheFile.exists()) {
			return cacheFile;
		}
		if (createIfNotExisted) {
			try {
				cacheFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				cacheFile = null;
			}
		}
		return cacheFile;
	}
}
