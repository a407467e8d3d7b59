/*
 * Fetches "lastVersion.json" from a version-control server and picks the file list that fits the
 * installed app version. It compares each listed file with its local copy, either a cached file or
 * a bundled asset, by MD5 or by a "version" field, and downloads the ones that differ through
 * OkHttpUtils. Names matched by VpnNameFilter are downloaded to a private temp directory and
 * rewritten encrypted into a private store; other names go straight to the config_cache directory
 * under the cache root. Outcomes are posted as EventBus FileEvent codes (0 unchanged, 1 ready, 2
 * failed), and ready files also reach UpdateObservers through the shared UpdateSubject.
 * startUpdate or reload must run first, since they set the context, server URL and ids that every
 * later step reads; loadModel reads a config back, preferring the cached copy over the asset.
 */
package fentelio.support.fileservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fentelio.support.fileservice.event.FileEvent;
import fentelio.support.log.Logger;

/**
 * 配置文件更新管理器，在线更新各种配置文件，
 * 从更新接口获取到所有更新配置文件列表后进行本地比对，
 * 最终将需要更新的文件下载到本地存储
 */
public final class FileUpdateManager {

    /**
     * Prefix used in this class's log lines.
     */
    public static final String TAG = FileUpdateManager.class.getSimpleName();
    /**
     * Set once by getInstance and then reused.
     */
    private static FileUpdateManager instance;

    private FileUpdateManager() {
    }

    /**
     * Shared subject that onFileReady sets to each finished file name; observers are added by
     * addUpdateObserver and dropped by startUpdate.
     */
    private UpdateSubject notifier = new UpdateSubject();

