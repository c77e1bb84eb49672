/*
 * Extracts every entry of a zip file under a path prefix, creating folders as needed and copying
 * each file through an 8 KB buffer.
 */
package alberen.sdk.mraid;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a cached MRAID creative. Each entry is written to location + its name, so a zip holding
 * "mraid/index.html" unzipped to ".../abc" gives ".../abcmraid/index.html", the path DisplayAds
 * opens.
 */
public class Decompress {
	private final String zipFile;
	private final String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry ze;
			byte[] buffer = new byte[8192];
			while ((ze = zin.getNextEntry()) != null) {
				// Names are split on both "/" and "\". Any ".." segment aborts the whole unzip
				// with an IOException, and entries written before it stay on disk.
				for (String part : ze.getName().split("[/\\\\]")) {
					if (part.equals("..")) {
						throw new IOException("Invalid zip entry: " + ze.getName());
					}
				}
				File target = new File(location + ze.getName());
				if (ze.isDirectory()) {
					target.mkdirs();
				} else {
					// Parent folders are created for each file, since a zip need not list its
					// directory entries first, or at all.
					target.getParentFile().mkdirs();
					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target));
					int n;
					// read returns -1 at the end of the current entry, which ends the copy for
					// that file.
					while ((n = zin.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					out.close();
				}
				zin.closeEntry();
			}
		} finally {
			// The zip stream is closed even when an entry is rejected or a write fails.
			zin.close();
		}
	}
}
