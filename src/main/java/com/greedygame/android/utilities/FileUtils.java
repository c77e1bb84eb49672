package com.greedygame.android.utilities;

import android.content.Context;
import android.util.Log;

import com.greedygame.android.logger.Logger;
import com.greedygame.android.managers.CampaignManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility Class to handle File Operations.
 */
public class FileUtils {
    public static final Logger logger = Logger.getLogger();

    /**
     * Function to delete a file, or a directory with all its contents.
     *
     * @param file the file or directory to delete
     */
    public static void delete(File file) {
        if (file.isDirectory()) {
            Logger.getLogger().i("[12.2.0] Removing Directory" + file.getName());
            // listFiles can return null for an unreadable directory, which would throw here;
            // children are removed first because a non-empty directory cannot be deleted.
            for (File child : file.listFiles())
                delete(child);
        }
        if (file.delete())
            logger.d("[12.2.1] Removed file : " + file.getName());
        else
            logger.e("[12.2.1] Failed to delete file : " + file.getName());
    }


    /**
     * Calculate MD5 checksum of a file
     *
     * @param pathToFile the absolute path of the file
     * @return Checksum String, or null on error
     */
    public static String getChecksum(String pathToFile) {
        try {
            File file = new File(pathToFile);
            if (file.exists()) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // If read throws, the stream is left open, because close only runs on the normal
                // path.
                FileInputStream fis = new FileInputStream(pathToFile);

                byte[] b = new byte[1024];
                int noOfBytes = 0;
                while ((noOfBytes = fis.read(b)) != -1) {
                    md.update(b, 0, noOfBytes);
                }
                fis.close();
                byte[] bytes = md.digest();

                //convert the byte to hex format
                StringBuffer sb = new StringBuffer("");
                for (int i = 0; i < bytes.length; i++) {
                    // Adding 0x100 forces three hex digits and substring(1) drops the leading one,
                    // so every byte gives exactly two digits, e.g. 0x0a becomes "10a" then "0a".
                    sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
                }
                return sb.toString();
            }
        } catch (IOException e) {
            Logger.getLogger().e("[12.2.2] Checksum IOException", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.getLogger().e("[12.2.2] Checksum No AlgoException", e);
        } catch (Exception e) {
            Logger.getLogger().e("[12.2.2] Checksum Exception", e);
        }
        // Null is returned both for a missing file and for any failure, so callers cannot tell the
        // two apart.
        return null;
    }

    /**
     * Function that return the filename from url
     * eg: http://files.example/icons/no_smoking.png
     * will return no_smoking.png
     *
     * @param url Url String from which filename will be fetched.
     * @return The filename parsed from url.
     */
    public static String getFileName(String url) {
        // With no slash, lastIndexOf gives -1 and the whole string is returned; a trailing slash
        // gives an empty name.
        return url.substring(url.lastIndexOf('/') + 1, url.length());
    }

    /**
     * Function to save the downloaded bytes of a file to the specified path.
     *
     * @param fileBytes    byte[] of file to be saved
     * @param absolutePath the absolute Path to save the file in device.
     * @return Boolean value indicating status of Download.
     * @throws IOException
     */
    public static boolean download(byte[] fileBytes, String absolutePath) throws IOException {
        Logger.getLogger().i("[12.2.3] AcceptedFileLength is : " + fileBytes.length);

        //Response empty. Just don't download
        if (fileBytes.length == 0)
            return true;

        File file = new File(absolutePath);

        //Check if download is proper or not.
        if (file.exists()) {
            // An existing file of equal length is treated as the same download and kept; a file of
            // any other length is removed and rewritten.
            if (fileBytes.length == file.length()) {
                Logger.getLogger().d("[12.2.4] File " + absolutePath + " already getValue of length " + fileBytes.length);
                return true;
            } else {
                Logger.getLogger().e("[12.2.4] File " + absolutePath + " getValue but failed length check. Deleting");
                delete(file);
            }
        }

        //Init Streams
        long acceptedFileLength = fileBytes.length;
        long writtenFileLength = 0;
        // The output stream is opened before copying and is closed on the two return paths only;
        // an exception from write leaves it open.
        OutputStream fileOutputStream = new FileOutputStream(file);
        InputStream fileInputStream = new ByteArrayInputStream(fileBytes);

        //Copy buffer
        byte[] buffer = new byte[4096];
        int read = 0;
        Logger.getLogger().i("[12.2.5] Saving file " + absolutePath + " with length " + fileBytes.length);

        //Write file
        while ((read = fileInputStream.read(buffer)) != -1) {
            writtenFileLength += read;
            fileOutputStream.write(buffer, 0, read);
        }

        //Check download for corruption
        if (acceptedFileLength != writtenFileLength) {
            Logger.getLogger().e("[12.2.6] File write length does not match response byte length. Possible corruption. Deleting");
            fileOutputStream.flush();
            delete(file);
            fileOutputStream.close();
            fileInputStream.close();
            return false;
        }

        //Complete Download
        fileOutputStream.close();
        fileInputStream.close();
        return true;
    }


