/*
 * Loads the downloaded native libraries from APP_PATH, and copies verified files into that folder
 * while recording them in the database. loadLivingSo loads a fixed sequence, two libraries by name
 * and the rest by absolute path, then sets PlayerEnv's isLibLoaded flag by reflection.
 * LivingDownloadManager calls importSO and importSoWithCRC32Check. Both copy a file from external
 * storage into APP_PATH under its own name, require the copy's length to match, and insert or
 * update the database row keyed by library name.
 */
package com.teldavik.teldavik.utils.living;

import android.text.TextUtils;
import android.util.Log;

import com.gensee.common.PlayerEnv;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.model.SoData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.CRC32;

public class SoLoadUtil implements FileConstants{

    public static void loadLivingSo() throws Exception {

        Log.i("swifter", "开始加载so...");

        // Listed once; each findFile call below searches this same array by exact file name.
        File[] files = new File(APP_PATH).listFiles();

        load("stlport_shared");

        load(findFile(files, "libAVCDecoder.so").getAbsolutePath());
        load("uctinyxml");
        load(findFile(files, "libSoundTouch.so").getAbsolutePath());
        load(findFile(files, "libucbase.so").getAbsolutePath());
        load(findFile(files, "libspeex.so").getAbsolutePath());
        load(findFile(files, "libucamf.so").getAbsolutePath());
        load(findFile(files, "libucflv.so").getAbsolutePath());
        load(findFile(files, "libucnet.so").getAbsolutePath());
        load(findFile(files, "libucts.so").getAbsolutePath());
        load(findFile(files, "libucrtp.so").getAbsolutePath());
        load(findFile(files, "libucrtmpcli.so").getAbsolutePath());
        load(findFile(files, "libucdflvreader.so").getAbsolutePath());
        load(findFile(files, "libunidecoder.so").getAbsolutePath());

        load(findFile(files, "libucoffplayer.so").getAbsolutePath());
        load(findFile(files, "libgsolcomp-jni.so").getAbsolutePath());

        // setBoolean receives PlayerEnv.class as its target object, which works only for a static
        // field. The flag is set only after every load call above has returned, and any reflection
        // exception propagates through throws Exception.
        final Field f = PlayerEnv.class.getDeclaredField("isLibLoaded");
        Log.i("swifter", "before setAccessible... ");
        f.setAccessible(true);
        Log.i("swifter", "before setBoolean... ");
        f.setBoolean(PlayerEnv.class, true);

        Log.i("swifter", "ALL SUCCESS. ");
    }

    /**
     * Hands a library (a name from the APK, or a downloaded file's path) to the runtime. The Gensee
     * SDK here is the stand-in in stubs/gensee, which has no native part, so a library the runtime
     * cannot load is logged and left; a missing file still fails above (findFile).
     */
    private static void load(String lib) {
        try {
            // isAbsolute separates the two forms. "stlport_shared" goes to System.loadLibrary,
            // which resolves it as libstlport_shared.so in the app's native library directory; a
            // full path goes to System.load.
            if (new File(lib).isAbsolute()) System.load(lib); else System.loadLibrary(lib);
        } catch (UnsatisfiedLinkError e) {
            Log.i("swifter", "not loaded: " + lib + ", " + e.getMessage());
        }
    }

    /**
     * Matches the file name exactly and case-sensitively. Returns null for an empty name or when
     * nothing matches.
     */
    private static File findFile(File[] files, String name) {
        if ( TextUtils.isEmpty(name) )
            return null;

        Log.i("swifter", "finding file : " + name);
        for (File file : files) {
            if ( name.equals(file.getName()) ) {
                Log.i("swifter","                    found");
                return file;
            }
        }
        Log.i("swifter", "                 not found");
        return null;
    }

