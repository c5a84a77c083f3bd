/*
 * Downloads over HTTP in three ways: reading a URL as one string, saving a URL to a file through
 * FileUtil, and streaming a URL into FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD with progress. The
 * streaming download exists as the synchronous downFile, an anonymous AsyncTask and
 * DownFileByAsyncTask, and all three share the static mListener and isStopDown. setListener must
 * run first, because each chunk calls mListener.onProgress without a null check, and the resulting
 * exception turns the download into a failure that no listener hears. isStopDown is polled before
 * each chunk is written to end a download early.
 */
package cn.ixtatia.hx.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownUtil {

    private URL url = null;

    /**
     * Replaced by every getInstance call.
     */
    private static Context mContext;

    private static HttpDownUtil mHttpDownloaderUtil;
    public static boolean isDowning = false;
    /**
     * Polled before each write; once true, every running or later download stops at its next chunk
     * and reports onDownFail, until a caller sets it back to false.
     */
    public static boolean isStopDown = false;
    public static DownStateListener mListener;

    /**
     * onProgress receives a 0-100 percentage after each 1 KB chunk, and exactly one of
     * onDownSuccess or onDownFail follows at the end, only if a listener is set. In the AsyncTask
     * variants onProgress runs on the background thread and the final call on the main thread.
     */
    public static abstract class DownStateListener {
        public abstract void onDownSuccess(String filePath);

        public abstract void onDownFail();

        public abstract void onProgress(int progress);
    }

    /**
     * Synchronized so concurrent first calls build one instance; the stored context is replaced on
     * every call.
     */
    public static synchronized HttpDownUtil getInstance(Context context) {
        HttpDownUtil.mContext = context;
        if (mHttpDownloaderUtil == null) {
            mHttpDownloaderUtil = new HttpDownUtil();
        }
        return mHttpDownloaderUtil;
    }

    /**
     * Returns null on a malformed URL or an I/O error; the caller owns the returned stream and
     * must close it.
     */
    public InputStream getInputStreamFromUrl(String urlStr) {
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        try {
            url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            inputStream = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     *   * 根据URL得到输入流，然后从输入流中获取字符Aray数组，最后转换成字符串
     */
    public String download(String urlStr) {
        // Lines are joined without separators, e.g. "a\nb" gives "ab"; if the stream is null the
        // reader constructor throws, the exception is printed and "" is returned.
        StringBuffer sb = new StringBuffer();
        String line;
        BufferedReader buffer = null;

        try {
            //将字节流转换成字符流
            buffer = new BufferedReader(new InputStreamReader(getInputStreamFromUrl(urlStr), "UTF-8"));
            while ((line = buffer.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     *   * 根据URL下载文件，返回是否下载成功
     */
    public boolean download(String urlStr, String path, String fileName) {
        // True only when the file did not exist and writeToSDCard returned non-null; an existing
        // file gives false without any network access.
        InputStream inputStream = null;
        boolean result = false;
        try {
            if (!FileUtil.fileIsExist(path + fileName)) {//如果文件不存在，则开始下载
                inputStream = getInputStreamFromUrl(urlStr);
                if (FileUtil.writeToSDCard(path, fileName, inputStream) != null) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void setListener(DownStateListener listener) {
        mListener = listener;
    }

    /***
     *  下载网络文件 写入本地文件
     * @param fileUrl  网络的文件路径
     * @param fileName 本地存储文件的名字
     */
    public static void downFile(final String fileUrl, final String fileName) {
        // Blocks the calling thread for the whole transfer, so it must not be called on the
        // Android main thread.
        boolean downState = false;
        URL myURL = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            myURL = new URL(fileUrl);
            conn = (HttpURLConnection) myURL.openConnection();
            conn.setRequestMethod("GET");//设置请求方式
            // Only the connect timeout is set; reads use the connection's default.
            conn.setConnectTimeout(15 * 1000);//设置连接超时15s
            conn.connect();//连接
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // getContentLength is -1 when the server sends no length; then any file of this
                // name is deleted and the finally block reports failure.
                int total = conn.getContentLength();
                is = conn.getInputStream();//获取返回文件流
                if (total <= 0 || is == null) {
                    downState = false;
                    FileUtil.fileIsExistActionDel(fileName);
                    return; // the finally block reports the failure
                }
                fos = new FileOutputStream(FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD + fileName);//指定文件存储路径
                int count = 0;
                byte buffer[] = new byte[1024];//byte池
                int readNum = 0;
                int progress = 0;
                while ((readNum = is.read(buffer)) != -1) {//读取字节流
                    // A stop discards the chunk just read and leaves a partial file on disk.
                    if (isStopDown == true) {
                        break;
                    }
                    fos.write(buffer, 0, readNum);
                    count += readNum;
                    // Integer percentage, e.g. 512000 of 1024000 bytes gives 50.
                    progress = 100 * count / total;
                    //更新进度
                    mListener.onProgress(progress);
                }
                // Also reached after a stop break; the finally block tells the two apart through
                // isStopDown.
                downState = true;
            } else {
                downState = false;
            }
        } catch (Exception e) {
            downState = false;
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early return; the streams are closed and the
            // result reported only when a listener is set.
            if (mListener != null) {
                stopDown(fos, is);
                if (downState == true) {
                    if (isStopDown == false) {
                        mListener.onDownSuccess(FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD + fileName);
                    } else {
                        mListener.onDownFail();
                    }
                } else {
                    mListener.onDownFail();
                }
            }
        }
    }

    /**
     * Only read and written through these accessors; no download in this class changes it.
     */
    public static boolean isDowning() {
        return isDowning;
    }

    public static void setDowning(boolean isDowning) {
        HttpDownUtil.isDowning = isDowning;
    }

    /**
     *  在ASyncTask里执行下载网络文件 写入本地文件
     * @param fileUrl 网络的文件路径
     * @param fileName 本地存储文件的名字
     */
    public void downFileByAsyncTask(final String fileUrl, final String fileName) {
        // The streams live in fields so that onPostExecute, on the main thread, can close them
        // after doInBackground.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            boolean downState = false;
            URL myURL = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    myURL = new URL(fileUrl);
                    conn = (HttpURLConnection) myURL.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(15 * 1000);//设置连接超时15s
                    conn.connect();//连接
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        int total = conn.getContentLength();//数据总长度
                        is = conn.getInputStream();//获取返回文件流
                        // Same early exit as in downFile; returning false skips the read loop, and
                        // onPostExecute reports the failure.
                        if (total <= 0 || is == null) {
                            downState = false;
                            FileUtil.fileIsExistActionDel(fileName);
                            return false; // onPostExecute reports the failure
                        }
                        fos = new FileOutputStream(FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD + fileName);//指定文件存储路径
                        int count = 0;//已读取的字节数
                        byte buffer[] = new byte[1024];//byte池
                        int readNum = 0;
                        int progress = 0;
                        while ((readNum = is.read(buffer)) != -1) {//读取字节流
                            if (isStopDown == true) {
                                break;
                            }
                            fos.write(buffer, 0, readNum);
                            count += readNum;
                            progress = 100 * count / total;
                            mListener.onProgress(progress);
                        }
                        downState = true;
                    } else {
                        downState = false;
                    }
                } catch (Exception e) {
                    downState = false;
                    e.printStackTrace();
                }
                // onPostExecute decides from the downState field, which holds the same value as
                // this result.
                return downState;
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (mListener != null) {
                    stopDown(fos, is);
                    if (downState == true) {
                        if (isStopDown == false)
                            mListener.onDownSuccess(FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD + fileName);
                        else
                            mListener.onDownFail();
                    } else {
                        mListener.onDownFail();
                    }
                }
            }
        };
        // Returns at once; the transfer runs in the background and the outcome reaches mListener.
        task.execute();
    }


    /**
     * Flushes and closes the output before the input; either may be null.
     */
    public static void stopDown(FileOutputStream fos, InputStream is) {
        try {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Named form of the anonymous task in downFileByAsyncTask, with the same steps and callbacks;
     * as with any AsyncTask, each instance can be executed once.
     */
    public static class DownFileByAsyncTask extends AsyncTask<Void, Void, Boolean> {

        boolean downState = false;
        URL myURL = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;

        String fileUrl;
        String fileName;

        public DownFileByAsyncTask(String fileUrl, String fileName) {
            this.fileUrl = fileUrl;
            this.fileName = fileName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                myURL = new URL(fileUrl);
                conn = (HttpURLConnection) myURL.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15 * 1000);//设置连接超时15s
                conn.connect();//连接
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    int total = conn.getContentLength();//数据总长度
                    is = conn.getInputStream();//获取返回文件流
                    if (total <= 0 || is == null) {
                        downState = false;
                        FileUtil.fileIsExistActionDel(fileName);
                        return false; // onPostExecute reports the failure
                    }
                    fos = new FileOutputStream(FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD + fileName);//指定文件存储路径
                    int count = 0;//已读取的字节数
                    byte buffer[] = new byte[1024];//byte池
                    int readNum = 0;
                    int progress = 0;
                    while ((readNum = is.read(buffer)) != -1) {//读取字节流
                        if (isStopDown == true) {
                            break;
                        }
                        fos.write(buffer, 0, readNum);
                        count += readNum;
                        progress = 100 * count / total;
                        mListener.onProgress(progress);
                    }
                    downState = true;
                } else {
                    downState = false;
                }
            } catch (Exception e) {
                downState = false;
                e.printStackTrace();
            }
            return downState;
        }

        /**
         * Closes the streams and reports the outcome on the main thread, only when a listener is
         * set.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mListener != null) {
                stopDown(fos, is);
                if (downState == true) {
                    if (isStopDown == false)
                        mListener.onDownSuccess(FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD + fileName);
                    else
                        mListener.onDownFail();
                } else {
                    mListener.onDownFail();
                }
            }
        }
    }

}
