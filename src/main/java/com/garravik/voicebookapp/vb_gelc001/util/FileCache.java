/*
 * Reads book files either straight from assets or from an entry inside a zip archive, and can copy
 * them to local files. openStream is the common entry point: with useZipCache off it opens the
 * asset named fileName; otherwise openZipEntry opens the archive, as an asset or, when fromFile is
 * set, as a file path, and scans to the matching entry. setupCacheFile and decodeBitmap both
 * consume that stream: the first copies it once into the TMP folder under the app's files
 * directory, and the second decodes it as an RGB_565 bitmap. extractToFile copies an asset into a
 * chosen subfolder, and clearCache empties TMP.
 */
package com.garravik.voicebookapp.vb_gelc001.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.garravik.voicebookapp.vb_gelc001.LanguageEntry;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileCache {
	private Context context = null;
	AssetManager assets = null;

	File cacheDir = null;
	File filesDir = null;
	File tmpDir = null;
	
	public boolean fromFile = false;
	public boolean useZipCache = true;
	
	public FileCache(Context context) {
		this.context = context;
		this.assets = this.context.getAssets();
		this.cacheDir = this.context.getCacheDir();
		// The internal cache dir assigned just above is replaced at once: cacheDir ends up as the
		// external files dir when storage is mounted, and as the internal files dir otherwise.
		cacheDir = this.resolveCacheDir();
		this.filesDir = this.context.getFilesDir();
		// ensureDir returns null when the folder is missing and cannot be made, so tmpDir may be
		// null; clearCache checks for that.
		this.tmpDir = ensureDir(this.filesDir, "TMP");
	}
	
	public static File ensureDir(File root, String dirName) {
		File aFolder = new File(root, dirName);
		if(!aFolder.exists()) {
			// An existing path is returned even if it is a plain file rather than a directory.
			if(!aFolder.mkdirs()) return null;
		}
		return aFolder;
	}
	
	private InputStream openAsset(String filename) {
		try {
			return assets.open(filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// Deletes a file, or a directory with everything in it; null counts as done.
	public static boolean deleteRecursively(File dir) {
		if(dir == null) return true;
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        // Children are deleted first so the directory is empty when it is deleted. The loop
	        // stops at the first failure, leaving the remaining children and the directory in
	        // place.
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteRecursively(new File(dir, children[i]));
	            if (!success) return false;
	        }
	    }
	    // The directory is now empty so delete it
	    Log.d("In deleteDir()...", "Deleting .. " + dir.getName());
	    return dir.delete();
	}

	private File resolveCacheDir() {
	    if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ) {
	        return context.getExternalFilesDir(null);
	    }
	    return context.getFilesDir();
	}
	
	// Empties a directory but keeps it; a plain file is deleted.
	public static boolean deleteContents(File dir) {
		// Each child goes through deleteRecursively, so nested folders are removed too. It returns
		// false at the first child that cannot be deleted.
		if(dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteRecursively(new File(dir, children[i]));
	            if (!success) return false;
	        }
	        return true;
	    }
	    return dir.delete();
	}
	
	// Returns the archive stream positioned at the given entry, or null if there is none.
	private InputStream openZipEntry(String archiveFile, String fileName, String password) {
		InputStream in = null;
		if(!this.fromFile) {
			in = this.openAsset(archiveFile);
		}
		else {
			File f = new File(archiveFile);
			try {
				in = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				in = null;
			}		
		}
		if(in == null) return null;
		// The caller gets the ZipInputStream itself. Reading it yields only the bytes of the
		// matched entry, and closing it closes the whole archive.
		ZipInputStream zin = new ZipInputStream(in);
		ZipEntry ze = null;
		try {
			// Entry names must equal fileName exactly, including any folder prefix inside the
			// archive; the first match wins.
			while ((ze = zin.getNextEntry()) != null) {
				if(ze.getName().equals(fileName)) return zin;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The archive is closed here when no entry matches or a read fails, so a stream is
		// returned only when its entry was found.
		IOUtils.closeQuietly(zin);
		return null;
	}

	private File setupCacheFile(String archiveFile, String fileName, String vbookId) {
		if(fileName == null) return null;
		// Only the last path segment is kept, so "pages/p1.png" becomes TMP/p1.png, and entries
		// with the same base name in different folders share one cache file.
		String cacheFile = this.tmpDir + "/" + fileName.substring(fileName.lastIndexOf("/") + 1);
		File tmpFile = new File(cacheFile);
		// An existing file counts as already cached and is returned without opening the archive.
		if(tmpFile.exists()) return tmpFile;

		InputStream in = null;
		FileOutputStream fout = null;
		try {
			in = this.openStream(archiveFile, fileName, vbookId);
			if(in != null) {
				fout= new FileOutputStream(tmpFile);
				try {
					IOUtils.copy(in, fout);
				} catch (Exception e) {
					Log.d("control", "setupCacheFile() - Error: " + e);
					// A partial copy is not kept, or later calls would reuse it.
					tmpFile.delete();
					return null;
				} finally {
					// Both streams are closed whether or not the copy succeeded.
					if(fout != null) fout.close();
					in.close();
				}
				Log.i("setupCacheFile()...", "File absolutePath ... " + tmpFile.getAbsolutePath());
				return tmpFile;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Bitmap decodeHint(LanguageEntry hint) {
		// The entry's uri is used as the archive, its text as the entry name, and its vbookId is
		// passed along.
		return decodeBitmap(hint.uri, hint.text, hint.vbookId);
	}
	
	public Bitmap decodeBitmap(String uri, String fileName, String vbookId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and drops alpha, which halves memory compared with
		// ARGB_8888.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			InputStream in = this.openStream(uri, fileName, vbookId);
			if(in != null) {
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				in.close();
				return bitmap;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String extractToFile(boolean useCache, String tmpFolderName, String fileName) {
		// fileName is always opened as an asset. When fromFile is false, the asset name itself is
		// returned and nothing is copied.
		InputStream in= this.openAsset(fileName);
		if(in == null) return null;
		if(!this.fromFile) {
			try {
				in.close();
				return fileName;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		// useCache picks cacheDir, the external files dir when storage is mounted, or the internal
		// files dir as the root for tmpFolderName.
		File rootDir = (useCache) ? this.cacheDir : this.filesDir;
		File outDir = ensureDir(rootDir, tmpFolderName);
		File f = new File(outDir, fileName);
		// Any earlier copy is deleted, so the file is always rewritten from the asset.
		if(f.exists()) f.delete();
		FileOutputStream fout= null;
		try {
			fout= new FileOutputStream(f);
			try {
				IOUtils.copy(in, fout);
			} catch (Exception e) {
				Log.d("setupZipFile()...", "Error: Can not copy file .." + fileName);
				f.delete();
				return null;
			} finally {
				fout.close();
				in.close();
			}
			return f.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void clearCache() {
		try {
			// Only the contents of TMP are removed and the folder stays. Any exception is
			// swallowed, so clearing does not throw.
			if(this.tmpDir != null) deleteContents(this.tmpDir);
		} catch(Exception e) {
		}
	}
	
	public File getCacheFile(LanguageEntry hint) {
		return setupCacheFile(hint.uri, hint.text, hint.vbookId);
	}
	
	public InputStream openStream(String uri, String fileName, String vbookId) {
		// With useZipCache off, fileName is read straight from assets and uri is ignored.
		if(!useZipCache)
			return openAsset(fileName);
		String password = null;
		return openZipEntry(uri, fileName, password);
	}
}
