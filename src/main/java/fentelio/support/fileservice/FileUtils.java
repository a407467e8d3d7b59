/*
 * Static helpers for comparing dotted version strings, reading files and streams into strings or
 * JSON, reading and writing AES-encrypted JSON through AesCipher, computing MD5 hex digests, and
 * looking up a stored value keyed by a file's name. The readers join lines without separators and
 * close the stream they are given. Most methods absorb I/O, JSON and digest errors and return null
 * or an empty string instead.
 */
package fentelio.support.fileservice;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import fentelio.support.aes.AesCipher;

public class FileUtils {

    //版本1前面一致而后面多了东西时认为版本1高
    public static boolean isNewerVersion(String version1, String version2, boolean upgrade) {
        //版本其中一个为空，返回false
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return false;
        }

        //upgrade为true且两个版本相同时返回true
        if (upgrade && version1.equals(version2)) {
            return true;
        }

        //两个版本都有值之后
        String[] seg1 = version1.split("\\.");
        String[] seg2 = version2.split("\\.");

        // Only the shared leading segments are compared. Examples: "1.10" vs "1.9" gives 10 > 9,
        // so true; "1.2" vs "1.3" gives false.
        int segmentCount = Math.min(seg1.length, seg2.length);
        for (int i = 0; i < segmentCount; ++i) {
            // A segment that is not a plain integer, such as "1.2-beta", throws
            // NumberFormatException to the caller.
            int seg1val = Integer.parseInt(seg1[i]);
            int seg2val = Integer.parseInt(seg2[i]);

            if (seg1val > seg2val) {
                return true;
            } else if (seg1val < seg2val) {
                return false;
            }
        }