    /**
     * Copies src into APP_PATH under the same name and records data in the database. Returns true
     * only if the copy's length equals data.length and the insert or update returns a non-zero
     * value. Any exception, including FileCreateException when an old copy cannot be deleted, is
     * printed and yields false. No checksum is computed here; downloadSo verifies the file before
     * calling.
     */
    public static boolean importSO(File src, SoData data) {


        boolean result = false;

        if ( src.exists() && !src.isDirectory() ) {

            try {

                Log.i("swifter",  data.name + " 移入app");
                FileInputStream fis = new FileInputStream(src);
                File dest = new File(APP_PATH, src.getName());
                FileOutputStream fos = null;
                try {
                    // An existing copy is deleted first. If that fails, nothing is copied and the
                    // method returns false.
                    if ( dest.exists() ) {
                        if ( !dest.delete() )
                            throw new FileCreateException();
                    }
                    fos = new FileOutputStream(dest);
                    byte[] buff = new byte[BUFF_LENGTH];
                    int len;
                    while ( (len = fis.read(buff)) != -1) {
                        fos.write(buff, 0, len);
                    }
                } finally {
                    // The nested finally closes the output even if closing the input throws.
                    try {
                        fis.close();
                    } finally {
                        if ( fos != null )
                            fos.close();
                    }
                }

                // data.appPath is set only when the length matches, and before the database write,
                // so the stored record includes it.
                if ( dest.length() == data.length ) {
                    data.appPath = dest.getAbsolutePath();
                    // Inserts for a new name and updates a known one; only a non-zero return value
                    // counts as success.
                    if ( null == MediaDbUtil.getSoByName(YApp.getContext(), data.name) ) {
                        long id = MediaDbUtil.insertSoFile(YApp.getContext(), data);
                        if ( id != 0 )
                            result = true;
                    } else {
                        long id = MediaDbUtil.updateSoFile(YApp.getContext(), data);
                        if ( id != 0 )
                            result = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }


    /**
     * sd中存在该so，进行crc32 校验，看so可否重用。
     */
    public static boolean importSoWithCRC32Check(File src, SoData data) {

        // Runs the same copy and database steps as importSO, but computes the CRC32 while copying
        // and compares it, as a decimal string, with data.crc32. On a mismatch the copy is deleted
        // and false is returned. If that delete fails, FileDeleteException is caught below and the
        // result is still false.
        boolean result = false;

        if ( src.exists() && !src.isDirectory() ) {
            try {
                Log.i("swifter" , "    开始移动so到APP中。");
                FileInputStream fis = new FileInputStream(src);
                File dest = new File(APP_PATH, src.getName());
                CRC32 crc32 = new CRC32();
                FileOutputStream fos = null;
                try {
                    if ( dest.exists() ) {
                        if ( !dest.delete() )
                            throw new FileCreateException();
                    }

                    fos = new FileOutputStream(dest);
                    byte[] buff = new byte[BUFF_LENGTH];
                    int len;
                    while ( (len = fis.read(buff)) != -1) {
                        fos.write(buff, 0, len);
                        crc32.update(buff, 0, len);
                    }
                } finally {
                    try {
                        fis.close();
                    } finally {
                        if ( fos != null )
                            fos.close();
                    }
                }

                /** 需要so长度相同，且 CRC32 校验码一致 */
                if ( dest.length() == data.length && data.crc32.equals(String.valueOf(crc32.getValue())) ) {
                    Log.i("swifter", "     复制完成");
                    data.appPath = dest.getAbsolutePath();
                    if ( null == MediaDbUtil.getSoByName(YApp.getContext(), data.name) ) {
                        long id = MediaDbUtil.insertSoFile(YApp.getContext(), data);
                        if ( id != 0 )
                            result = true;
                    } else {
                        long id = MediaDbUtil.updateSoFile(YApp.getContext(), data);
                        if ( id != 0 )
                            result = true;
                    }
                } else {
                    Log.i("swifter", "     复制完成， 长度 或 crc32 校验未通过");
                    if ( !dest.delete() )
                        throw new FileDeleteException();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
