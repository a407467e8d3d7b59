/*
 * Lists the dictionary packs for one country and downloads and extracts the one the user taps.
 * onCreate reads the "country" argument and looks up its entries, and onCreateView builds a
 * RecyclerView over them and attaches the click handler. On Android 6 and later, a click first
 * checks storage write permission; if it is missing, the click requests it and does nothing else.
 * Otherwise the click downloads the entry's URL into the app's dictionary folder under the entry's
 * file name and, on success, unpacks the archive beside it. unzip is static and reports success as
 * a boolean.
 */
package can.mob.soft.widget;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import can.mob.soft.adapter.FileListAdapter;
import can.mob.soft.framework.util.AppFileUtils;
import can.mob.soft.framework.service.CameraTranslatorConfig;
import can.mob.soft.framework.translation.DictionaryData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ctgu08dx.translatorfoto.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;

import okhttp3.Call;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class CountryPackDialog extends DialogFragment {
  private View rootView;
  private String country;
  /**
   * Fixed when the fragment is created; the adapter shows this list and clicks index into it by
   * position.
   */
  private List<DictionaryData.DictionaryEntry> packs;
  private FileListAdapter adapter;

  private String[] permissions = new String[]{
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};

  /**
   * The request goes through the activity, so the answer arrives in the activity's permission
   * result callback with this code.
   */
  private final int requestCode = 100;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    // The fragment must be created with arguments that hold a "country" string.
    country = bundle.getString("country");
    packs = CameraTranslatorConfig.getInstance().searchDictionary(country);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Must run before the dialog gets its content, which is set after onCreateView returns.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Inflated with no parent, so layout params from the root's XML are not applied.
    rootView = inflater.inflate(R.layout.dialog_dd, null);
    setupRecyclerView();
    setupItemClicks();
    return rootView;
  }

  private void setupRecyclerView() {
    Log.d("22", getActivity().getPackageName());
    RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.dialog_dd_rv);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new FileListAdapter(R.layout.item_dd_dialog, packs);

    recyclerView.setAdapter(adapter);
  }

  private void setupItemClicks() {
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          // Only asks for permission; this tap downloads nothing, so the user must tap again after
          // granting it.
          ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
        } else {
          //执行写入
          String url = packs.get(position).getUrl();
          Log.d("22", url);
          // The archive is saved here, and its entries are unpacked into the same folder.
          String local = AppFileUtils.getDictionaryDir(getContext().getApplicationContext()).getAbsolutePath();
          Log.d("22", local);
          OkHttpUtils.get().url(url).build().execute(new FileCallBack(local, packs.get(position).getFileName()) {
            @Override
            public void onResponse(File response, int id) {
              unzipDownloaded(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
              Log.d("22", e.toString());
            }

            public void unzipDownloaded(File file, int i) {
              Log.d("22", file.getAbsolutePath() + "##" + i);
              // Passes the download's own folder plus a separator, so entries land next to the
              // archive.
              unzip(file, file.getParent() + File.separator);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
              super.inProgress(progress, total, id);
              //progress 进度 eg:0.08
              //total 文件大小
            }
          });
        }
      }
    });
  }

  /**
   * Extracts every entry of sourceZip under dirPath, decoding entry names as GBK. Entry names are
   * appended to dirPath as plain strings, so dirPath should end with a separator, as it does from
   * the click handler. Returns false at the first entry that resolves outside dirPath or at the
   * first I/O error, leaving the entries already written in place; returns true once all are done.
   */
  public static boolean unzip(File sourceZip, String dirPath) {
    ZipFile zipFile;
    try {
      zipFile = new ZipFile(sourceZip, "GBK");
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }

    String basePrefix;
    try {
      // The canonical form resolves ".." and links, so it can be compared with the canonical path
      // of each entry.
      basePrefix = new File(dirPath).getCanonicalPath();
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    // getCanonicalPath drops the trailing separator, so it is put back. With base "/data/dicts/",
    // a target "/data/dicts2/x" fails startsWith and does not pass as inside.
    if (dirPath.endsWith(File.separator) && !basePrefix.endsWith(File.separator)) {
      basePrefix = basePrefix + File.separator;
    }

    Enumeration<ZipEntry> emu = zipFile.getEntries();
    while (emu.hasMoreElements()) {
      ZipEntry entry = emu.nextElement();
      // Directory entries are only created, not copied.
      if (entry.isDirectory()) {
        String dirstr = dirPath + entry.getName();
        Log.d("22", "dirstr:" + dirstr);
        dirstr.trim();
        File f = new File(dirstr);
        if (!isUnderBase(basePrefix, f)) {
          return false;
        }
        Log.d("22", "isDirectory:" + f.getAbsolutePath());
        f.mkdirs();
        continue;
      }
      String realfilestr = dirPath + entry.getName();
      File f = new File(realfilestr);
      // An entry named like "../x" resolves outside the base and stops the whole extraction with
      // false.
      if (!isUnderBase(basePrefix, f)) {
        return false;
      }
      Log.d("22", "realfile" + f.getAbsolutePath());
      // An archive need not list the folders of its files, so they are made here.
      f.getParentFile().mkdirs();
      OutputStream os = null;
      try {
        os = new BufferedOutputStream(new FileOutputStream(f));
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        return false;
      }

      //  Read the contents
      InputStream is = null;
      try {
        is = new BufferedInputStream(zipFile.getInputStream(entry));
        int readLen = 0;
        byte[] buf = new byte[1024];
        // Copies in 1024-byte chunks until read returns -1.
        while ((readLen = is.read(buf, 0, 1024)) != -1) {
          os.write(buf, 0, readLen);
        }
        is.close();
        os.close();
      } catch (IOException e) {
        e.printStackTrace();
        return false;
      }
    }

    try {
      zipFile.close();
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * True when the canonical path of target starts with basePrefix; a path that cannot be resolved
   * counts as outside.
   */
  private static boolean isUnderBase(String basePrefix, File target) {
    try {
      return target.getCanonicalPath().startsWith(basePrefix);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }
}