        // All shared segments are equal here. "1.2.3" vs "1.2" is true, while equal strings with
        // upgrade false give false.
        return seg1.length > seg2.length;
    }


    public static boolean fileExists(String filePath) {
        // An empty or null path counts as not existing.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Returns null for an empty path, a missing file, or content that is not a JSON object.
     */
    public static JSONObject readJsonFromPath(String filePath) {
        JSONObject jsonContent = null;

        try {
            String fileContent = readFileAsString(filePath);
            // A missing or unreadable file gives null content, and so a null result.
            if (fileContent != null) {
                jsonContent = new JSONObject(fileContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonContent;
    }


    /**
     * Returns null if the content is not a JSON object; the stream is closed either way.
     */
    public static JSONObject parseJsonStream(InputStream fis) {

        try {
            String content = readStreamToString(fis);

            return new JSONObject(content);

        } catch (JSONException jsonEx) {

        } finally {
            StreamUtils.close(fis);
        }


        return null;
    }

    /**
     * 读取文件内容
     */
    static String readFileAsString(String localPath) {
        String fileContent = null;


        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            // A missing file leaves fileContent null, which readJsonFromPath treats as no result.
            if (file.exists()) {
                FileInputStream fis = null;

                try {
                    fis = new FileInputStream(file.getAbsoluteFile());

                    fileContent = readStreamToString(fis);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    StreamUtils.close(fis);
                }

            }
        }


        return fileContent;
    }


    /**
     * Line terminators are dropped, so "a\nb" becomes "ab". An IOException yields whatever was
     * read so far. Both the reader and the caller's stream are closed.
     */
    public static String readStreamToString(InputStream inputStream) {
        StringBuilder inputStringBuilder = new StringBuilder();

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String line = bufferedReader.readLine();


            while (line != null) {
                inputStringBuilder.append(line);
                line = bufferedReader.readLine();
            }
        } catch (IOException ioex) {

        } finally {
            StreamUtils.close(bufferedReader);
            StreamUtils.close(inputStream);
        }


        return inputStringBuilder.toString();
    }

    /**
     * Reads the file as concatenated lines, decrypts the text with AesCipher and parses it.
     * Returns null if the file is missing or on I/O or JSON errors.
     */
    public static JSONObject readEncryptedJsonFile(String fullPath) {
        FileInputStream fis = null;
        BufferedReader bufferedReader = null;
        JSONObject jsonObject = null;

        File file = new File(fullPath);
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                StringBuilder inputStringBuilder = new StringBuilder();

                bufferedReader = new BufferedReader(new InputStreamReader(fis));
                String line = bufferedReader.readLine();


                while (line != null) {
                    inputStringBuilder.append(line);
                    line = bufferedReader.readLine();
                }

                final String content = inputStringBuilder.toString();

                //word of caution, we're assuming we have a json object, only that it's encrypted
                String decryptedJsonString = new AesCipher().decryptString(content);

                // The decrypted text has to be a JSON object; otherwise the JSONException is
                // swallowed and the result stays null.
                jsonObject = new JSONObject(decryptedJsonString);
            } catch (FileNotFoundException fnfEx) {

            } catch (JSONException e) {

            } catch (IOException e) {

            } finally {
                StreamUtils.close(bufferedReader);
                StreamUtils.close(fis);
            }
        }

        return jsonObject;

    }

    /**
     * Same as readEncryptedJsonFile but for a stream the caller supplies, which is closed
     * afterward.
     */
    public static JSONObject readEncryptedJsonStream(InputStream fis) {
        BufferedReader bufferedReader = null;
        JSONObject jsonObject = null;

        try {
            StringBuilder inputStringBuilder = new StringBuilder();

            bufferedReader = new BufferedReader(new InputStreamReader(fis));
            String line = bufferedReader.readLine();


            while (line != null) {
                inputStringBuilder.append(line);
                line = bufferedReader.readLine();
            }

            final String content = inputStringBuilder.toString();

            //word of caution, we're assuming we have a json object, only that it's encrypted
            String decryptedJsonString = new AesCipher().decryptString(content);

            jsonObject = new JSONObject(decryptedJsonString);

        } catch (JSONException e) {

        } catch (IOException e) {

        } finally {
            StreamUtils.close(bufferedReader);
            StreamUtils.close(fis);
        }

        return jsonObject;
    }

    /**
     * Replaces any existing content: FileOutputStream truncates the file. The plain text is turned
     * into bytes with the platform charset, encrypted to a string, and that string's bytes are
     * written. I/O errors are swallowed, so the caller cannot tell whether the write happened.
     */
    public static void writeEncryptedFile(String fileContent, String fullPath) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            File file = new File(fullPath);
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);

            String encryptString = new AesCipher().encryptToString(fileContent.getBytes());

            bos.write(encryptString.getBytes());

            bos.flush();

        } catch (FileNotFoundException e) {
            //silently ignore
        } catch (IOException e) {
            //silently ignore
        } finally {
            // Closing the buffered stream also closes fos beneath it.
            StreamUtils.close(bos);
        }
    }


    /**
     * Maps the whole file read-only and hashes it in one update. Returns null on any exception,
     * such as a missing file.
     */
    public static String md5OfFile(File file) {
        FileInputStream fis = null;
        String md5 = null;
        try {
            fis = new FileInputStream(file);
            MappedByteBuffer buffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(buffer);
            BigInteger bi = new BigInteger(1, digest.digest());
            // BigInteger drops leading zero digits, so a digest whose first byte is 0x0a gives 31
            // hex characters. The loop pads it back to 32.
            md5 = bi.toString(16);

            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
        } catch (Exception e) {
            //no op
        } finally {
            StreamUtils.close(fis);
        }

        return md5;
    }


    /**
     * Unlike md5OfFile, this returns "" on failure. It reads in 10 MiB chunks and closes the
     * stream afterward.
     */
    public static String md5OfStream(InputStream is) {
        String md5 = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[10 * 1024 * 1024];
            int cur = 0;

            // The loop stops when read returns -1 at the end of the stream, or 0.
            while ((cur = is.read(buffer)) > 0) {
                digest.update(buffer, 0, cur);
            }
            BigInteger bi = new BigInteger(1, digest.digest());
            md5 = bi.toString(16);

            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
        } catch (NoSuchAlgorithmException nsEx) {

        } catch (FileNotFoundException fnfEx) {

        } catch (IOException ioException) {

        } finally {
            StreamUtils.close(is);
        }

        return md5;
    }


    public static String getStoredFileValue(Context context, String fullPath) {
        File file = new File(fullPath);
        if (!file.exists()) {
            // A missing file gives "" without consulting the preferences.
            return "";
        }


        // The key is the file's name only, so files with the same name in different directories
        // share one stored value.
        return (String) SharedPrefsStore.getPref(context, file.getName(), "");

    }
}
