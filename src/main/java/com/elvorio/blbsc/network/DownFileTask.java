/*
 * Downloads a URL into a temp file as a background task, keeping whatever the file already holds.
 * The constructor takes the file's length as the starting point; doInBackground makes one request
 * when the total size is unknown, or repeats requests toward that size. Each request runs through
 * getDataByRange, which opens the connection with initHttpConnection and passes the body to
 * writeData2File to append new bytes and publish progress. mTempFileSize is the state shared by
 * these steps, and mResult.stateCode carries the outcome.
 */
package com.elvorio.blbsc.network;

import com.elvorio.blbsc.utils.LogUtil;
import com.elvorio.blbsc.utils.StorageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;

/**
 * Each request reads the response body from its start. Bytes already counted in mTempFileSize are
 * skipped, and only the bytes after them are appended to the temp file.
 */
public class DownFileTask extends GenericTask {
	private static final String TAG = "DownFileTask";
	final protected static int RANGE = 100 * 1024; // 100K
	private static final int BYTE_SIZE = 8192;	//8K

	/**
	 * Bytes already in the temp file; it starts at the file's length and grows as chunks are
	 * appended, so it is the resume point for every request.
	 */
	protected long mTempFileSize = 0;
	protected long mCurIOSize = 0;
	/**
	 * Stays SIZE_UNKNOWN unless the constructor receives a positive size.
	 */
	protected long mFileSize = SIZE_UNKNOWN;
	protected String mTempFilePath = null;
	protected String mUrl;
	
	private static final int SIZE_UNKNOWN = -1;

	public long getTempFileSize() {
		return mTempFileSize;
	}

	public long getFileSize() {
		return mFileSize;
	}
	
	/**
	 * Integer percentage of the known size on disk: 51200 of 204800 bytes gives 25; with an
	 * unknown size the result is 0.
	 */
	public int getProgress() {
		if (mFileSize > 0) {
			return (int) (mTempFileSize * 100 / mFileSize);
		}
		return 0;
	}

	public DownFileTask(String url, String tempFilePath) {
		this(url, tempFilePath, SIZE_UNKNOWN);
	}

	public DownFileTask(String url, String tempFilePath, long fileSize) {
		
		mUrl = url;
        mTempFilePath = tempFilePath;
        if (fileSize > 0) {
            mFileSize = fileSize;
        }
        File tempFile = new File(mTempFilePath);
        // An existing temp file is kept and its length becomes the resume offset; otherwise an
        // empty file is created, and a creation failure is only logged, leaving mTempFileSize at
        // 0.
        if (tempFile.exists()) {
            mTempFileSize = tempFile.length();
        } else {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                LogUtil.d(TAG, "create file " + mTempFilePath + " failed  " + e.toString());
            }
        }
	}
	
	/**
	 * stateCode is set here only when a known size is fully on disk; otherwise mResult holds
	 * whatever writeData2File last set.
	 */
	@Override
    protected TaskResult doInBackground(TaskParams... params) {

        if (!isCancelled()) {
            if (mFileSize == SIZE_UNKNOWN) {
                getDataByRange();
            } else {
                // Requests repeat while bytes are missing and the previous request succeeded; a
                // failed request or cancellation between requests ends the loop.
                while (mTempFileSize < mFileSize && getDataByRange()) {
                    if (isCancelled()) {
                        break;
                    }
                }
                if (mTempFileSize >= mFileSize) {
                    mResult.stateCode = 0;
                }
            }
        }
        return mResult;
    }

	/**
     * 发起一次请求并将返回的数据写入文件
     */
    private boolean getDataByRange() {

        boolean isWriteOk = false;
        mCurIOSize = 0;

        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = initHttpConnection();
            final int responseCode = connection.getResponseCode();
            // Only 200 and 206 are read; any other status returns false without reading the body,
            // and every exception is just logged, also giving false.
            if ((responseCode == HttpURLConnection.HTTP_OK) 
                    || (responseCode == HttpURLConnection.HTTP_PARTIAL)) {
                in = connection.getInputStream();
                isWriteOk = writeData2File(in);
            }

        } catch (MalformedURLException e) {
            LogUtil.e(TAG, e.toString());
        } catch (ProtocolException e) {
            LogUtil.e(TAG, e.toString());
        } catch (IOException e) {
            LogUtil.e(TAG, e.toString());
        } catch (Exception exception) {
            LogUtil.e(TAG, exception.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.toString());
                }
                in = null;
            }
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        return isWriteOk;
    }

    /**
     * 初始化HTTP连接
     */
    private HttpURLConnection initHttpConnection() throws IOException, MalformedURLException, ProtocolException {
        final URL url = new URL(mUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connect and read timeouts are 20 seconds each; a timeout surfaces as an IOException,
        // which the catching method logs and turns into false.
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);

        connection.setRequestProperty("Referer", "http://music.weibo.com/");

        connection.setRequestMethod("GET");
        connection.connect();
        return connection;
    }

    /**
     * 将获取的数据写入文件
     */
    private boolean writeData2File(InputStream inputStream) {
        // Returns true once the stream ends without a storage error, however many bytes were
        // appended; an I/O exception returns false and leaves stateCode unchanged.
        boolean result = false;

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            byte[] b = new byte[BYTE_SIZE];
            Arrays.fill(b, (byte) 0);
            int i = -1;
            boolean sdcardError = false;
            while ((i = inputStream.read(b, 0, b.length)) != -1) {
                // once cancelled, the rest of the stream is read and discarded
                if (isCancelled()) {
                    continue;
                }
                // Writing goes on while external storage is present or the path lacks "sdcard";
                // otherwise reading stops and stateCode becomes -1.
                if (StorageUtil.hasExternalStorage() || !mTempFilePath.contains("sdcard")) {
                    sdcardError = false;
                    // Counts every byte this request has read, including skipped ones. Example:
                    // with 8192 bytes on disk, the first 8192-byte read only moves this to 8192,
                    // and the next read passes it and is appended.
                    mCurIOSize += i;
                    // Only a read reaching past the bytes already on disk writes anything; earlier
                    // reads just advance the count.
                    if (mTempFileSize < mCurIOSize) {
                        if (mTempFileSize > 0) {
                            fos = new FileOutputStream(mTempFilePath, true);
                        } else {
                            fos = new FileOutputStream(mTempFilePath, false);
                        }

                        bos = new BufferedOutputStream(fos);
                        // skip is how much of this buffer is already on disk: with 10000 bytes on
                        // disk and the count going from 8192 to 16384, skip is 1808, so 6384 bytes
                        // are written and mTempFileSize becomes 16384.
                        int skip = (int) Math.max(0, mTempFileSize - (mCurIOSize - i));
                        bos.write(b, skip, i - skip);
                        bos.flush();
                        bos.close();
                        bos = null;
                        mTempFileSize = mCurIOSize;
                        publishProgress(mTempFileSize, mFileSize);
                    }

                } else {
                    sdcardError = true;
                    break;
                }
            }

            if (sdcardError) {
                result = false;
                mResult.stateCode = -1;
            } else {
                result = true;
                mResult.stateCode = 0;
            }
        } catch (FileNotFoundException e) {
            LogUtil.d(TAG, e.toString());
        } catch (IOException e) {
            LogUtil.d(TAG, e.toString());
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    LogUtil.d(TAG, e.toString());
                }
            }
        }

        return result;
    }
}
