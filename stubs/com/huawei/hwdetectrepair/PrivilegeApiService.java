package com.huawei.hwdetectrepair;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the privileged app (com.huawei.hwdetectrepair), which can't be had: the service
 * behind action com.huawei.hwdetectrepair.PRIVILEGE_API. It serves the file calls of
 * IPrivilegeApiInterface on this machine's file system with the rights of the process that runs it.
 */
public class PrivilegeApiService extends Service {
    private static final String TAG = "PrivilegeApiService";

    private final IPrivilegeApiInterface.Stub mBinder = new IPrivilegeApiInterface.Stub() {
        @Override
        public String readFromFile(String path) {
            try {
                return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            } catch (IOException | SecurityException e) {
                Log.w(TAG, "read file failed");
                return "";
            }
        }

        @Override
        public String[] getFileList(String dir) {
            File[] files = new File(dir).listFiles();
            if (files == null) {
                return new String[0];
            }
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getAbsolutePath();
            }
            return paths;
        }

        @Override
        public boolean isFileExists(String path) {
            return new File(path).exists();
        }

        @Override
        public String getDetectRepairAppDataDir() {
            return getDataDir().getAbsolutePath();
        }

        @Override
        public boolean isCopyFileSuccess(String srcPath, String dstDir) {
            File src = new File(srcPath);
            File dir = new File(dstDir);
            if (!src.isFile() || (!dir.isDirectory() && !dir.mkdirs())) {
                return false;
            }
            try {
                Files.copy(src.toPath(), new File(dir, src.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                return true;
            } catch (IOException | SecurityException e) {
                Log.w(TAG, "copy file failed");
                return false;
            }
        }

        @Override
        public List<String> unZipFolder(String zipPath, String dstDir) {
            List<String> paths = new ArrayList<>();
            File dir = new File(dstDir);
            try (InputStream in = new FileInputStream(zipPath); ZipInputStream zip = new ZipInputStream(in)) {
                String dirPath = dir.getCanonicalPath() + File.separator;
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    File out = new File(dir, entry.getName());
                    // Entries that would land outside the target directory are skipped.
                    if (!out.getCanonicalPath().startsWith(dirPath)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    Files.copy(zip, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    paths.add(out.getAbsolutePath());
                }
            } catch (IOException | SecurityException e) {
                Log.w(TAG, "unzip failed");
            }
            return paths;
        }

        @Override
        public boolean isDirectory(String path) {
            return new File(path).isDirectory();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