    public static boolean isVideoDownloaded(String url) {
        final String videoName = FileUtils.getFileName(url);
        String videoLocalLocation = CampaignManager.getInstance().getUnitLocalPath(videoName);
        Logger.getLogger().d("[4.12.1] New VideoView created for url " + url);

        boolean isVideoCached = false;
        // Cached means the path is known to CampaignManager and the file is present; a stale path
        // with no file reports false.
        if (!StringUtils.isNullOrEmpty(videoLocalLocation) && new File(videoLocalLocation).exists()) {
            Logger.getLogger().d("[4.12.2] Video cached for " + url);
            isVideoCached = true;
        } else {
            Logger.getLogger().d("[4.12.3] Video not cached for " + url);
        }

        return isVideoCached;
    }

    /**
     * Function to build a file path based on passed params, creating the internal folder if needed
     *
     * @param context      The application context, to be passed in.
     * @param folder       Name of the folder.
     * @param filename     If available, file name as in cloud
     * @param isExternal   Where to store the file. External or internal
     * @return The path of the file, or null on error
     */
    public static String createFile(Context context, String folder, String filename, boolean isExternal) {
        String filePath = null;
        try {
            // The folder and filename may come from another app's log command, so the file must
            // stay inside the app's own files folder; ".." would lead out of it.
            File root = isExternal ? context.getExternalFilesDir(null) : context.getFilesDir();
            if (root != null && !new File(new File(root, String.valueOf(folder)), String.valueOf(filename))
                    .getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                throw new Exception("[12.2.9] Path outside the app folder");
            }
            if (isExternal) {
                // External storage may be unavailable, giving a null directory; the method then
                // returns null instead of a path.
                File dir = context.getExternalFilesDir(folder);
                if (dir != null) {
                    filePath = dir.getAbsolutePath();
                    if (filename != null) {
                        // The filename is only appended to the path; the file itself is not
                        // created here.
                        filePath += File.separator + filename;
                    }
                }
            } else {
                File filesDir = context.getFilesDir();
                File dir = new File(filesDir, folder);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        // The throw is caught below, so a failed mkdirs surfaces as a null return.
                        throw new Exception("[12.2.7] Folder not created");
                    }
                }
                filePath = dir.getAbsolutePath();
                if (filename != null) {
                    filePath += File.separator + filename;
                }
            }
        } catch (Exception e) {
            Log.e("GreedyGameAgent", "[12.2.8] Exception while creating file : " + e.toString());
            return null;
        }
        return filePath;
    }


    /**
     * Function to create a new log file.
     *
     * @return The generated filename for log.
     */
    public static String getNewLogFile() {
        return "Log_" + StringUtils.getSimpleDate() + "_" + StringUtils.getEpoch() + ".log";
    }

    /**
     * Function to create directory based on passed params
     *
     * @param context    The application context, to be passed in.
     * @param folder     Name of the folder.
     * @param isExternal Where to store the file. External or internal
     * @return The path of the Directory created.
     */
    public static String createDirectory(Context context, String folder, boolean isExternal) {
        String filePath = null;
        try {
            if (isExternal) {
                File dir = context.getExternalFilesDir(folder);
                if (dir != null) {
                    filePath = dir.getAbsolutePath();
                }
            } else {
                File filesDir = context.getFilesDir();
                File dir = new File(filesDir, folder);

                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        throw new Exception("[12.2.9] Folder not created");
                    }
                }
                filePath = dir.getAbsolutePath();
            }
        } catch (Exception e) {
            // On failure the exception is logged and null is returned.
            logger.e("[12.2.10] Exception while creating directory", e);
        }
        return filePath;
    }


    /**
     * Function to return the file extension from filename.
     * eg: test.png => png
     *
     * @param fileName the name of the file.
     * @return The extension of passed file.
     */
    public static String getExtension(String fileName) {
        String ext = "";
        if (!StringUtils.isNullOrEmpty(fileName)) {
            // Only the last path segment is searched, so a dot in a folder name is not taken as
            // the extension.
            int i = fileName.lastIndexOf(File.separator);
            if (i != -1) {
                fileName = fileName.substring(i + 1);
            }
            i = fileName.lastIndexOf('.');
            if (i != -1) {
                ext = fileName.substring(i + 1);
            }
        }
        return ext;
    }

    /**
     * Utility method to read text files from local.
     *
     * @param txtFilePath The filename of the file to be read.
     * @return The string with contents of the file, lines joined without separators.
     * @throws IOException if File handling results in error.
     */
    public static String readTextFile(String txtFilePath)
            throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(txtFilePath));
        StringBuilder content = new StringBuilder();

        // The result of this call is discarded; lines are appended with no separator, so "a\nb"
        // reads as "ab".
        System.getProperty("line.separator");
        try {
            String line;
            while ((line = reader.readLine()) != null)
                content.append(line);
        } finally {
            reader.close();
        }

        return content.toString();
    }

    /**
     * Function that checks if a file exists or not.
     *
     * @param filePath the filename of the file
     * @return boolean indicating the file's presence
     */
    public static boolean checkFileExists(String filePath) {
        if (!StringUtils.isNullOrEmpty(filePath)) {
            File file = new File(filePath);

            // Directories are reported as not existing.
            if (file != null && file.exists() && !file.isDirectory())
                return true;

        }
        return false;
    }

}