    /**
     * Checks for null outside the lock and again inside it, so two threads that both pass the
     * first check still create only one instance.
     */
    public static FileUpdateManager getInstance() {
        if (instance == null) {
            synchronized (FileUpdateManager.class) {
                if (instance == null) {
                    instance = new FileUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * bundleId and appUuid are sent as query parameters on the list request and on every download,
     * and only when they are non-empty.
     */
    private String bundleId;
    private String appUuid;
    /**
     * Must end with '/', because "lastVersion.json" and relative download URLs are appended to it
     * directly.
     */
    private String serverUrl;
    private Context context;

    /**
     * True only after the list request got a response; reset to false when a check starts or the
     * request fails.
     */
    private boolean checkDone;

    /**
     * 检测在线更新
     *
     * @param context         app context
     * @param versionCtrlHost 控制服务器地址（需以'/'结尾）
     * @param bundleId        包名
     * @param appUuid         设备id号
     */
    public void startUpdate(Context context, String versionCtrlHost,
                            String bundleId, String appUuid) {
        this.context = context;
        this.serverUrl = versionCtrlHost;
        this.bundleId = bundleId;
        this.appUuid = appUuid;
        // Unlike reload, this drops every observer registered earlier, so listeners must be added
        // after startUpdate.
        notifier.deleteObservers();

        checkFileUpdate();
    }

    /**
     * Same as startUpdate but keeps the registered observers.
     */
    public void reload(Context context, String versionCtrlHost,
                       String bundleId, String appUuid) {
        this.context = context;
        this.serverUrl = versionCtrlHost;
        this.bundleId = bundleId;
        this.appUuid = appUuid;

        checkFileUpdate();
    }

    // ============================================ 检测在线更新 =============================================

    private void checkFileUpdate() {
        checkDone = false;

        // A null or empty server URL makes the check do nothing, with no events posted.
        if (!TextUtils.isEmpty(serverUrl)) {
            if (!serverUrl.endsWith("/")) {
                throw new RuntimeException("Version Control Server url error! (url needs ends with '/')");
            }
            // A base such as ".../ctrl/" gives ".../ctrl/lastVersion.json".
            String url = serverUrl + "lastVersion.json";
            Logger.d("checkFileUpdate!");
            GetBuilder builder = OkHttpUtils.get().url(url);
            if (!TextUtils.isEmpty(bundleId)) {
                builder.addParams("bundleId", bundleId);
            }
            if (!TextUtils.isEmpty(appUuid)) {
                builder.addParams("appUUID", appUuid);
            }
            builder.build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    // An empty body is ignored; a non-empty one is parsed on a new thread.
                    checkDone = true;
                    if (!TextUtils.isEmpty(response)) {
                        Logger.d(TAG + "[onResponse]" + response);
                        parseInBackground(response);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    Logger.d(TAG + "[onError]" + e.toString());
                    checkDone = false;
                }
            });
        }
    }

    /**
     * 后台解析已请求数据
     */
    private void parseInBackground(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                parseUpdateList(json);
            }
        }).start();
    }

    /**
     * 解析最新版本列表可用版本
     *
     * @param json 服务器返回的版本信息
     */
    private void parseUpdateList(String json) {
        // Expects an optional "usableVersions" array, optional "files-<version>" arrays and a
        // default "files" array of objects with fileName, fileUrl and optional md5, version and
        // reset. Any exception, including a missing "files" array, ends parsing, and entries after
        // the failing one are not processed.
        try {
            JSONObject response = new JSONObject(json);
            JSONArray updateInfos = null;
            String[] usableVersions = null;
            if (response.has("usableVersions")) {
                JSONArray usableVersionArray = response.getJSONArray("usableVersions");
                usableVersions = new String[usableVersionArray.length()];
                for (int i = 0; i < usableVersions.length; i++) {
                    usableVersions[i] = usableVersionArray.getString(i);
                }
            }
            if (usableVersions != null && context != null) {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String curVersion = pInfo.versionName;
                // 逆序
                for (int i = usableVersions.length - 1; i >= 0; i--) {
                    String version = usableVersions[i];
                    if (FileUtils.isNewerVersion(version, curVersion, false)) {
                        String tag = "files-" + version;
                        if (response.has(tag)) {
                            updateInfos = response.getJSONArray(tag);
                        }
                    } else {
                        break;
                    }
                }
            }
            // Used when usableVersions is absent, context is null, or no newer version had its own
            // list.
            if (updateInfos == null) {
                updateInfos = response.getJSONArray("files");
            }
            for (int i = 0; i < updateInfos.length(); i++) {
                JSONObject fileObj = updateInfos.getJSONObject(i);
                String fileName = fileObj.getString("fileName");
                String fileUrl = fileObj.getString("fileUrl");
                // Entries whose name would resolve outside the config directories are skipped
                // without an event.
                if (!isFileNameInsideCache(context, fileName)) {
                    Logger.d(TAG + "[parseUpdateList] skip file:" + fileName);
                    continue;
                }
                // A "reset" entry deletes the stored copy first, so the check below finds only the
                // asset or nothing and is more likely to download.
                if (fileObj.has("reset") && fileObj.getBoolean("reset")) {
                    String targetName = ensureJsonSuffix(fileName);
                    String targetPath = getConfigCacheDir(context, false, VpnNameFilter.containsBlockedKeyword(fileName)) + "/" + targetName;
                    File file = new File(targetPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // md5 takes precedence over version; an entry with neither is not checked, not
                // downloaded and posts no event.
                if (fileObj.has("md5")) {
                    String md5 = fileObj.getString("md5");
                    checkFileWithMd5(fileName, md5, fileUrl);
                } else if (fileObj.has("version")) {
                    String version = fileObj.getString("version");
                    checkFileWithVersion(fileName, version, fileUrl);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 检测文件版本并更新
     *
     * @param fileName      配置文件名
     * @param serverVersion 服务器上的文件版本
     * @param fileUrl       download url in server
     */
    private void checkFileWithVersion(String fileName, String serverVersion,
                                      String fileUrl) {
        // Holds the cached file path, an asset URL starting with "file:" when only the bundled
        // asset exists, or null when neither exists.
        String filePath = resolveFilePath(context, fileName, false);
        Logger.d(TAG + "[checkFileWithVersion]" + fileName + "[" + serverVersion + "]");
        if (!TextUtils.isEmpty(filePath)) {
            JSONObject localJson = null;
            // An asset URL is not a file path, so the asset is opened through AssetManager;
            // keyword-matched names are read through decryption.
            if (filePath.startsWith("file:")) {
                String targetName = ensureJsonSuffix(fileName);
                InputStream inputStream = null;
                try {
                    inputStream = context.getAssets().open(targetName);
                    if (VpnNameFilter.containsBlockedKeyword(fileName)) {
                        localJson = FileUtils.readEncryptedJsonStream(inputStream);
                    } else {
                        localJson = FileUtils.parseJsonStream(inputStream);
                    }
                } catch (IOException e) {
                }
            } else {
                if (VpnNameFilter.containsBlockedKeyword(fileName)) {
                    localJson = FileUtils.readEncryptedJsonFile(filePath);
                } else {
                    localJson = FileUtils.readJsonFromPath(filePath);
                }
            }
            if (localJson != null) {
                try {
                    String localVersion = localJson.getString("version");
                    Logger.i(TAG + "[O]" + localVersion + " [N]" + serverVersion);
                    // Downloads only when the server version is newer; an equal or older one posts
                    // code 0.
                    if (FileUtils.isNewerVersion(serverVersion, localVersion, false)) {
                        // NEW VERSION, WE WILL UPDATE IT
                        downloadFile(fileName, fileUrl);
                    } else {
                        EventBus.getDefault().post(new FileEvent(fileName, 0));
                    }
                    return;
                } catch (Exception e) {
                }
            }
        }
        // Reached when there is no local copy, it cannot be read, or it has no "version" field.
        downloadFile(fileName, fileUrl);
    }

    /**
     * 检测文件MD5并在有新版本时更新
     *
     * @param fileName  配置文件名
     * @param serverMd5 服务器上的文件md5
     * @param fileUrl   download url in server
     */
    private void checkFileWithMd5(String fileName, String serverMd5, String fileUrl) {
        // Same lookup as checkFileWithVersion; a missing local copy or a stream that cannot be
        // opened leads to a download below.
        String filePath = resolveFilePath(context, fileName, false);
        if (!TextUtils.isEmpty(filePath)) {
            boolean isAsset = false;
            InputStream inputStream = null;
            if (filePath.startsWith("file:")) {
                isAsset = true;
                String targetName = ensureJsonSuffix(fileName);
                try {
                    inputStream = context.getAssets().open(targetName);
                } catch (Exception e) {
                }
            } else {
                try {
                    inputStream = new FileInputStream(filePath);
                } catch (Exception e){
                }
            }
            if (inputStream != null) {
                String localMd5 = "";
                // An asset is hashed from its stream. For a stored file the stream only proves it
                // can be opened, and the hash is taken from the path; for keyword-matched names the
                // value stored under the file's name is read instead.
                if (isAsset) {
                    localMd5 = FileUtils.md5OfStream(inputStream);
                } else {
                    if(VpnNameFilter.containsBlockedKeyword(fileName)) {
                        localMd5 = FileUtils.getStoredFileValue(context, filePath);
                    }else {
                        localMd5 = FileUtils.md5OfFile(new File(filePath));
                    }
                }
                Logger.d("Local MD5:" + localMd5 + ", Server MD5:" + serverMd5);
                // Compared as exact strings, so any difference, including letter case, leads to a
                // download.
                if (!serverMd5.equals(localMd5)) {
                    downloadFile(fileName, fileUrl);
                } else {
                    EventBus.getDefault().post(new FileEvent(fileName, 0));
                }
                // The stream is closed only after comparison; for stored files it was opened just
                // to prove the file is readable.
                StreamUtils.closeQuietly(inputStream);
                return;
            }
        }
        downloadFile(fileName, fileUrl);
    }

    /**
     * 下载文件到指定文件目录下
     *
     * @param fileName 配置文件名
     * @param fileUrl  下载地址，可为相对于服务器的路径
     */
    private void downloadFile(String fileName, String fileUrl) {
        // An empty URL downloads nothing and posts no event.
        if (!TextUtils.isEmpty(fileUrl)) {
            // Saved under the name every lookup uses.
            String targetName = ensureJsonSuffix(fileName);
            // A URL not starting with "http" is joined to serverUrl, which ends with '/'.
            if (!fileUrl.startsWith("http")) {
                // With serverUrl ".../ctrl/", "/cfg/a.json" becomes ".../ctrl/cfg/a.json": the
                // leading slash is dropped because serverUrl already ends with '/'.
                if (fileUrl.startsWith("/")) {
                    fileUrl = serverUrl + fileUrl.substring(1);
                } else {
                    fileUrl = serverUrl + fileUrl;
                }
            }
            // Keyword-matched names go to the private temp directory and are encrypted afterwards;
            // other names go straight to the directory that lookups read.
            String targetDir = getConfigCacheDir(context, true, VpnNameFilter.containsBlockedKeyword(fileName));
            Logger.i("下载目录:" + targetDir);
            fetchFile(fileUrl, targetDir, targetName, VpnNameFilter.containsBlockedKeyword(fileName));
        }
    }

    /**
     * FileCallBack writes the body to dir/fileName; a failed request posts code 2.
     */
    private void fetchFile(final String url, final String dir, final String fileName, final boolean encrypt) {
        GetBuilder builder = OkHttpUtils.get().url(url);
        if (!TextUtils.isEmpty(bundleId)) {
            builder.addParams("bundleId", bundleId);
        }
        if (!TextUtils.isEmpty(appUuid)) {
            builder.addParams("appUUID", appUuid);
        }
        builder.build().execute(new FileCallBack(dir, fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.i(TAG + " download onError, url:" + url +
                        " cause by:" + e.toString());
                EventBus.getDefault().post(new FileEvent(fileName, 2));
            }

            @Override
            public void onResponse(File response, int id) {
                Logger.i(TAG + " download complete out." + dir + File.separator + fileName);
                // Encrypted names are rewritten on another thread before being reported ready;
                // plain files are reported at once.
                if (encrypt) {
                    encryptAndSave(response, fileName);
                } else {
                    onFileReady(fileName);
                }

            }
        });
    }

    /**
     * Reads the plain download, writes an encrypted copy under the same name into the encrypt
     * directory, and stores the download's MD5 in SharedPrefsStore under the file's name.
     */
    private void encryptAndSave(final File file, final String fileName) {
        if (file != null && file.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String content = FileUtils.readFileAsString(file.getAbsolutePath());
                        String dstPath = getConfigCacheDir(context, false, VpnNameFilter.containsBlockedKeyword(file.getName())) + File.separator + fileName;
                        Logger.d("encrypt Out:" + dstPath);
                        FileUtils.writeEncryptedFile(content, dstPath);

                        String md5 = FileUtils.md5OfFile(file);
                        SharedPrefsStore.putPref(context, file.getName(), md5);
                    } catch (Exception e) {

                    } finally {
                        // Runs whether or not writing succeeded, so the plain temp copy is always
                        // removed and code 1 is posted either way.
                        file.delete();
                        onFileReady(fileName);
                    }
                }
            }).start();
        } else {
            // A missing download is reported as code 2.
            EventBus.getDefault().post(new FileEvent(fileName, 2));
        }
    }

    /**
     * Observers are notified synchronously on the calling thread, the download callback or the
     * encryption thread, before the event is posted.
     */
    private void onFileReady(String fileName) {
        notifier.setValue(fileName);
        EventBus.getDefault().post(new FileEvent(fileName, 1));
    }

    /**
     * 添加更新监听器
     *
     * @param observer 监听器
     */
    public void addUpdateObserver(UpdateObserver observer) {
        // Null observers are ignored.
        if (observer != null) {
            notifier.addObserver(observer);
        }
    }

    // ===============================================
    // 处理配置文件/加密文件
    // ===============================================

    private static boolean isFileNameInsideCache(Context context, String fileName) {
        boolean blocked = VpnNameFilter.containsBlockedKeyword(fileName);
        String[] dirs = {getConfigCacheDir(context, false, blocked), getConfigCacheDir(context, true, blocked)};
        String[] names = {fileName, ensureJsonSuffix(fileName)};
        try {
            for (String dirPath : dirs) {
                File dir = new File(dirPath).getCanonicalFile();
                for (String name : names) {
                    File target = new File(dir, name).getCanonicalFile();
                    if (!target.getPath().startsWith(dir.getPath() + File.separator)) {
                        return false;
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * "a" becomes "a.json" and "a.json" is unchanged; the match is case-sensitive, so "a.JSON"
     * becomes "a.JSON.json".
     */
    private static String ensureJsonSuffix(String fileName) {
        if (!fileName.endsWith(".json")) {
            fileName = fileName + ".json";
        }
        return fileName;
    }

    /**
     * Returns the cached path if that file exists, otherwise the asset URL, or null when neither
     * exists.
     */
    private static String resolveFilePath(Context context, String fileName, boolean useTempDir) {
        String targetName = ensureJsonSuffix(fileName);
        String targetPath = getConfigCacheDir(context, useTempDir, VpnNameFilter.containsBlockedKeyword(fileName)) + File.separator + targetName;
        if (!FileUtils.fileExists(targetPath)) {
            targetPath = getAssetUrl(context, targetName);
        }
        return targetPath;
    }

    /**
     * Any read or parse failure is logged and yields null.
     */
    private static JSONObject loadJsonFromAssets(Context context, String fileName) {
        JSONObject jsonObj = null;
        try {
            if (!VpnNameFilter.containsBlockedKeyword(fileName)) {
                String json = FileUtils.readStreamToString(context.getAssets().open(fileName));
                jsonObj = new JSONObject(json);
            } else {
                jsonObj = FileUtils.readEncryptedJsonStream(context.getAssets().open(fileName));
            }
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        return jsonObj;
    }

    private static String getAssetUrl(Context context, String fileName) {
        String resultUrl = null;
        try {
            // The asset is opened only to test that it exists, and closed. A missing asset yields null.
            context.getResources().getAssets().open(fileName).close();
            resultUrl = "file:///android_asset/" + fileName;
        } catch (IOException e) {
        }
        return resultUrl;
    }

    /**
     * Returns null when no file exists at dirPath/fileName.
     */
    private static JSONObject loadJsonFromFile(String dirPath, String fileName) {
        String filePath = dirPath + File.separator + fileName;
        if (FileUtils.fileExists(filePath)) {
            if (!VpnNameFilter.containsBlockedKeyword(fileName)) {
                return FileUtils.readJsonFromPath(filePath);
            } else {
                return FileUtils.readEncryptedJsonFile(filePath);
            }
        }
        return null;
    }

    // ==================================================================================
    // 以下静态方法用于获取配置文件路径
    // ----|--- private_dir --- config_cache              加密类文件下载后的临时存储目录
    // ----|--- encrypt_dir --- config_cache              加密后的文件存储目录
    // ----|--- external_cache_dir --- config_cache       其他配置文件的缓存目录(无外部存储时使用内部缓存)

    private static String getConfigCacheDir(Context context, boolean useTempDir, boolean encrypted) {
        // Encrypted names map to private_dir/config_cache for temp use and to
        // encrypt_dir/config_cache otherwise; every other name uses the cache root's config_cache
        // whatever useTempDir is.
        String dirPath;
        if (encrypted) {
            if (useTempDir) {
                dirPath = getPrivateDir(context, "config_cache");
            } else {
                dirPath = getEncryptDir(context, "config_cache");
            }
        } else {
            dirPath = getExternalDir(context, "config_cache");
        }
        return dirPath;
    }

    /**
     * 获得私有文件目录
     */
    private static String getPrivateDir(Context ctx, String child) {
        // getDir returns an app-private directory; the child is created with mkdirs, and its
        // result is not checked.
        File dir = ctx.getDir("private_dir",
                Context.MODE_PRIVATE);
        dir = new File(dir, child);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 获得加密文件目录
     */
    private static String getEncryptDir(Context ctx, String child) {
        File dir = ctx.getDir("encrypt_dir",
                Context.MODE_PRIVATE);
        dir = new File(dir, child);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 获得外部缓存目录
     */
    private static String getExternalDir(Context ctx, String child) {
        // Same pattern as the private directories, but under the cache root chosen by
        // getCacheRoot.
        File cacheDir = new File(getCacheRoot(ctx), child);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    private static String getCacheRoot(Context ctx) {
        // The external cache is used only when storage is mounted and the directory exists or can
        // be created; otherwise the internal cache is used.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File extStorageDir = ctx.getExternalCacheDir();
            if (extStorageDir != null && (extStorageDir.exists() || extStorageDir.mkdirs())) {
                return extStorageDir.getAbsolutePath();
            }
        }
        return ctx.getCacheDir().getAbsolutePath(); // 内部存储
    }

    /**
     * 读取本地默认配置文件Json数据
     *
     * @param context     app context
     * @param modLocation 配置文件的逻辑名称，例如test.json
     */
    public static JSONObject loadModel(Context context, String modLocation) {
        // The cached copy is tried first and the asset second. A config with a "body" object is
        // unwrapped, so {"version":"3","body":{...}} returns the inner object, and a non-object
        // "body" returns null.
        String targetName = ensureJsonSuffix(modLocation);
        String configCache = getConfigCacheDir(context, false, VpnNameFilter.containsBlockedKeyword(modLocation));
        JSONObject jsonConfig = loadJsonFromFile(configCache, targetName);
        Logger.v(TAG + "[newModel] " + configCache + "/" + targetName);
        Logger.v(TAG + "[newModel] " + jsonConfig);
        if (jsonConfig == null) {
            jsonConfig = loadJsonFromAssets(context, targetName);
        }
        if (jsonConfig != null && jsonConfig.has("body")) {
            try {
                jsonConfig = jsonConfig.getJSONObject("body");
            } catch (JSONException e) {
                jsonConfig = null;
            }
        }
        return jsonConfig;
    }

}
